/*
 * Returns the logs of one calendar day, narrowed by findChangedLogsWithEvents, as detached copies
 * that outlive the closed Realm instance.
 */
package com.brirario.eldlogapi.logsource

import com.github.debop.kodatimes.startOfDay
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.storage.EldRealm
import com.brirario.eldlogapi.util.findChangedLogsWithEvents
import com.brirario.eldlogapi.util.dummy.endDay
import java.util.concurrent.Callable
import org.joda.time.DateTime

internal class LogsWithEventsFor(private val date: DateTime) : Callable<List<Log>> {

    override fun call(): List<Log> {
        return EldRealm.getDefault().use { realm ->
            val startDate = date.startOfDay()
            val endDate = startDate.endDay()

            realm.where(Log::class.java)
                .between("timestamp", startDate.millis, endDate.millis)
                .findChangedLogsWithEvents()
                .let { logs ->
                    realm.copyFromRealm(logs)
                }
        }
    }
}
