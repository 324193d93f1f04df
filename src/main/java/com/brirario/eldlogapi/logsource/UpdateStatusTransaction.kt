/*
 * Realm transaction that inserts the given log or updates its stored copy.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Log

import io.realm.Realm

class UpdateStatusTransaction(private val log: Log) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.copyToRealmOrUpdate(log)
    }
}
