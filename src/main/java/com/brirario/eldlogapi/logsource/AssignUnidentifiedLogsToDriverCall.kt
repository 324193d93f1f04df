/*
 * Clears the unidentified flag and sync flag on the given logs and saves them in one Realm write,
 * leaving isFromCarrier untouched. It then calls closeUnidentifiedGroups on the same list.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.commonsource.closeUnidentifiedGroups
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.storage.EldRealm
import java.util.concurrent.Callable

internal class AssignUnidentifiedLogsToDriverCall(private val logs: List<Log>) : Callable<Boolean> {
   override fun call(): Boolean {
      EldRealm.getDefault().use { realm ->
         realm.executeTransaction {
            for (log in logs) {
               log.unidentifiedDriver = false
               log.syncedWithBackend = false
            }
            realm.copyToRealmOrUpdate(logs)
         }
         // Runs after the transaction has committed and before use closes the realm instance, so
         // its work is not part of the same write.
         closeUnidentifiedGroups(logs, false)
      }
      return true
   }
}
