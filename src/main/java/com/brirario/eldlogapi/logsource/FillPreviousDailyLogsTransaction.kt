/*
 * Makes sure a DailyLog exists for the day that lies the given number of days before today. The
 * record is keyed by the short date string of that day's start.
 */
package com.brirario.eldlogapi.logsource

import com.github.debop.kodatimes.startOfDay
import com.brirario.eldlogapi.model.DailyLog
import com.brirario.eldlogapi.util.dummy.shortParse
import io.realm.Realm
import org.joda.time.DateTime

internal class FillPreviousDailyLogsTransaction(private val day: Int) : Realm.Transaction {
   override fun execute(realm: Realm) {
      val datetime = DateTime().minusDays(day).startOfDay()
      val shortDate = datetime.shortParse()
      realm.where(DailyLog::class.java).let {
         // The log is inserted only when absent, so running this again never overwrites an
         // existing daily log for that date.
         if (it.equalTo("date", shortDate).findFirst() == null) {
            realm.copyToRealmOrUpdate(DailyLog(shortDate))
         }
      }
   }
}
