/*
 * Creates a new log in the given state at the given date and saves it in one Realm write. The date
 * is adjusted by normalizedSeconds, and the log is filled with the data source's base content
 * before saving.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.storage.EldRealm
import com.brirario.eldlogapi.util.dummy.normalizedSeconds
import org.joda.time.DateTime
import java.util.concurrent.Callable

internal class CreateLogWithCall(
   private val source: LogLocalDataSource, private val date: DateTime, private val state: LogState
) : Callable<Boolean> {

   override fun call(): Boolean {
      EldRealm.getDefault().use {
         it.executeTransaction { realm ->
            realm.copyToRealmOrUpdate(
               Log(
                  timestamp = date.normalizedSeconds().millis, state = state.name
               ).apply { with(source) { fillWithBaseContent() } })
         }
      }
      // Returns true whenever the write completes; errors propagate as exceptions.
      return true
   }
}
