/*
 * Builds daily hours-of-service summaries from device logs and the time clock, and caches them in
 * a shared instance. getHOSRecapFor serves an entry keyed by start of day unless it was computed
 * on an earlier day, or, for today, in an earlier wall-clock minute. calculateHOSFor then sums
 * time per log state up to now or the day's end, formats each total as hours and minutes, and
 * stores the result. The invalidate methods move the last-update stamps back an hour, forcing
 * recomputation on the next call; invalidateAllCache also drops stored days.
 */
package com.brirario.my20.services

import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.util.dummy.endDay
import com.brirario.my20.utils.LogUtils
import com.brirario.timeclockgraphapi.GraphClockAPI
import com.brirario.timesheetgraphapi.utils.TimeUtils

import java.util.Locale

import kotlin.math.max

import org.joda.time.DateTime

class RecapService {
  private var currentCycleTime: DateTime? = null
  private var data = hashMapOf<DateTime, HOSInformation>()

  // Cached value is reused while the current hour and minute are unchanged
  val currentCycleStart: DateTime
    get() {
      val now = DateTime.now()

      // A refresh happens at most once per minute, for example last update at 10:15:05 and now
      // 10:15:50 reuses the cached value, while 10:16:00 recomputes.
      if (currentCycleTime == null || now.minuteOfHour() != lastTodayCycleUpdate.minuteOfHour()
        || now.hourOfDay() != lastTodayCycleUpdate.hourOfDay()
      )
        return calculateCurrentCycleTime()

      return this.currentCycleTime!!
    }

  private fun calculateCurrentCycleTime(): DateTime {
    val now = DateTime.now()
    currentCycleTime =
      DateTime(GraphClockAPI.instance.timeClockManager.checkForDayStartCycleWithDate(now).second)
    lastTodayCycleUpdate = now
    return currentCycleTime!!
  }

  var lastTodayUpdate: DateTime = DateTime.now()
  private var lastTodayCycleUpdate: DateTime = DateTime.now()

  fun getHOSRecapFor(date: DateTime): HOSInformation {
    val dataForTheDay = data[date.withTimeAtStartOfDay()]

    // An entry computed on an earlier day is stale even for a past date, so it is rebuilt.
    if (dataForTheDay == null || !TimeUtils.isToday(dataForTheDay.calculatedAt.toDate()))
      return calculateHOSFor(date)

    if (TimeUtils.isToday(date.toDate())) {
      val now = DateTime.now()
      if (now.minuteOfHour() != lastTodayUpdate.minuteOfHour() || now.hourOfDay() != lastTodayUpdate.hourOfDay()) {
        lastTodayUpdate = now
        return calculateHOSFor(date)
      }
    }

    return dataForTheDay
  }

  fun invalidateCache() {
    // Both stamps now differ in hour from any current time, so the day recap and the cycle start
    // recompute on their next read.
    lastTodayUpdate = DateTime().minusHours(1)
    lastTodayCycleUpdate = lastTodayUpdate
  }

  fun invalidateAllCache() {
    invalidateCache()
    data = hashMapOf()
  }

  private fun calculateHOSFor(date: DateTime): HOSInformation {
    val start = date.withTimeAtStartOfDay()
    // Today is measured up to the present moment; earlier days run to their end.
    val end = if (TimeUtils.isToday(date.millis)) DateTime() else date.endDay()

    val logs = ElectronicDeviceManager.instance.loggingDevice.logsAfterTimestamp(start, end)
    GraphClockAPI.instance.timeClockManager.timeClock

    val offduty = LogUtils.getStateDuration(logs, LogState.OFF_DUTY, end.millis)
    val restTime = getFormattedTime(offduty.standardMinutes)

    val sleeper = LogUtils.getStateDuration(logs, LogState.SLEEPER, end.millis)
    val sleeperTime = getFormattedTime(sleeper.standardMinutes)

    val onDuty = LogUtils.getStateDuration(logs, LogState.ON_DUTY, end.millis)
    val dutyTime = getFormattedTime(onDuty.standardMinutes)

    val drive = LogUtils.getStateDuration(logs, LogState.DRIVING, end.millis)
    val drivingTime = getFormattedTime(drive.standardMinutes)

    // The first element of the pair is divided by 60 to give minutes, so 5400 becomes 90 minutes,
    // shown as 1 hour 30; negative values are clamped to zero.
    val cycle = GraphClockAPI.instance.timeClockManager.checkForDayStartCycleWithDate(end).first
    val cycleTime = getFormattedTime(max(cycle, 0) / 60L)

    // Arguments are positional, so the off-duty total fills offDutyTime while restTime stays null.
    val recap = HOSInformation(
      null,
      dutyTime,
      cycleTime,
      restTime, sleeperTime, drivingTime, false, DateTime()
    )

    data[date.withTimeAtStartOfDay()] = recap

    return recap
  }

  private fun getFormattedTime(minutes: Long): String {
    // A full day minus one minute is shown as a full day
    val minutesToUse = if (minutes == 1439L) minutes + 1L else minutes

    // The format receives whole hours and leftover minutes, for example 135 minutes gives 2 and
    // 15.
    return String.format(
      Locale.getDefault(),
      GraphClockAPI.instance.timeClockManager.timeClock.FORMAT_TIME,
      max(minutesToUse / 60, 0L),
      max(minutesToUse % 60, 0L)
    )
  }

  data class HOSInformation(
    val restTime: String?,
    val dutyTime: String,
    val cycleTime: String,
    val offDutyTime: String,
    val sleeperTime: String,
    val driveTime: String,
    val isRestCountingUp: Boolean,
    val calculatedAt: DateTime
  )

  companion object {
    private val instance = RecapService()

    fun getInstance(): RecapService = instance
  }
}
