/*
 * Holds the hours-of-service clock state for one set of cycle rules: status flags, display strings
 * in HH:MM form, and running durations. A clock is built only through the companion's instance
 * method, which seeds the duty-window text and progress chart from the rules. The eight-hour limit
 * is resolved on demand from the logging device's exemptions and the cycle name. Formatting
 * helpers clamp negative hour or minute parts to zero.
 */
package com.brirario.timeclockgraphapi.model

import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.model.ExemptionType
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.Duration
import rx.subscriptions.CompositeSubscription

class TimeClock private constructor(cycleRules: Rules) {

    var cycleRules: Rules = cycleRules
    var is16HrRuleActive = false
    var takeBreak = false
    var isShortHaulActive = false
    var isAdverseWeatherActive = false
    var lastSegmentContainsSleeper = false
    var clockIsCountingUp = false
    var driverBreakRequired = false
    lateinit var subscriptions: CompositeSubscription
    val ZERO_HOURS = "00:00"
    val EIGHT_HOURS = "08:00"
    /**
     * Declared above the duty-window text initializer, which formats with it, because property
     * initializers run top to bottom.
     */
    val FORMAT_TIME = "%02d:%02d"
    val BREAK_REQUIRED = "Break Required"
    val DUTY_DAY_EXPIRED = "00:00"
    val eightHoursLimitInMinutes: Long = 8 * 60
    val twoHoursInMinutes: Long = 2 * 60
    /**
     * Sleeper and rest limits are in milliseconds, e.g. 8*60*60*1000 = 28,800,000; the largest,
     * 36,000,000, fits in Int before widening to Long.
     */
    val minSleeperBreak: Long = 8 * 60 * 60 * 1000
    val minSleeperBreakNewHos:Long = 7 * 60 * 60 * 1000
    val maxSleeperBreak: Long = 10 * 60 * 60 * 1000
    val minSplitSleeperSecondSegment: Long = 2 * 60 * 60 * 1000
    val splitBreakMinimumBreakLenght: Long = 2 * 60 * 60 * 1000
    val minRestingSeconds: Long = 10 * 60 * 60 * 1000

    //Clock info
    var clockDutyWindowRemainingTime: String = getFormattedTime(cycleRules.dutyWindow)
    var clockCurrentStatusTimeLapse: String = EIGHT_HOURS
    var clockDrivingWindowTimeLeft: String = ZERO_HOURS
    var clockRemainingTimeForRestart: String = ZERO_HOURS
    /**
     * Starts as one off-status segment spanning the whole duty window.
     */
    var clockTotalProgressChart = arrayListOf<Progress>(Progress(cycleRules.dutyWindow.toLong(), ProgressStatus.off))
    var timeDrivenToday = ZERO_HOURS
    var minutesDriven = Duration(0L)
    var minutesOnDuty = Duration(0L)
    var minutesNotDriven = Duration(0L)
    var minutesInWellWaiting = Duration(0L)

    var lastConsecutiveOnDuty = Duration(0L)

    var lastconsecutiveOffDuty = Duration(0L)

    var lastconsecutiveOffDutyWithoutOnDuty = Duration(0L)

    /**
     * A given date looks up the exemptions in force on it, while null uses the active ones. An
     * overweight exemption, matched by name, or the TX_INTRA cycle returns the rules' duty window
     * in minutes; otherwise the limit is 480.
     */
    fun getEightHoursClockInMinutes(date: DateTime?): Long {
        val excemptions = (if (date != null) ElectronicDeviceManager.instance.loggingDevice.currentExemptions(date)
        else ElectronicDeviceManager.instance.loggingDevice.activeExemptions())

        var isOverweightExcemptionActive = false
        val isTxIntraCycle = cycleRules.name == Cycle.TX_INTRA.name

        for (exemption in excemptions) {
            if (exemption.type == ExemptionType.OVERWEIGHT.name) {
                isOverweightExcemptionActive = true
                break
            }
        }


        return if (isOverweightExcemptionActive || isTxIntraCycle) cycleRules.dutyWindowInMinutes.toLong()
        else eightHoursLimitInMinutes
    }

    /**
     * Negative parts print as 0, so -90 gives "00:00".
     */
    private fun getFormattedTime(minutes: Long): String {
        return String.format(
                Locale.getDefault(),
                FORMAT_TIME,
                if (minutes / 60 < 0) 0L else minutes / 60,
                if (minutes % 60 < 0) 0L else minutes % 60
        )
    }

    /**
     * Takes hours, so 14 becomes 840 minutes and prints "14:00".
     */
    private fun getFormattedTime(hours: Int): String {
        val minutes = hours * 60
        return String.format(
                Locale.getDefault(),
                FORMAT_TIME,
                if (minutes / 60 < 0) 0 else minutes / 60,
                if (minutes % 60 < 0) 0 else minutes % 60
        )
    }

    private fun hoursToMinutes(hours: Int): Long {
        return (hours * 60).toLong()
    }

    companion object {
        val minSleeperBreak: Long = 8 * 60 * 60 * 1000
        val minSleeperBreakNewHos:Long = 7 * 60 * 60 * 1000
        /**
         * The constructor is private, so this is the only way to build a clock, and each call
         * builds a new one.
         */
        fun instance(cycleRules: Rules): TimeClock = TimeClock(cycleRules)
    }

}
