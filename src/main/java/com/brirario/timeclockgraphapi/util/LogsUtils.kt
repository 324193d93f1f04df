/*
 * Totals how long a driver spent in one log state. getStateDuration walks the LogView list and
 * measures each entry from its own timestamp to the next entry's timestamp, or to the supplied end
 * time for the last entry. It adds each span to one of four state buckets after getDriverStatus
 * has normalized the state name, then returns the bucket for the requested state.
 */
package com.brirario.timeclockgraphapi.util

import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.model.LogView

import java.util.Date

import org.joda.time.DateTime
import org.joda.time.Duration

object LogsUtils {
    fun getLogDuration(fromTimestamp: Date, toTimestamp: Date): Duration {
        val timeFrom = DateTime(fromTimestamp)
        val timeTo = DateTime(toTimestamp)
        return Duration(timeFrom, timeTo)
    }

    fun getStateDuration(
        logs : List<LogView>,
        driverStatus : LogState,
        lastToTimestamp: Date
    ): Duration {
        var onduty = Duration(0L)
        var driving = Duration(0L)
        var sleeper = Duration(0L)
        var offduty = Duration(0L)

        // Each span ends where the next entry starts, so totals are only meaningful with entries
        // in ascending timestamp order, and an empty list returns zero. Example: DRIVING at 08:00,
        // ON_DUTY at 10:00 and lastToTimestamp 10:30 give 2 hours driving and 30 minutes on duty.
        for (i in 0 until logs.size) {
            val toTimestamp = if ((i + 1) == logs.size) {
                lastToTimestamp
            } else {
                Date(logs[i + 1].log.timestamp)
            }
            val logDuration = getLogDuration(
                Date(logs[i].log.timestamp),
                toTimestamp
            )

            // getDriverStatus only returns names of existing constants, so valueOf cannot throw
            // here, and unknown states count as off-duty.
            val logState = LogState.valueOf(getDriverStatus(logs[i].state))
            if (logState == LogState.ON_DUTY) {
                onduty = onduty.plus(logDuration)
            } else if (logState == LogState.DRIVING) {
                driving = driving.plus(logDuration)
            } else if (logState == LogState.SLEEPER) {
                sleeper = sleeper.plus(logDuration)
            } else {
                offduty = offduty.plus(logDuration)
            }
        }

        return when {
            driverStatus == LogState.ON_DUTY -> onduty
            driverStatus == LogState.DRIVING -> driving
            driverStatus == LogState.SLEEPER -> sleeper
            else -> offduty
        }
    }

    /**
     * Matching is exact and case-sensitive; any other string, such as a lowercase name, maps to
     * OFF_DUTY.
     */
    fun getDriverStatus(driverStatus : String) : String {
        return when {
            driverStatus == LogState.ON_DUTY.name  -> LogState.ON_DUTY.name
            driverStatus == LogState.DRIVING.name -> LogState.DRIVING.name
            driverStatus == LogState.SLEEPER.name -> LogState.SLEEPER.name
            else -> LogState.OFF_DUTY.name
        }
    }
}
