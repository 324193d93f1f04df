/*
 * A Realm transaction that inserts or updates the single Log given at construction; realm must be
 * non-null.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Log

import io.realm.Realm

internal class SaveValueTransaction(private val log: Log) : Realm.Transaction {
    override fun execute(realm: Realm?) {
        realm!!.copyToRealmOrUpdate(log)
    }
}
