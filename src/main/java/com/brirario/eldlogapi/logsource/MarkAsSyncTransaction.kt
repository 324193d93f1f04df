/*
 * Realm transaction that marks the first log with this exact timestamp as synced with the backend
 * and clears its backend-origin flag.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Log
import io.realm.Realm
import io.realm.kotlin.where

class MarkAsSyncTransaction(private val timestamp: Long) : Realm.Transaction {

    override fun execute(realm: Realm) {
        val log = realm.where<Log>()
                .equalTo("timestamp", timestamp)
                .findFirst()
        log?.let {
            it.syncedWithBackend = true
            it.isFromBackend = false
        }
    }
}
