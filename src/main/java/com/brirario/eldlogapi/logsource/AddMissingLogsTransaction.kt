/*
 * Writes re-dated copies of the last saved log into Realm in one transaction, one copy per day
 * offset, each stamped at the start of its day.
 */
package com.brirario.eldlogapi.logsource

import com.github.debop.kodatimes.startOfDay
import com.brirario.eldlogapi.model.Log
import io.realm.Realm
import org.joda.time.DateTime

internal class AddMissingLogsTransaction(private val daysInBetween: Int, private val lastSavedLog: Log) :
   Realm.Transaction {
   override fun execute(realm: Realm) {
      for (i in daysInBetween until 1) {
         // Each copy is dated at the start of the day i days before now. copyToRealmOrUpdate
         // replaces any stored log with the same primary key.
         realm.copyToRealmOrUpdate(lastSavedLog.createWith(DateTime().minusDays(i).startOfDay()))
      }
   }
}
