/*
 * Hands a list of unidentified-driver logs over to the carrier and saves them in one Realm write.
 * The default EldRealm instance is closed by use afterwards.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.storage.EldRealm
import java.util.concurrent.Callable

internal class AssignUnidentifiedLogsToCarrierCall(private val logs: List<Log>) : Callable<Boolean> {
   override fun call(): Boolean {
      EldRealm.getDefault().use { realm ->
         realm.executeTransaction {
            // The flags are changed inside the transaction because Realm rejects edits to managed
            // objects outside a write. Clearing syncedWithBackend marks each log as not yet
            // synced.
            for (log in logs) {
               log.unidentifiedDriver = false
               log.syncedWithBackend = false
               log.isFromCarrier = true
            }
            realm.copyToRealmOrUpdate(logs)
         }
      }
      // Always true; a failed write throws instead of returning false.
      return true
   }
}
