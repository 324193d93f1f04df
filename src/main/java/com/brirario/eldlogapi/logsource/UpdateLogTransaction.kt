/*
 * Realm transaction that stores updatedLog, inserting it or updating the stored copy.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Log

import io.realm.Realm

class UpdateLogTransaction(private val updatedLog: Log) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.copyToRealmOrUpdate(updatedLog)
    }
}
