/*
 * Realm transaction that sets the location on the first log with the given timestamp and saves it;
 * with no matching log it does nothing.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Log

import io.realm.Realm
import io.realm.kotlin.where

class UpdateLocationTransaction(private val timestamp: Long, private val location: String) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where<Log>().equalTo("timestamp", timestamp).findFirst()?.let {
            it.location = location
            realm.copyToRealmOrUpdate(it)
        }
    }
}
