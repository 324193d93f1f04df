/*
 * Builds a map from each stored DailyLog of today and the previous 15 days to that day's logs. The
 * logs are filtered by driver, carrier and kind, and both keys and values are detached copies.
 * Days with no DailyLog row are left out of the map entirely.
 */
package com.brirario.eldlogapi.logsource

import com.github.debop.kodatimes.startOfDay
import com.brirario.eldlogapi.model.DailyLog
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.storage.EldRealm
import com.brirario.eldlogapi.util.carrierFilterOut
import com.brirario.eldlogapi.util.unIdentifiedDriverFilterOut
import com.brirario.eldlogapi.util.validKind
import com.brirario.eldlogapi.util.dummy.shortParse
import com.brirario.eldlogapi.util.dummy.shortParseToDateTime
import java.util.concurrent.Callable
import org.joda.time.DateTime

internal object GetDailyLogWithLogs : Callable<HashMap<DailyLog, List<Log>>> {

    override fun call(): HashMap<DailyLog, List<Log>> {
        return EldRealm.getDefault().use { realm ->
            HashMap<DailyLog, List<Log>>().apply {
                for (day in 0..15) {
                    // day 0 is today and day 15 is fifteen days ago, and the date string becomes
                    // the lookup key for both queries below.
                    val startOfDay = DateTime().minusDays(day).startOfDay()
                    val date = startOfDay.shortParse()

                    val dailyLog = realm.where(DailyLog::class.java)
                        .equalTo("date", date)
                        .findFirst()


                    if (dailyLog != null) {
                        // A log belongs to the day if its dailyLogId matches the date, or if it
                        // sits exactly at that date's midnight, even when its dailyLogId differs.
                        val logs = realm.where(Log::class.java)
                            .beginGroup()
                            .equalTo("dailyLogId", date)
                            .or()
                            .equalTo("timestamp", date.shortParseToDateTime().millis)
                            .endGroup()
                            .unIdentifiedDriverFilterOut()
                            .carrierFilterOut()
                            .validKind()
                            .findAll()

                        // Copying detaches both objects, so the map stays usable after use closes
                        // the Realm.
                        put(realm.copyFromRealm(dailyLog), realm.copyFromRealm(logs))
                    }
                }
            }
        }
    }
}
