/*
 * Callable that sets a new state and note on every matching driver log in a time range, within one
 * Realm transaction.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.storage.EldRealm
import com.brirario.eldlogapi.util.carrierFilterOut
import com.brirario.eldlogapi.util.unIdentifiedDriverFilterOut
import com.brirario.eldlogapi.util.validKind
import com.brirario.eldlogapi.util.validLog
import io.realm.kotlin.where

import java.util.concurrent.Callable

class UpdateLogTask(private val fromMillis: Long, private val toMillis: Long, private val kind: String, private val notes: String?) : Callable<Boolean> {

    override fun call(): Boolean {
        EldRealm.getDefault().use {
            it.executeTransaction {
                // Realm's between is inclusive at both ends, so logs exactly at fromMillis or
                // toMillis are changed too.
                val logs = it.where<Log>()
                    .between("timestamp", fromMillis, toMillis)
                    .validKind().unIdentifiedDriverFilterOut().carrierFilterOut().validLog()
                    .findAll()

                for (log in logs) {
                    log.state = kind
                    log.note = notes
                    // Each changed log is marked not synced with the backend, and all changes are
                    // saved together when the transaction commits.
                    log.syncedWithBackend = false
                }
            }
        }

        // Returns true whenever the transaction did not throw, even if no log matched.
        return true
    }

}
