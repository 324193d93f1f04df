/*
 * Realm transaction that clears only the backend-origin flag of the first log at the given
 * timestamp, leaving its synced flag as it is.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Log
import io.realm.Realm
import io.realm.kotlin.where

internal class MarkBackendAssignedAsSyncTransaction(private val timestamp: Long) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.where<Log>()
                .equalTo("timestamp", timestamp)
                .findFirst()?.let {
                    it.isFromBackend = false
                }
    }
}
