/*
 * Realm transaction that sets the synced flag on the first violation whose uuid matches; with no
 * match it does nothing.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Violation
import io.realm.Realm
import io.realm.kotlin.where

internal class MarkAsViolationAsSyncedTransaction(
        private val uuid: String
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.where<Violation>().equalTo("uuid", uuid).findFirst()?.let {
            it.synced = true
        }
    }
}
