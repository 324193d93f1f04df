/*
 * Realm transaction that writes the previous log back into storage, inserting it or updating the
 * stored copy.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Log

import io.realm.Realm

class LastFirstLogStateTransaction(
    private val currentLog: Log,
    private val previousLog: Log
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.copyToRealmOrUpdate(previousLog)
    }
}
