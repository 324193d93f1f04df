/*
 * Realm migration hook that logs the old and new schema versions under the tag RANDOM and changes
 * no schema.
 */
package com.brirario.my20.repositories;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class Migration implements RealmMigration {

    private static final String TMP = "_tmp";

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        Log.d("RANDOM", "migrate: " + oldVersion + " n: " + newVersion);
    }
}
