/*
 * Realm transaction that flags the first exemption matching a uuid as synced; a missing uuid
 * changes nothing.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.LogExemption
import io.realm.Realm
import io.realm.kotlin.where

internal class MarkAsExemptionAsSyncedTransaction(private val uuid: String) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.where<LogExemption>().equalTo("uuid", uuid).findFirst()?.let {
            it.synced = true
        }
    }
}
