/*
 * Compares the last valid log of the day before a given time with the first valid log of that
 * time's own day, and writes the earlier log back through LastFirstLogStateTransaction when their
 * states differ. Both days use the same query: the day's timestamp range, validLogState,
 * validKind, and removal of unidentified-driver and carrier logs, sorted by timestamp.
 */
package com.brirario.eldlogapi.logsource

import com.github.debop.kodatimes.startOfDay
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.validLogState
import com.brirario.eldlogapi.storage.EldRealm
import com.brirario.eldlogapi.util.carrierFilterOut
import com.brirario.eldlogapi.util.unIdentifiedDriverFilterOut
import com.brirario.eldlogapi.util.validKind
import com.brirario.eldlogapi.util.dummy.endDay
import io.realm.kotlin.where
import org.joda.time.DateTime
import rx.functions.Func1

object UpdateLastFirstLogState : Func1<DateTime, Boolean> {
    override fun call(time: DateTime): Boolean {
        // For a time at 14:00 on day D, dtA is midnight of D minus one and dtB is midnight of D;
        // each range runs to that day's endDay.
        val dtA = time.startOfDay().minusDays(1)
        val dtB = time.startOfDay()

        EldRealm.getDefault().use {
            val logsDayA = it.where<Log>()
                .between("timestamp", dtA.millis, dtA.endDay().millis).and()
                .`in`("state", validLogState)
                .validKind().unIdentifiedDriverFilterOut().carrierFilterOut().sort("timestamp").findAll()

            val logsDayB = it.where<Log>()
                .between("timestamp", dtB.millis, dtB.endDay().millis).and()
                .`in`("state", validLogState)
                .validKind().unIdentifiedDriverFilterOut().carrierFilterOut().sort("timestamp").findAll()

            // If either day has no matching logs nothing is written, so a day boundary is checked
            // only when both sides have data.
            if (logsDayA.isNotEmpty() && logsDayB.isNotEmpty()) {
                val lastLogDayA = logsDayA.last()
                val firstLogDayB = logsDayB.first()

                if (lastLogDayA != null && firstLogDayB != null) {
                    if (lastLogDayA.state != firstLogDayB.state) {
                        it.executeTransaction(LastFirstLogStateTransaction(firstLogDayB, lastLogDayA))
                    }
                }
            }
        }

        // Returns true whether or not anything was written; use has already closed the Realm by
        // this point.
        return true
    }
}
