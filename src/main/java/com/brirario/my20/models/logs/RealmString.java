/*
 * Wraps one string in a Realm object with an int primary key; the one-argument constructor sets
 * only the value, so id stays 0.
 */
package com.brirario.my20.models.logs;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmString extends RealmObject {
    @PrimaryKey
    private int id;
    private String value;

    public RealmString() {
    }

    public RealmString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
