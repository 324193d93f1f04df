/*
 * Realm-stored day record keyed by a date string, with an optional signature image and output file
 * comment. Its helpers add up time per duty state. getStateDuration walks LogView entries in list
 * order. It uses getLogDuration for each span and getDriverStatus to fold unknown states into
 * OFF_DUTY.
 */
package com.brirario.eldlogapi.model

import com.google.gson.annotations.SerializedName
import com.brirario.eldlogapi.model.form.ImageDocument
import com.brirario.eldlogapi.util.dummy.shortParse
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.Duration

open class DailyLog(
    @PrimaryKey
    var date: String = DateTime().shortParse(),
    var signature: ImageDocument? = null,
    @SerializedName("output_file_comment")
    var outputFileComment: String? = "",
    var synced: Boolean = true
) : RealmObject() {

    fun getLogDuration(fromTimestamp: Date, toTimestamp: Date): Duration {
        return Duration(DateTime(fromTimestamp), DateTime(toTimestamp))
    }

    /**
     * Any string other than ON_DUTY, DRIVING or SLEEPER, such as an unknown state, maps to
     * OFF_DUTY.
     */
    fun getDriverStatus(driverStatus: String): String {
        return when (driverStatus) {
            LogState.ON_DUTY.name -> LogState.ON_DUTY.name
            LogState.DRIVING.name -> LogState.DRIVING.name
            LogState.SLEEPER.name -> LogState.SLEEPER.name
            else -> LogState.OFF_DUTY.name
        }
    }
    /**
     * Each log lasts from its own timestamp to the next log's timestamp, and the last log ends at
     * lastToTimestamp. For example, DRIVING at 08:00 and ON_DUTY at 10:00 with an end of 11:30
     * give DRIVING 2h and ON_DUTY 1h30m. An empty list returns zero.
     */
    fun getStateDuration(logs: List<LogView>, driverStatus: LogState, lastToTimestamp: Date): Duration {
        var time = Duration(0L)
        var drive = Duration(0L)
        var sleep = Duration(0L)
        var offDuty = Duration(0L)
        logs.forEachIndexed { index, _ ->
            val nextPosition = index + 1
            val toTimestamp = if (nextPosition == logs.size) lastToTimestamp else Date(logs[nextPosition].log.timestamp)
            val duration = getLogDuration(fromTimestamp = Date(logs[index].log.timestamp), toTimestamp = toTimestamp)
            // valueOf does not throw here, because getDriverStatus only returns one of four
            // LogState names.
            when (LogState.valueOf(getDriverStatus(logs[index].state))) {
                LogState.ON_DUTY -> {
                    time = time.plus(duration)
                }
                LogState.DRIVING -> {
                    drive = drive.plus(duration)
                }
                LogState.SLEEPER -> {
                    sleep = sleep.plus(duration)
                }
                else -> {
                    offDuty = offDuty.plus(duration)
                }
            }
        }

        return when(driverStatus) {
            LogState.ON_DUTY -> { time }
            LogState.DRIVING -> { drive }
            LogState.SLEEPER -> { sleep }
            else -> { offDuty }
        }
    }
}
