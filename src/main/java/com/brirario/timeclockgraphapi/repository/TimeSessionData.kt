/*
 * Holds one process-wide set of mutable clock, duty-window and cycle state, with starting values
 * taken from the SEVEN_DAYS_SIXTY_HOURS rules. Three reset functions each clear a separate group:
 * clock flags and duty progress, cycle counters, and daily totals. getFormattedTime turns minute
 * counts into HH:MM text.
 */
package com.brirario.timeclockgraphapi.repository

import android.text.SpannableString
import com.brirario.timeclockgraphapi.model.Cycle
import com.brirario.timeclockgraphapi.model.Progress
import com.brirario.timeclockgraphapi.model.ProgressStatus
import com.brirario.timeclockgraphapi.model.Rules
import java.util.Locale

object TimeSessionData {

    val FORMAT_TIME = "%02d:%02d"
    var dayStart: Long? = 0
    var dayStartIsSlplitSleeper = false
    var offDutyWindowIsRunning: Boolean? = false
    var drivingWindowIsRuning: Boolean? = false
    var dutyWindowIsRunning: Boolean? = false

    var breakRequired : Boolean? = false
    /**
     * Starts as one Progress spanning the full duty window with status off.
     */
    var progressDutyWindow = arrayListOf(
        Progress(
            Cycle.SEVEN_DAYS_SIXTY_HOURS.getRules().dutyWindowInMinutes.toLong(),
            ProgressStatus.off
        )
    )
    var dayStartCycle: Long? = 0

    var remainingDrivingWindow: Long? = Cycle.SEVEN_DAYS_SIXTY_HOURS.getRules().dailyDrivingMinutes.toLong()
    var remainingDutyWindow: Long? = Cycle.SEVEN_DAYS_SIXTY_HOURS.getRules().dutyWindowInMinutes.toLong()
    var remainingCycleHours: Int? = Cycle.SEVEN_DAYS_SIXTY_HOURS.getRules().weeklyDrivingHours
    /**
     * Hours converted to seconds, e.g. 60 hours gives 216000.
     */
    var remainingCycleSeconds: Int? = Cycle.SEVEN_DAYS_SIXTY_HOURS.getRules().weeklyDrivingHours * 3600

    var dailyDistance: Int? = 0
    var dailyDrivingMinutes: Int? = 0

    var centerClockMsg: SpannableString? = SpannableString("")

    var rules: Rules? = Cycle.SEVEN_DAYS_SIXTY_HOURS.getRules()

    var resetActive: Boolean? = false
    var lastConsecutiveMinutesOffDuty: Int? = 0
    var resetNow: Boolean? = false

    /**
     * Leaves dayStartIsSlplitSleeper, dayStartCycle and the remaining-window values unchanged, and
     * rebuilds progress from the SEVEN_DAYS_SIXTY_HOURS rules whatever rules currently holds.
     */
    fun cleanClockData() {
        dayStart = 0
        offDutyWindowIsRunning = false
        drivingWindowIsRuning = false
        dutyWindowIsRunning = false
        breakRequired = false
        progressDutyWindow = arrayListOf(
            Progress(
                Cycle.SEVEN_DAYS_SIXTY_HOURS.getRules().dutyWindowInMinutes.toLong(),
                ProgressStatus.off
            )
        )
    }

    /**
     * Reads rules at call time, so assigning rules first makes the counters use the new limits; a
     * null rules throws NullPointerException.
     */
    fun cleanCycleData() {
        remainingCycleHours = rules!!.weeklyDrivingHours
        remainingCycleSeconds = rules!!.weeklyDrivingHours * 3600
        dayStartCycle = 0
    }

    fun cleanDailyWindow() {
        dailyDistance = 0
        dailyDrivingMinutes = 0
    }

    // Formats minutes as HH:MM, showing negative parts as zero
    fun getFormattedTime(minutes: Long): String = String.format(
        Locale.getDefault(), FORMAT_TIME,
        if ((minutes / 60L) < 0) 0L else minutes / 60L,
        if ((minutes % 60L) < 0) 0L else minutes % 60L
    )
}
