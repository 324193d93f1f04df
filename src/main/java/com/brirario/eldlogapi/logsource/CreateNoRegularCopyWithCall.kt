/*
 * Saves a copy of an existing log built by createNoRegularWith at a new date adjusted by
 * normalizedSeconds. The copy is filled with base content and keeps the original's exemption type.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.storage.EldRealm
import com.brirario.eldlogapi.util.dummy.normalizedSeconds
import org.joda.time.DateTime
import java.util.concurrent.Callable

internal class CreateNoRegularCopyWithCall(
   private val source: LogLocalDataSource, private val logToCopy: Log, private val newDate: DateTime
) : Callable<Boolean> {

   override fun call(): Boolean {
      EldRealm.getDefault().use {
         it.executeTransaction { realm ->
            realm.copyToRealmOrUpdate(
               logToCopy.createNoRegularWith(newDate.normalizedSeconds()).also {
                  with(source) { it.fillWithBaseContent() }
                  // This is assigned after fillWithBaseContent, so the copy keeps the original's
                  // exemptionType even if filling changed it.
                  it.exemptionType = logToCopy.exemptionType
               }
            )
         }
      }
      return true
   }
}
