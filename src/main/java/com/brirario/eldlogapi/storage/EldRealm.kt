package com.brirario.eldlogapi.storage

import com.brirario.eldlogapi.config.REALM_VERSION
import io.realm.Realm
import io.realm.RealmConfiguration

/**
 * An abstraction for retrieval of a Realm configuration. This ensures a single source for Realm configuration.
 */
class EldRealm {

    companion object {
        /**
         * Bumping schemaVersion without a migration wipes the whole local database on next open,
         * because deleteRealmIfMigrationNeeded replaces migration.
         */
        private val realmConfig: RealmConfiguration = RealmConfiguration.Builder()
                .name("electronicLoggingDevice.realm")
                .schemaVersion(REALM_VERSION)
                .deleteRealmIfMigrationNeeded()
                .modules(LogRealmModule())
                .build()

        fun getDefault(): Realm = Realm.getInstance(realmConfig)

        fun deleteRealm() = Realm.deleteRealm(realmConfig)
    }
}
