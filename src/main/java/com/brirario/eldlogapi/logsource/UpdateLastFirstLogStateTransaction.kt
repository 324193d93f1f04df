/*
 * Copies previousLog's state onto startLog inside the transaction, then inserts or updates
 * startLog in Realm.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Log

import io.realm.Realm

internal class UpdateLastFirstLogStateTransaction(private val startLog: Log, private val previousLog: Log)
    : Realm.Transaction {
    override fun execute(realm: Realm?) {
        startLog.state = previousLog.state
        realm!!.copyToRealmOrUpdate(startLog)
    }
}
