/*
 * Backfills a record at midnight of each of the last 16 days that has none, carrying over the
 * state and exemption of the previous day's latest log, or OFF_DUTY when that day has no logs. One
 * Realm instance is opened for the whole loop, and each day runs in its own transaction, oldest
 * day first. A day's filler is committed before the next day is checked, so it can serve as that
 * next day's source state.
 */
package com.brirario.eldlogapi.logsource

import com.github.debop.kodatimes.startOfDay
import com.brirario.eldlogapi.commonsource.isStatusChanged
import com.brirario.eldlogapi.eldconnection.lastOdometer
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.LogKind
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.model.validLogState
import com.brirario.eldlogapi.storage.EldRealm
import com.brirario.eldlogapi.util.carrierFilterOut
import com.brirario.eldlogapi.util.unIdentifiedDriverFilterOut
import com.brirario.eldlogapi.util.validKind
import com.brirario.eldlogapi.util.dummy.endDay
import com.brirario.eldlogapi.util.dummy.shortParse
import java.util.concurrent.Callable
import org.joda.time.DateTime

/**
 * fill empty logs for a date with an last status or off duty
 */
object FillPreviousDateLogs : Callable<Boolean> {

    override fun call(): Boolean {

        EldRealm.getDefault().use { realm ->
            for (day in 0..15) {
                // day 0 is 15 days ago and day 15 is today, so a filler written for an earlier day
                // is already visible when the following day looks back at it.
                realm.executeTransaction { r ->
                    val startOfDay = DateTime().minusDays(15 - day).startOfDay()
                    // Despite its name, this is midnight of the day before startOfDay. For day 0
                    // it is 16 days ago, against 15 days ago for startOfDay.
                    val startOfNextDay = DateTime().minusDays(15 - day + 1).startOfDay()

                    // Only a log stamped exactly at midnight counts as present, and it must pass
                    // the same state, kind and driver filters as the source logs.
                    val log = r.where(Log::class.java)
                        .equalTo("timestamp", startOfDay.millis)
                        .and()
                        .`in`("state", validLogState)
                        .validKind()
                        .unIdentifiedDriverFilterOut()
                        .carrierFilterOut()
                        .findFirst()

                    // These are the previous day's logs in ascending time, so last() is the latest
                    // state reached before midnight.
                    val logs = r.where(Log::class.java)
                        .between("timestamp", startOfNextDay.millis, startOfNextDay.endDay().millis)
                        .and()
                        .`in`("state", validLogState)
                        .validKind()
                        .unIdentifiedDriverFilterOut()
                        .carrierFilterOut()
                        .sort("timestamp")
                        .findAll()

                    if (log == null) {
                        // Falls back to OFF_DUTY both when the previous day has no logs and when
                        // its latest log has a null state.
                        val prevState =
                            if (logs.isNotEmpty()) logs.last()?.state ?: LogState.OFF_DUTY.name
                            else LogState.OFF_DUTY.name

                        val exemptionType = if (logs.isNotEmpty()) {
                            logs.last()?.exemptionType
                        } else {
                            null
                        }

                        val fillerLog = Log(
                            timestamp = startOfDay.millis,
                            state = prevState,
                            dailyLogId = startOfDay.shortParse()
                        )

                        if (exemptionType != null) {
                            fillerLog.exemptionType = exemptionType
                        }

                        // This is evaluated on the filler as built so far, before its kind and
                        // odometer are assigned.
                        fillerLog.isStatusChanged = isStatusChanged(fillerLog)
                        fillerLog.kind = LogKind.REGULAR_NO_ELD.name
                        fillerLog.odometer = lastOdometer

                        // The filler is written inside this day's transaction, so it is committed
                        // before the next iteration queries it.
                        r.copyToRealmOrUpdate(fillerLog)
                    }
                }
            }
        }

        return true
    }
}
