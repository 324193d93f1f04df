/*
 * Flags every incoming Log as synced with the backend, not from an unidentified driver,
 * status-changed and manually changed by the user, then writes the whole list to Realm in one
 * transaction.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.storage.EldRealm

import rx.functions.Func1

internal object SaveLogsFunc : Func1<List<Log>, Boolean> {
    override fun call(logsToSave: List<Log>?): Boolean {
        EldRealm.getDefault().use {
            it.executeTransaction {
                // The list must be non-null. The flags are set before the copy, so the stored rows
                // carry them.
                for (log: Log in logsToSave!!) {
                    log.syncedWithBackend = true
                    log.unidentifiedDriver = false
                    log.isStatusChanged = true
                    log.isManualStatusChangeByUser = true
                }
                it.copyToRealmOrUpdate(logsToSave)
            }
        }

        return true
    }
}
