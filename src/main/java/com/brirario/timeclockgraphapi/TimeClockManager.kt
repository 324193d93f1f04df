/*
 * Computes hours-of-service clock values from the driver's duty logs and active exemptions: duty
 * window, driving window, break timing, cycle hours and sleeper time that does not count against
 * the window. Results go into the TimeClock passed in and into the shared TimeSessionData object,
 * and events go out through NotificationManager. checkCycleStartWindowStart publishes the rules,
 * starts the cycle query, finds the duty window start and refreshes exemption flags, and both of
 * the last two steps end in runTimeClock. runTimeClock subscribes to the device status stream and
 * hands each status to bind, which reads off-duty minutes and logs, rebuilds the chart and clock
 * texts and posts update events. Public query methods such as getRemainingDutyWindowInMinutes read
 * logs synchronously for a given time, and clean releases the Rx subscriptions.
 */
package com.brirario.timeclockgraphapi

import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.model.ExemptionNote
import com.brirario.eldlogapi.model.ExemptionType
import com.brirario.eldlogapi.model.LogExemption
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.model.LogView
import com.brirario.eldlogapi.model.toExemptionKey
import com.brirario.eldlogapi.notification.RecapNeedsUpdate
import com.brirario.eldlogapi.notification.SplitSleeperCompleted
import com.brirario.eldlogapi.util.dummy.normalizedSeconds
import com.brirario.timeclockgraphapi.model.Progress
import com.brirario.timeclockgraphapi.model.ProgressStatus
import com.brirario.timeclockgraphapi.model.Rules
import com.brirario.timeclockgraphapi.model.TimeClock
import com.brirario.timeclockgraphapi.notification.NotificationManager
import com.brirario.timeclockgraphapi.notification.RemainingCycleTimeUpdated
import com.brirario.timeclockgraphapi.notification.TimeClockUpdated
import com.brirario.timeclockgraphapi.repository.TimeRemoteDataSource
import com.brirario.timeclockgraphapi.repository.TimeRepository
import com.brirario.timeclockgraphapi.repository.TimeSessionData
import com.brirario.timeclockgraphapi.util.DateUtils
import com.brirario.timeclockgraphapi.util.LogsUtils
import java.util.Date
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.Duration
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func2
import rx.internal.subscriptions.SequentialSubscription
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Holds no clock state of its own beyond its subscriptions: every computed value is written into
 * timeClock or TimeSessionData. cycleRules supplies the cycle limits, while several calculations
 * read the limits through timeClock.cycleRules instead. subscriptions collects fire-and-forget
 * requests such as exemption starts and is emptied by clean.
 */
class TimeClockManager(
        var timeClock: TimeClock,
        var cycleRules: Rules,
        var electronicDeviceManager: ElectronicDeviceManager,
        var subscriptions: CompositeSubscription) {

    companion object {
        //The last time the duty window starting point was calculated
        var lastDutyStartCalculation: DateTime? = null
        /**
         * Set by getStartOfDutyWindow when a split sleeper completes. It sits in the companion
         * object, so every TimeClockManager instance shares it.
         */
        var lastSBCompletedAlertTime: DateTime? = null
        /**
         * Returns true unconditionally, so getRemainingDrivingWindowInMinutes always delegates to
         * calculateRemainingTimeFrameLeftNewRegulation. getMaxDutyWindowDuration also always takes
         * its adverse-weather branch rather than the short-haul deduction.
         */
        fun areNewHOSRulesEffective(): Boolean {
            return true
        }
    }

    val timeRepository: TimeRepository = TimeRepository(TimeRemoteDataSource())
    /**
     * Each of these three holds the subscription most recently stored by runTimeClock, bind and
     * checkForDayStartCycle respectively, so clean can reach it.
     */
    private val logSubscription = SequentialSubscription()
    private val bindSubscription = SequentialSubscription()
    private val cycleSubscription = SequentialSubscription()

    fun setNewRules(rules: Rules) {
        cycleRules = rules
    }

    /**
     * TimeSessionData.rules is assigned before the checks so that anything reading the shared
     * rules during them sees the new set. checkForDayStartCycle completes asynchronously, while
     * checkForNewDutyHour and checkActiveExceptions each end by calling runTimeClock.
     */
    fun checkCycleStartWindowStart() {
        TimeSessionData.rules = cycleRules
        checkForDayStartCycle()
        checkForNewDutyHour()
        checkActiveExceptions()
    }

    /**
     * Recomputes the duty window start at most once per normalized time value, using the companion
     * field as the marker. With shouldRun false it only refreshes TimeSessionData and leaves the
     * status subscription alone.
     */
    private fun checkForNewDutyHour(shouldRun: Boolean = true) {
        //Skip when the duty window start was already calculated for the same normalized time
        if (lastDutyStartCalculation != null) {
            val normalizedNow = DateTime().normalizedSeconds()
            if (normalizedNow == lastDutyStartCalculation)
                return
        }
        // The marker is recorded before the calculation, so a repeat call within the same
        // normalized time returns early even while this one is still running.
        lastDutyStartCalculation = DateTime().normalizedSeconds()

        // Passing null means "now", which lets getStartOfDutyWindow start split-break exemptions
        // as a side effect. The first value of the pair is null when no duty log was found in the
        // last two days.
        val startOfDutyWindow = getStartOfDutyWindow(null)
        if (startOfDutyWindow != null) {
            TimeSessionData.dayStart = startOfDutyWindow.first
            TimeSessionData.dayStartIsSlplitSleeper = startOfDutyWindow.second
            TimeSessionData.dutyWindowIsRunning = true
            TimeSessionData.offDutyWindowIsRunning = false
        } else {
            TimeSessionData.cleanClockData()
            turnOffActiveExceptions()
            TimeSessionData.offDutyWindowIsRunning = true
        }
        // bind calls this with false, because bind itself runs from runTimeClock, and
        // resubscribing from there would repeat on every status emission.
        if (shouldRun) runTimeClock()
    }

    fun runTimeClock() {
        // Status is read on the io scheduler and delivered on the Android main thread, so bind and
        // its TimeSessionData writes start there. A stream error falls back to the idle clock
        // through setClockIfDutyDayHasNotStarted.
        logSubscription.set(electronicDeviceManager
                .loggingDevice
                .currentStatusWithExceptions()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Action1<LogState> {
                    override fun call(logState: LogState?) {
                        if (logState != null) {
                            var _logState: LogState = logState
                            // Exemption variants are folded into their base states for the
                            // calculations: personal conveyance and agriculture become OFF_DUTY,
                            // and yard moves and short haul become ON_DUTY.
                            if (_logState == LogState.OFF_DUTY_PC) {
                                _logState = LogState.OFF_DUTY
                            } else if (_logState == LogState.ON_DUTY_YM) {
                                _logState = LogState.ON_DUTY
                            } else if (_logState == LogState.OFF_DUTY_AG) {
                                _logState = LogState.OFF_DUTY
                            } else if (_logState == LogState.ON_DUTY_SH) {
                                _logState = LogState.ON_DUTY
                            }

                            // The label comes from the unmapped logState, so the center text keeps
                            // the exemption-specific name while bind works with the base state.
                            // Active well waiting overrides the label entirely.
                            val logStateString = if (ElectronicDeviceManager.instance.loggingDevice.isWellWaitingActive())
                                "WELL WAITING"
                            else
                                logState.readableName
                            bind(_logState, logStateString)
                        }
                    }
                }, Action1<Throwable> { setClockIfDutyDayHasNotStarted() }))
    }

    /**
     * Recalculates the clock for the current driver status
     */
    fun bind(currentDriverStatus: LogState, centerStatus: String) {
        // Runs before reading dayStart so that the window start used below is current. The false
        // argument prevents a nested runTimeClock.
        checkForNewDutyHour(false)
        checkForDayStartCycle()
        // A dayStart of 0 marks "no window started", and then today's logs are used. A null
        // dayStart takes the else branch, where Joda treats a null instant as now, so the query
        // starts one minute before now.
        val dayStart = if (TimeSessionData.dayStart != null && TimeSessionData.dayStart == (0).toLong())
                DateTime()
            else
                DateTime(TimeSessionData.dayStart)

        //We calculate from the current day start or take the logs for today
        val logsSource: Observable<List<LogView>> = if (TimeSessionData.dayStart != null && TimeSessionData.dayStart == (0).toLong())
                // Starting one minute before the window start keeps a log stamped exactly at the
                // start inside the result, whether or not the repository bound is inclusive.
                timeRepository.getLogsForToday()
            else
                timeRepository.getLogsAfterTimestamp(dayStart.minusMinutes(1))

        //set consecutive off duty values
        bindSubscription.set(Observable.zip(timeRepository.getLastConsecutiveOffDutyMinutes(), logsSource, Func2<Int, List<LogView>, List<LogView>> { integer, logViews ->
            TimeSessionData.lastConsecutiveMinutesOffDuty = integer

            // This zip combiner runs once both sources have emitted, and it stores the off-duty
            // minutes before the logs reach the subscriber below. For example, with
            // dailyOffDutyHours of 10, 600 or more consecutive off-duty minutes clear
            // offDutyWindowIsRunning, because a full daily rest has ended any off-duty window.
            if (integer >= (timeClock.cycleRules.dailyOffDutyHours * 60)) {
                TimeSessionData.offDutyWindowIsRunning = false
            }
            logViews
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(object : Action1<List<LogView>> {
            override fun call(logViews: List<LogView>?) {
                // Feeds TimeSessionData.resetNow at the end. Every path that produces clock text
                // sets it.
                var done = false

                if (logViews != null) {

                    // Uses the logs of the current window (or of today in the sentinel case), not
                    // a separate calendar-day query.
                    timeClock.timeDrivenToday = getTimeDrivenToday(logViews)
                    timeClock.clockTotalProgressChart = ArrayList<Progress>()

                    // dutyWindowIsRunning must be non-null here because of the !! operator.
                    // Driving or going on duty marks the window as running even when no window
                    // start was found.
                    if (!TimeSessionData.dutyWindowIsRunning!! && (
                                currentDriverStatus == LogState.DRIVING ||
                                currentDriverStatus == LogState.ON_DUTY)) {
                        TimeSessionData.dutyWindowIsRunning = true
                    }

                    // Sentinel path with no window start: the clock shows either the off-duty
                    // window state or the idle clock with the time off duty, and the full maximum
                    // duty window counts as remaining.
                    if (TimeSessionData.dayStart != null && TimeSessionData.dayStart == (0).toLong()) {
                        done = true
                        if (TimeSessionData.offDutyWindowIsRunning!!) {
                            settOffDutyWindowMsg()
                        } else {
                            setClockIfDutyDayHasNotStarted()
                            timeClock.clockCurrentStatusTimeLapse = getFormattedTime(timeClock.lastconsecutiveOffDuty.standardMinutes)
                        }

                        setRemainingDutyWindow(getMaxDutyWindowDuration(null))
                    } else {
                        //reset previous values
                        //every time this function runs over collected logs from endpoint it resets the values and
                        //records the latest values
                        TimeSessionData.dutyWindowIsRunning = true
                        timeClock.minutesDriven = Duration.ZERO
                        timeClock.minutesNotDriven = Duration.ZERO
                        timeClock.minutesOnDuty = Duration.ZERO
                        timeClock.minutesInWellWaiting = Duration.ZERO
                        timeClock.lastConsecutiveOnDuty = Duration.ZERO
                        timeClock.lastconsecutiveOffDuty = Duration.ZERO
                        timeClock.lastconsecutiveOffDutyWithoutOnDuty = Duration.ZERO
                        timeClock.lastSegmentContainsSleeper = false
                        timeClock.takeBreak = false

                        // exemptionMinutesOfDuty collects minutes charted as off for well-waiting
                        // off duty and agriculture logs, so they can be taken out of the on-duty
                        // total later. deductDrivingTime records whether the previous log was an
                        // on-duty-type segment.
                        var exemptionMinutesOfDuty: Long = 0
                        var deductDrivingTime = false

                        // Only the first value of the triple is used: the total minutes of
                        // qualifying sleeper segments, which are excluded from the duty window.
                        val sleeperTimeNotCountable = findSleeperTimeNotCountableForClock(logViews, DateTime(), TimeSessionData.dayStartIsSlplitSleeper).first

                        // Logs arrive oldest first. Each log lasts until the next log's timestamp,
                        // and the newest one lasts until now.
                        for (i in logViews.indices) {
                            val driverStatus = LogState.valueOf(LogsUtils.getDriverStatus(logViews[i].state))
                            val startTime = logViews[i].log.timestamp
                            var endTime = DateUtils.nowDate().millis
                            if (i + 1 < logViews.size) {
                                endTime = logViews[i + 1].log.timestamp
                            }

                            val duration = LogsUtils.getLogDuration(Date(startTime), Date(endTime))
                            val exemptionType = logViews[i].log.exemptionType

                            // Only driving without an agriculture, personal conveyance, yard move
                            // or short haul exemption counts as driven time and breaks the
                            // off-duty run. Exempt driving goes to the else branch and counts as
                            // not driven.
                            if (driverStatus == LogState.DRIVING &&
                                    exemptionType != ExemptionType.AGRICULTURE_EXECUTION.name && exemptionType != ExemptionType.PERSONAL_CONVEYANCE.name &&
                                    exemptionType != ExemptionType.YARD_MOVES.name && exemptionType != ExemptionType.SHORT_HAUL_EXECUTION.name) {

                                timeClock.lastconsecutiveOffDuty = Duration.ZERO
                                timeClock.lastConsecutiveOnDuty = timeClock.lastConsecutiveOnDuty.plus(duration)
                                timeClock.minutesDriven = timeClock.minutesDriven.plus(duration)

                            } else {
                                // On-duty time is added to minutesOnDuty, and because it sits in
                                // this else branch it also adds to minutesNotDriven and
                                // lastconsecutiveOffDuty. Only counted driving resets
                                // lastconsecutiveOffDuty.
                                if (driverStatus == LogState.ON_DUTY) {
                                    timeClock.minutesOnDuty = timeClock.minutesOnDuty.plus(duration)
                                }
                                if (driverStatus == LogState.OFF_DUTY && exemptionType == ExemptionType.WELL_WAITING.name)
                                    timeClock.minutesInWellWaiting = timeClock.minutesInWellWaiting.plus(duration)

                                timeClock.minutesNotDriven = timeClock.minutesNotDriven.plus(duration)
                                timeClock.lastconsecutiveOffDuty = timeClock.lastconsecutiveOffDuty.plus(duration)
                            }

                            // lastconsecutiveOffDutyWithoutOnDuty follows the current run of
                            // either on-duty-type time or rest. For example, ON 30, OFF 60,
                            // SLEEPER 90 gives 30, then a restart at 60 after the on-duty segment,
                            // then 150. Counted driving sets it to zero.
                            if (driverStatus == LogState.DRIVING && (exemptionType == ExemptionType.SHORT_HAUL_EXECUTION.name
                                            || exemptionType == ExemptionType.YARD_MOVES.name)
                                    ||
                                    driverStatus == LogState.ON_DUTY) {

                                timeClock.lastSegmentContainsSleeper = false
                                if (deductDrivingTime) {
                                    timeClock.lastconsecutiveOffDutyWithoutOnDuty = timeClock.lastconsecutiveOffDutyWithoutOnDuty.plus(duration)
                                } else {
                                    timeClock.lastconsecutiveOffDutyWithoutOnDuty = duration
                                }
                                deductDrivingTime = true

                            } else if (driverStatus == LogState.DRIVING && exemptionType != ExemptionType.AGRICULTURE_EXECUTION.name &&
                                    (exemptionType != ExemptionType.PERSONAL_CONVEYANCE.name && exemptionType != ExemptionType.WELL_WAITING.name)) {

                                // Counted driving ends both kinds of run, so the next rest log
                                // starts a new total through the accumulate branch below.
                                timeClock.lastconsecutiveOffDutyWithoutOnDuty = Duration.ZERO
                                deductDrivingTime = false

                            } else {
                                // A rest log right after an on-duty-type segment starts a new rest
                                // total, and consecutive rest logs add up. A sleeper log anywhere
                                // in the run marks the segment as containing sleeper.
                                if (deductDrivingTime) {
                                    timeClock.lastconsecutiveOffDutyWithoutOnDuty = duration
                                } else {
                                    timeClock.lastconsecutiveOffDutyWithoutOnDuty = timeClock.lastconsecutiveOffDutyWithoutOnDuty.plus(duration)
                                }

                                if (driverStatus == LogState.SLEEPER) {
                                    timeClock.lastSegmentContainsSleeper = true
                                }
                                deductDrivingTime = false
                            }

                            // Logs shorter than a whole minute get no chart slice. The slices are
                            // appended in log order and are merged and trimmed further below.
                            if (duration.standardMinutes > 0) {
                                val data = timeClock.clockTotalProgressChart

                                // Well-waiting off duty and both agriculture exemption types are
                                // drawn as off, but their minutes are counted so they can be
                                // excluded from on-duty time and added back to the chart limit.
                                if (exemptionType == ExemptionType.WELL_WAITING.name && driverStatus == LogState.OFF_DUTY ||
                                        exemptionType == ExemptionType.AGRICULTURE.name || exemptionType == ExemptionType.AGRICULTURE_EXECUTION.name) {
                                    exemptionMinutesOfDuty += duration.standardMinutes
                                    data.add(Progress(duration.standardMinutes, ProgressStatus.off))
                                } else if (driverStatus === LogState.DRIVING) {
                                    data.add(Progress(duration.standardMinutes, ProgressStatus.driving))
                                } else if (driverStatus === LogState.ON_DUTY) {
                                    data.add(Progress(duration.standardMinutes, ProgressStatus.onDuty))
                                } else if (driverStatus === LogState.SLEEPER) {
                                    data.add(Progress(duration.standardMinutes, ProgressStatus.sleeper))
                                } else {
                                    data.add(Progress(duration.standardMinutes, ProgressStatus.off))
                                }
                            }

                        }

                        // Passing null makes both limits use the exemption flags cached on
                        // timeClock by checkActiveExceptions instead of querying exemptions by
                        // date.
                        val drivingInMinutes = getMaxDrivingWindowDuration(null)
                        val dutyWindowDurationInMinutes = getMaxDutyWindowDuration(null)

                        // All three names ending in InSeconds hold minutes here. For example, a
                        // 660-minute driving limit with 420 minutes driven leaves 240.
                        val timeNotDrivenInSeconds = drivingInMinutes - timeClock.minutesDriven.standardMinutes
                        var totalChartMinutes: Long = 0

                        for (data in timeClock.clockTotalProgressChart) {
                            totalChartMinutes += data.value
                        }

                        // Worked example: chart total 700, exemption minutes 60 and sleeper
                        // exclusion 120 give 520 counted minutes, so an 840-minute window leaves
                        // 320.
                        val timeOnDutyInSeconds = totalChartMinutes - exemptionMinutesOfDuty - sleeperTimeNotCountable.toLong()
                        val dutyTimeLeftInSeconds = dutyWindowDurationInMinutes - timeOnDutyInSeconds
                        setRemainingDutyWindow(dutyTimeLeftInSeconds)

                        setRemainingDrivingMinutes(timeNotDrivenInSeconds)
                        // While time is left, the chart gets a one-minute current marker followed
                        // by the remaining minutes as off. The second test uses the raw chart
                        // total, which also includes exempt and sleeper minutes.
                        if (timeOnDutyInSeconds < dutyWindowDurationInMinutes) {

                            timeClock.clockTotalProgressChart.add(Progress(1L, ProgressStatus.current))
                            timeClock.clockTotalProgressChart.add(Progress(dutyTimeLeftInSeconds, ProgressStatus.off))
                            TimeSessionData.offDutyWindowIsRunning = false
                        } else if (totalChartMinutes >= dutyWindowDurationInMinutes) {
                            TimeSessionData.offDutyWindowIsRunning = true
                        }

                        val scaledReportData = ArrayList<Progress>()

                        //Since the last element to process could need an adjustment to fit in the duty window
                        //we keep track of the last one
                        var lastElement: Progress? = null
                        // The chart limit is the window plus exemption minutes, since those
                        // minutes are drawn but not counted. Adjacent slices with the same status
                        // are merged, and once the running total passes the limit, the last merged
                        // slice is shortened by the overshoot. Example: limit 840 with slices
                        // driving 500 and onDuty 400 gives onDuty 340.
                        var totalToCompare = dutyWindowDurationInMinutes + exemptionMinutesOfDuty
                        progressLoop@ for (n in 0 until timeClock.clockTotalProgressChart.size) {
                            totalToCompare = totalToCompare - timeClock.clockTotalProgressChart[n].value.toInt()

                            //The first element must be constructed to create a range
                            if (n == 0) {
                                lastElement = Progress(timeClock.clockTotalProgressChart[n].value, timeClock.clockTotalProgressChart[n].status)
                                scaledReportData.add(lastElement)
                            } else {
                                // Because merged slices are mutated in place through lastElement,
                                // scaledReportData holds new Progress objects and leaves the
                                // original chart entries unchanged.
                                if (lastElement!!.status == timeClock.clockTotalProgressChart[n].status) //if status is the same add the items to the range of the element
                                {
                                    lastElement.value += timeClock.clockTotalProgressChart[n].value
                                } else {
                                    lastElement = Progress(timeClock.clockTotalProgressChart[n].value, timeClock.clockTotalProgressChart[n].status)
                                    scaledReportData.add(lastElement)
                                }
                            }
                            //we stop processing the chart elements if the last elements passes the duty window limit
                            //so the chart is only as big as the duty window
                            //If the last element ends up outside the limit we trim it's value so it matches the duty window
                            if (totalToCompare < 0) {
                                // totalToCompare is negative here, so adding it shrinks the last
                                // slice to end exactly at the limit.
                                scaledReportData[scaledReportData.size - 1].value += totalToCompare
                                break@progressLoop
                            }
                        }

                        timeClock.clockTotalProgressChart.clear()
                        timeClock.clockTotalProgressChart.addAll(scaledReportData)
                        TimeSessionData.progressDutyWindow = timeClock.clockTotalProgressChart

                        // Returns the minutes until the next break or driving limit, and whether
                        // that limit is a required break. The null time means "now".
                        val dateTime = getRemainingDrivingWindowInMinutes(null)
                        timeClock.driverBreakRequired = dateTime.second
                        TimeSessionData.breakRequired = dateTime.second
                        var normalizedTime: Long

                        timeClock.clockIsCountingUp = false
                        normalizedTime = dateTime.first
                        // When the duty window ends before the break point, the duty window is
                        // shown instead and no break is required. For example, 200 minutes of duty
                        // left against 240 until the break shows 200.
                        if (dutyTimeLeftInSeconds < normalizedTime) {
                            timeClock.driverBreakRequired = false
                            TimeSessionData.breakRequired = false
                            normalizedTime = dutyTimeLeftInSeconds
                        }

                        // ON_DUTY appears in both conditions, so with a required break it takes
                        // the first branch and shows zero. Without one it counts up like off duty
                        // and sleeper. Driving without a required break falls through to the
                        // countdown in the last branch.
                        if (timeClock.driverBreakRequired &&
                                (currentDriverStatus == LogState.DRIVING || currentDriverStatus == LogState.ON_DUTY)) {
                            timeClock.clockCurrentStatusTimeLapse = timeClock.ZERO_HOURS
                            done = true

                        } else if (currentDriverStatus == LogState.OFF_DUTY || currentDriverStatus == LogState.SLEEPER || currentDriverStatus == LogState.ON_DUTY) {
                            done = true
                            timeClock.clockIsCountingUp = true

                            // Under two hours of current run, with no sleeper exclusion and not in
                            // sleeper, the clock shows the time since the last counted driving.
                            // Otherwise it shows the current run tracked in
                            // lastconsecutiveOffDutyWithoutOnDuty.
                            if (timeClock.lastconsecutiveOffDutyWithoutOnDuty.standardHours < 2 && sleeperTimeNotCountable <= 0 &&
                                    currentDriverStatus !== LogState.SLEEPER) {
                                timeClock.clockCurrentStatusTimeLapse = getFormattedTime(timeClock.lastconsecutiveOffDuty.standardMinutes)

                            } else {
                                timeClock.clockCurrentStatusTimeLapse = getFormattedTime(timeClock.lastconsecutiveOffDutyWithoutOnDuty.standardMinutes)
                            }
                        } else {
                            timeClock.clockCurrentStatusTimeLapse = getFormattedTime(normalizedTime)
                            done = true
                        }

                        // Driving time left can never be shown larger than duty time left. For
                        // example, 240 driving minutes against 200 duty minutes shows 200.
                        if (timeNotDrivenInSeconds > dutyTimeLeftInSeconds) {
                            setRemainingDrivingMinutes(dutyTimeLeftInSeconds)
                        }

                        //show the off duty window message
                        if (TimeSessionData.offDutyWindowIsRunning!!) {
                            settOffDutyWindowMsg()
                        }
                    }
                } else {
                    // A null log list leaves the clock in its idle state, the same fallback used
                    // for stream errors.
                    done = true
                    setClockIfDutyDayHasNotStarted()
                }


                //cycle regulations off duty
                timeClock.clockRemainingTimeForRestart = getFormattedTime(cycleRules.weeklyOffDutyHours * 60L - TimeSessionData.lastConsecutiveMinutesOffDuty!!)
                // resetNow is false once the weekly off-duty minutes are reached, and otherwise
                // copies done. For example, with 34 weekly hours (2040 minutes) and 2100 minutes
                // off, the difference is -60, so it is false, and the restart text above clamps to
                // zero hours.
                TimeSessionData.resetNow = if (!(cycleRules.weeklyOffDutyHours * 60L - TimeSessionData.lastConsecutiveMinutesOffDuty!! > 0)) false else done

                // A completed weekly rest clears the clock data after this pass has computed its
                // values, so the cleared state applies to later reads.
                if (TimeSessionData.lastConsecutiveMinutesOffDuty!! >= timeClock.cycleRules.weeklyOffDutyHours * 60) {
                    //cycle reset rules here
                    TimeSessionData.cleanClockData()
                }

                // Built after clockCurrentStatusTimeLapse is set in the branches above, because
                // the center text embeds it.
                TimeSessionData.centerClockMsg = updateCenterTextStatus(centerStatus)

                // TimeClockUpdated is posted as the object itself, while RecapNeedsUpdate is
                // posted as a new instance.
                NotificationManager().eventBus.post(TimeClockUpdated)
                NotificationManager().eventBus.post(RecapNeedsUpdate())
            }

        }, Action1<Throwable> { setClockIfDutyDayHasNotStarted() }))
    }

    /**
     * Total hours driven for the day
     */
    private fun getTimeDrivenToday(logs: List<LogView>?): String {
        // Sums DRIVING time across the given logs up to now through LogsUtils and splits it into
        // hours and leftover minutes. For example, 125 minutes gives 2 and 5.
        var timeDrivenToday = Duration(0L)
        if (logs != null) timeDrivenToday = timeDrivenToday.plus(LogsUtils.getStateDuration(logs, LogState.DRIVING, Date()))

        val hoursDiff = timeDrivenToday.standardHours
        // A negative duration would give a negative remainder, and that case shows zero minutes.
        val minutesDiff = if (timeDrivenToday.standardMinutes % 60 >= 0)
                timeDrivenToday.standardMinutes % 60
            else
                0

        return String.format(Locale.getDefault(),
                timeClock.FORMAT_TIME, hoursDiff, minutesDiff)
    }

    /**
     * Always show the hours and minutes
     *
     * @param minutes count
     * @return formatted time
     */
    private fun getFormattedTime(minutes: Long): String {

        // Divides as doubles and floors both parts, so 125 minutes gives 2 hours (2.08 floored)
        // and 5 minutes. Negative input clamps to zero, so overdrawn windows display as zero
        // hours. Long arguments select this overload.
        var hours = minutes.toDouble() / 60
        var remainder = minutes.toDouble() % 60


        if (remainder < 0) {
            remainder = 0.0
        }
        if (hours < 0) {
            hours = 0.0
        }

        return String.format(Locale.getDefault(), timeClock.FORMAT_TIME,
                Math.floor(hours).toInt(),
                Math.floor(remainder).toInt())
    }

    /**
     * Formatted time from hours
     *
     * @param hours count
     * @return formatted time
     */
    private fun getFormattedTime(hours: Int): String {

        // Multiplying by 60 and dividing back returns the hour count unchanged, and the remainder
        // of a multiple of 60 is zero, so 11 formats as 11 hours and 0 minutes. Int arguments
        // select this overload.
        var hoursNormalized = (hours * 60).toDouble() / 60
        var remainder = (hours * 60).toDouble() % 60


        if (remainder < 0) {
            remainder = 0.0
        }
        if (hoursNormalized < 0) {
            hoursNormalized = 0.0
        }

        return String.format(Locale.getDefault(), timeClock.FORMAT_TIME,
                Math.floor(hoursNormalized).toInt(),
                Math.floor(remainder).toInt())
    }

    /**
     * Duty remaining hours
     */
    private fun setRemainingDutyWindow(onDutyMinutes: Long) {
        // The shared value keeps the raw minutes, which can be negative, while the text is clamped
        // to zero by getFormattedTime.
        TimeSessionData.remainingDutyWindow = onDutyMinutes
        timeClock.clockDutyWindowRemainingTime = getFormattedTime(onDutyMinutes)
    }

    /**
     * Driving hours left
     */
    private fun setRemainingDrivingMinutes(drivingMinutes: Long) {
        // Like setRemainingDutyWindow, this keeps raw minutes in TimeSessionData and clamped text
        // on timeClock.
        TimeSessionData.remainingDrivingWindow = drivingMinutes
        timeClock.clockDrivingWindowTimeLeft = getFormattedTime(drivingMinutes)
    }

    /**
     * Idle clock: both windows report their full rule values, and the chart becomes a single off
     * slice as long as the whole duty window.
     */
    private fun setClockIfDutyDayHasNotStarted() {
        TimeSessionData.remainingDutyWindow = cycleRules.dutyWindowInMinutes.toLong()
        TimeSessionData.remainingDrivingWindow = cycleRules.dailyDrivingMinutes.toLong()

        timeClock.clockTotalProgressChart.clear()
        //Add a place holder for the off duty chunk before the cycle starts
        timeClock.clockTotalProgressChart.add(Progress(cycleRules.dutyWindowInMinutes.toLong(), ProgressStatus.off))
        timeClock.clockDrivingWindowTimeLeft = getFormattedTime(cycleRules.dailyDrivingHours)
        timeClock.clockCurrentStatusTimeLapse = getFormattedTime(timeClock.getEightHoursClockInMinutes(null))
        // cycleRules.dutyWindow is formatted through whichever getFormattedTime overload its type
        // selects.
        timeClock.clockDutyWindowRemainingTime = getFormattedTime(cycleRules.dutyWindow)

        //If the only chart element left is not off duty and the off duty window is not running
        if (TimeSessionData.progressDutyWindow.size == 1 && TimeSessionData.progressDutyWindow[0].status !== ProgressStatus.off &&
                !TimeSessionData.offDutyWindowIsRunning!!)
        //we just make the last day charts look like as finished
            TimeSessionData.progressDutyWindow[0].status = ProgressStatus.off
    }

    /**
     * Shows the off-duty window state: no duty or driving time left, with both texts at zero
     * hours.
     */
    private fun settOffDutyWindowMsg() {
        TimeSessionData.remainingDutyWindow = 0L
        TimeSessionData.remainingDrivingWindow = 0L
        timeClock.clockDutyWindowRemainingTime = timeClock.ZERO_HOURS
        timeClock.clockDrivingWindowTimeLeft = timeClock.ZERO_HOURS

        // A lone off slice is given the driving status while the off-duty window runs, which is
        // the reverse of the recoloring in setClockIfDutyDayHasNotStarted.
        if (TimeSessionData.progressDutyWindow.size == 1 && TimeSessionData.progressDutyWindow[0].status === ProgressStatus.off //if only have one element and is OFF duty
                && TimeSessionData.offDutyWindowIsRunning!!) {
            TimeSessionData.progressDutyWindow[0].status = ProgressStatus.driving
        }
    }

    /**
     * Walks the logs newest to oldest, adding up runs of off duty and sleeper in milliseconds and
     * comparing them directly with the timeClock limits. It returns as soon as a later rest run
     * combined with an earlier recorded one reaches minRestingSeconds, and otherwise returns null.
     * getStartOfDutyWindow only tests the result against null.
     */
    private fun startOfCurrentDutyWindowWithSplitBreakRule(logs: List<LogView>): DateTime? {
        var dayStart = DateTime()

        var calculatingStart = DateTime()
        var restSeconds: Long = 0
        var offDutyMinimumBreakLenght = timeClock.splitBreakMinimumBreakLenght
        var minimumSleeperSegmentAllowed = timeClock.minRestingSeconds

        var previousLogDate = DateTime()
        var previousRestSegment: Long = 0

        // previousLogDate starts at now, so the newest log's span runs to the current time.
        for (i in (logs.size - 1) downTo 0) {
            val log = logs[i].log
            val timestamp = log.timestamp
            val timeDifference = previousLogDate.millis - timestamp

            when (log.state) {
                LogState.SLEEPER.name, LogState.OFF_DUTY.name -> {
                    restSeconds += timeDifference
                    // Requires one earlier qualifying run. For example, with logs OFF 10:00, D
                    // 12:00, OFF 13:00 and now 15:00, the newest two-hour rest is recorded at the
                    // D log, and the older OFF adds two more hours toward the combined check.
                    if (previousRestSegment > 0) {
                        if (previousRestSegment + restSeconds >= minimumSleeperSegmentAllowed) {
                            return dayStart
                        }
                    }
                }

                else -> {
                    // only a long enough rest segment longer than the previous one moves the start
                    if (restSeconds >= offDutyMinimumBreakLenght && restSeconds > previousRestSegment) {
                        // Only a run that beats the recorded one replaces it, so
                        // previousRestSegment holds the longest qualifying run seen so far.
                        dayStart = calculatingStart
                        previousRestSegment = restSeconds
                    }
                    restSeconds = 0
                    // calculatingStart becomes the end of this non-rest log, which is the point
                    // the next recorded run is reported from.
                    calculatingStart = DateTime(previousLogDate.millis)

                }
            }

            previousLogDate = DateTime(timestamp)
        }

        return null
    }

    /**
     * Finds a completed split sleeper in one walk from newest to oldest. The first block tracks a
     * sleeper-only run within the long-segment limits, and the second tracks an off duty plus
     * sleeper run within the short-segment limits. The earlier start of the two is returned only
     * when both are found and their lengths add up to at least maxSleeperBreak.
     */
    private fun startOfCurrentDutyWindowWithSplitSleeperRule(logs: List<LogView>): DateTime? {
        var start1: DateTime? = null
        var start2: DateTime? = null
        var timeStampNow = DateTime()
        var calculatingStart = DateTime()

        var restSeconds2: Long = 0
        var restSeconds: Long = 0
        var previousRestSeconds1: Long = 0
        var previousRestSeconds2: Long = 0

        val minimumSleeperSegmentAllowed = timeClock.minSleeperBreakNewHos

        // Iterates a reversed copy, so the caller's list order is unchanged.
        logLoop@ for (it in logs.reversed()) {
            val log = it.log
            val timestamp = log.timestamp
            val timeDifference = timeStampNow.millis - timestamp

            // sleeper segment
            when (log.state) {

                LogState.SLEEPER.name -> {
                    restSeconds += timeDifference
                }

                else -> {
                    // Any non-sleeper log closes the sleeper run, including OFF_DUTY, while the
                    // second block keeps counting that same off-duty time. Only the first
                    // qualifying run is kept, because start1 is then non-null.
                    if (restSeconds >= minimumSleeperSegmentAllowed && restSeconds <= timeClock.maxSleeperBreak && start1 == null) {
                        start1 = calculatingStart // found a valid first segment of sleeper
                        previousRestSeconds1 = restSeconds
                    }
                    if (start1 != null && start2 != null) {
                        break@logLoop
                    }
                    restSeconds = 0
                }
            }

            // off duty and sleeper segment
            when (log.state) {

                LogState.SLEEPER.name, LogState.OFF_DUTY.name -> {
                    restSeconds2 += timeDifference
                }

                else -> {
                    // The short segment must be shorter than the long-segment minimum, so a single
                    // run never fills both roles.
                    if (restSeconds2 >= timeClock.minSplitSleeperSecondSegment && restSeconds2 < minimumSleeperSegmentAllowed && start2 == null) {
                        start2 = calculatingStart // found a valid segment of sleeper
                        previousRestSeconds2 = restSeconds2
                    }
                    if (start1 != null && start2 != null) {
                        break@logLoop
                    }
                    // Moved only after the first block has read it, so both blocks report a run
                    // from the same non-rest boundary. Before any non-rest log, calculatingStart
                    // is now.
                    calculatingStart = DateTime(timestamp)
                    restSeconds2 = 0
                }
            }

            timeStampNow = DateTime(timestamp)
        }

        // The lengths are in milliseconds of log time and are compared directly with
        // timeClock.maxSleeperBreak.
        if (start1 != null && start2 != null && previousRestSeconds2 + previousRestSeconds1 >= timeClock.maxSleeperBreak) {

            return if (start1.compareTo(start2) < 0) start1
            else start2
        }

        return null
    }

    /**
     * Returns the window start in epoch milliseconds (null when none is found) and whether it
     * comes from a split break. A null currentTime means "now" and enables side effects: starting
     * SPLIT_BREAK exemptions and posting SplitSleeperCompleted. Queries for a given time pass that
     * time and get only the calculation.
     */
    fun getStartOfDutyWindow(currentTime: DateTime?): Pair<Long?, Boolean> {

        val dateTime = currentTime ?: DateTime()
        val startOfDutyWindowWithoutExceptions = getStartOfDutyWindowWithoutExceptions(dateTime)
        if (startOfDutyWindowWithoutExceptions != null) {

            var start = startOfDutyWindowWithoutExceptions

            val isForNow = currentTime == null
            var activeExceptions = ElectronicDeviceManager.instance.loggingDevice.fetchAllExceptions(dateTime.minusDays(1), dateTime)
            if (currentTime != null) {
                // For a past time, exemptions that begin after it are dropped so the result
                // reflects what was known then.
                activeExceptions = activeExceptions.filter { x -> x.fromTimestamp <= currentTime.toDate() }
            }
            var isSplitBreak = false

            // split break exemptions
            val splitBreakExemptions =
                activeExceptions.filter { x -> x.type == ExemptionType.SPLIT_BREAK.name }

            // The last split break in the fetched list moves the start only if it is later than
            // the log-based start. Its notes value decides the split flag.
            if (splitBreakExemptions.isNotEmpty()) {
                val lastSB = DateTime(splitBreakExemptions.last().fromTimestamp).millis
                if (lastSB > start) {
                    isSplitBreak = splitBreakExemptions.last().notes == "SB"
                    start = lastSB
                }
            }

            if (isForNow) {
                // with an active oil field exemption a completed split break starts a new window
                val activeOSR =
                    activeExceptions.filter { it.type == ExemptionType.OIL_FIELD.name && it.active }

                // With an active oil field exemption, a satisfied split-break rule since the
                // current start opens a new window now and records it as a SPLIT_BREAK exemption.
                if (activeOSR.isNotEmpty() &&
                        startOfCurrentDutyWindowWithSplitBreakRule(timeRepository.getLogsAfterTimestamp(DateTime(start), DateTime())) != null) {
                    subscriptions.add(ElectronicDeviceManager.instance.loggingDevice.startExemption(ExemptionType.SPLIT_BREAK, true).subscribe({}, { throwable -> throwable.printStackTrace() }))
                    return Pair(DateTime().millis, false)
                }

                // Both rule checks read logs synchronously from the current start up to now.
                val splitSleeperSegment = startOfCurrentDutyWindowWithSplitSleeperRule(timeRepository.getLogsAfterTimestamp(DateTime(start), DateTime()))

                if (splitSleeperSegment != null) {
                    NotificationManager().eventBus.post(SplitSleeperCompleted)
                    lastSBCompletedAlertTime = dateTime

                    // The exemption is stamped at the segment start with zero coordinates and the
                    // note "SB", which is the note value the split-break branch above checks.
                    // Errors from the request are printed and otherwise ignored.
                    subscriptions.add(ElectronicDeviceManager.instance.loggingDevice.startExemptionWithCoordinates(ExemptionType.SPLIT_BREAK, true, 0.0, 0.0, splitSleeperSegment, "SB").subscribe({}, { throwable -> throwable.printStackTrace() }))

                    return Pair(splitSleeperSegment.millis, true)
                }
            }
            // Reached when no live rule fires or when the call is for a given time.
            return Pair(start, isSplitBreak)
        }

        return Pair(null, false)
    }

    /**
     * Walks up to two days of logs newest to oldest. Each off-duty or sleeper log adds to a
     * running rest total, and any other state resets it and becomes the candidate start. Once the
     * rest reaches dailyOffDutyHours, the oldest duty log after that rest is the start, or null if
     * the rest runs up to now.
     */
    private fun getStartOfDutyWindowWithoutExceptions(currentTime: DateTime): Long? {
        val since = currentTime.minusDays(2)
        val logViewStates = timeRepository.getLogsAfterTimestamp(since, currentTime)

        if (logViewStates != null) {

            var endTime = currentTime.toDate()
            var lastDutyLog: LogView? = null
            var lastOffDutyTotal = Duration(0L)

            // walks the logs from the newest to the oldest
            for (i in logViewStates.indices) {
                // Indexing from the end visits the newest log first, and endTime carries each
                // log's end, starting at currentTime.
                val logViewState = logViewStates[logViewStates.size - 1 - i]

                val date = Date(logViewState.log.timestamp)
                var driverStatus = LogState.valueOf(LogsUtils.getDriverStatus(logViewState.state))

                val duration = LogsUtils.getLogDuration(date, endTime)

                if (driverStatus === LogState.OFF_DUTY || driverStatus === LogState.SLEEPER) {
                    lastOffDutyTotal = lastOffDutyTotal.plus(duration)

                    // standardHours truncates, so 9 h 59 min of rest does not reach a 10-hour
                    // rule. Example: OFF for 12 h, then ON at 08:00, then D at 09:00 returns
                    // 08:00.
                    if (lastOffDutyTotal.standardHours >= cycleRules.dailyOffDutyHours) {
                        return if (lastDutyLog != null)
                            Date(lastDutyLog.log.timestamp).time
                        else
                            null
                    }
                } else {
                    // Any non-rest state, exempt or not, breaks the rest run.
                    lastOffDutyTotal = Duration(0L)
                    lastDutyLog = logViewState
                }
                endTime = Date(logViewState.log.timestamp)
            }

            // No qualifying rest within two days: the window starts at the oldest duty log
            // fetched.
            if (lastDutyLog != null) {
                return Date(lastDutyLog.log.timestamp).time
            }


        }
        return null
    }

    /**
     * Starts from the rule window in minutes and adds twoHoursInMinutes for SHORT_HAUL_2_HRS and
     * again for adverse weather, because areNewHOSRulesEffective returns true. For example, a base
     * of 840 and twoHoursInMinutes of 120 with both exemptions gives 1080.
     */
    private fun getMaxDutyWindowDuration(currentTime: DateTime?): Long {
        var shortHaulActive = false
        var shortHaul2HoursActive = false
        var adverseWeatherActive = false

        if (currentTime != null) {
            // find the exemptions from before the start of the duty window up to the given time
            val dayStart = DateTime(getStartOfDutyWindow(currentTime).first)
            val allExemptions =
                ElectronicDeviceManager.instance.loggingDevice.fetchAllExceptions(dayStart.minusHours(cycleRules.dailyOffDutyHours), currentTime)

            // Each exemption sets at most one flag through the else-if chain. Invalidated or
            // concrete short haul executions do not count.
            for (exemption in allExemptions) {
                if (exemption.type == ExemptionType.SHORT_HAUL_EXECUTION.name && exemption.notes != ExemptionNote.INVALIDATED.note &&
                        exemption.notes != ExemptionNote.CONCRETE.note) {
                    shortHaulActive = true
                } else if (exemption.type == ExemptionType.SHORT_HAUL_2_HRS.name) {
                    shortHaul2HoursActive = true
                } else if (exemption.type == ExemptionType.ADVERSE_WEATHER.name) {
                    adverseWeatherActive = true
                }
            }
        } else {
            // The live path reads adverse weather from the device's active exemptions, but takes
            // the short-haul flags cached by checkActiveExceptions.
            for (exemption in ElectronicDeviceManager.instance.loggingDevice.activeExemptions()) {
                if (exemption.type == ExemptionType.ADVERSE_WEATHER.name) {
                    adverseWeatherActive = true
                }
            }
            shortHaulActive = timeClock.isShortHaulActive
            shortHaul2HoursActive = timeClock.is16HrRuleActive
        }

        var dutyWindow: Long = timeClock.cycleRules.dutyWindowInMinutes.toLong()

        if (shortHaul2HoursActive) {
            dutyWindow += timeClock.twoHoursInMinutes
        }

        // shortHaulActive is only consulted in this branch, which runs only when
        // areNewHOSRulesEffective returns false.
        if (!areNewHOSRulesEffective()) {
            if (shortHaulActive) {
                dutyWindow -= timeClock.twoHoursInMinutes
            }
        } else {
            if (adverseWeatherActive) {
                dutyWindow += timeClock.twoHoursInMinutes
            }
        }

        return dutyWindow
    }

    /**
     * Adverse weather adds twoHoursInMinutes to the daily driving limit. A given time checks
     * exemptions covering that time, and null uses the cached flag.
     */
    private fun getMaxDrivingWindowDuration(currentTime: DateTime?): Long {
        val adverseWeatherActive = if (currentTime != null)
            getExceptionsByDate(currentTime).contains(ExemptionType.ADVERSE_WEATHER)
        else
            timeClock.isAdverseWeatherActive

        if (!adverseWeatherActive) {
            return timeClock.cycleRules.dailyDrivingMinutes.toLong()
        }

        return (timeClock.twoHoursInMinutes + timeClock.cycleRules.dailyDrivingMinutes).toLong()
    }

    /**
     * Returns the types of exemptions that started strictly before dateTime and have either no end
     * or an end after it. Every type key must match an ExemptionType constant, because valueOf
     * throws otherwise.
     */
    fun getExceptionsByDate(dateTime: DateTime): List<ExemptionType> {
        val allExemptions =
            ElectronicDeviceManager.instance.loggingDevice.currentExemptions()

        val allExemptionsByDate = mutableListOf<ExemptionType>()

        if (allExemptions.isNotEmpty()) {
            // There is at least one exception
            for (exemption in allExemptions) {

                // Example: an exemption from 10:00 to 12:00 is included at 11:59 but excluded at
                // 12:00, since its end is not after that time.
                if (DateTime(exemption.fromTimestamp).isBefore(dateTime)) {
                    val toTimestamp = exemption.toTimestamp
                    if (toTimestamp != null && !DateTime(toTimestamp).isAfter(dateTime)) {
                        continue
                    }

                    allExemptionsByDate.add(ExemptionType.valueOf(exemption.type.toExemptionKey()))
                }
            }
        }

        return allExemptionsByDate
    }

    // checking elapsed time for sleeper duration
    fun currentSleeperDurationInMillis(): Long {
        var currentTime = DateTime()

        val dateTime =
            getStartOfDutyWindow(currentTime).first ?: currentTime.millis

        val logs = timeRepository.getLogsAfterTimestamp(DateTime(dateTime), currentTime)

        var earliestLogTimestamp: Long? = null
        // The walk stops at the first non-sleeper log, so earliestLogTimestamp ends as the start
        // of the unbroken run.
        for (log in logs.reversed()) {
            if (log.state == LogState.SLEEPER.name) {
                earliestLogTimestamp = log.log.timestamp
            } else {
                break
            }
        }

        if (earliestLogTimestamp != null) {
            return currentTime.millis - earliestLogTimestamp
        }

        return 0
    }

    // checking remaining duty window
    fun getRemainingDutyWindowInMinutes(currentTime: DateTime): Long {
        var maxDutyWindowDuration = getMaxDutyWindowDuration(currentTime)

        val dutyStart = getStartOfDutyWindow(currentTime)

        var remainingMsDutyWindow = maxDutyWindowDuration
        var timeNotCountableForSleeper = 0
        var timeWellWaitingNotCountable = 0L

        dutyStart.first?.let {
            val logs = timeRepository.getLogsAfterTimestamp(DateTime(it), currentTime)
            timeNotCountableForSleeper = findSleeperTimeNotCountableForClock(logs, currentTime, dutyStart.second).first
            var wellWaitingTimeStampStart = 0L

            // A span starts at the first exempt log of a run and ends at the next log of any other
            // kind. A run still open at the end extends to currentTime.
            for (log in logs) {
                if (((log.log.state == LogState.OFF_DUTY.name && log.log.exemptionType == ExemptionType.WELL_WAITING.name) ||
                        log.log.exemptionType == ExemptionType.AGRICULTURE_EXECUTION.name || log.log.exemptionType == ExemptionType.AGRICULTURE.name)) {
                    if (wellWaitingTimeStampStart == 0L) wellWaitingTimeStampStart = log.log.timestamp
                    continue
                }
                if (wellWaitingTimeStampStart != 0L) {
                    val differenceFromStart = log.log.timestamp - wellWaitingTimeStampStart
                    timeWellWaitingNotCountable += differenceFromStart
                    wellWaitingTimeStampStart = 0
                }
            }
            if (wellWaitingTimeStampStart != 0L) {
                timeWellWaitingNotCountable += currentTime.millis - wellWaitingTimeStampStart}
        }



        // Worked example: window 840, start 06:00, now 14:00 (480 minutes), 60 exempt minutes and
        // 30 sleeper minutes give 840 minus 390, which is 450. The millisecond total is truncated
        // to whole minutes.
        if (dutyStart.first != null) {
            // the sleeper time not countable is in minutes
            remainingMsDutyWindow -= (currentTime.millis - (dutyStart.first as Long) - timeWellWaitingNotCountable - timeNotCountableForSleeper * 60000L) / (1000 * 60) // in minutes
        }

        return remainingMsDutyWindow
    }

    /***
     *
     * @param timestamp time to calculate for, now when null
     * @param forWarning reports a required break whenever the break limit is reached before the driving limit
     */
    fun getRemainingDrivingWindowInMinutes(
        timestamp: DateTime?, forWarning: Boolean = false
    ): Pair<Long, Boolean> {

        // Because areNewHOSRulesEffective returns true, every call is answered by the
        // new-regulation calculation, and the remainder of this method runs only when that check
        // returns false.
        if (areNewHOSRulesEffective()) return calculateRemainingTimeFrameLeftNewRegulation(
            timestamp, forWarning
        )

        val timeNow = timestamp ?: DateTime()

        // Typed Any so it can hold either the Long start or the DateTime fallback, both of which
        // Joda's DateTime constructor accepts.
        val dayStart: Any = this.getStartOfDutyWindow(timeNow).first ?: timeNow

        val logs = this.timeRepository.getLogsAfterTimestamp(DateTime(dayStart), timeNow)

        // Converts the eight-hour clock limit to milliseconds so it can be compared with the log
        // time spans below.
        val normalizedTime = timeClock.getEightHoursClockInMinutes(timeNow) * 60000L
        var lastDutyTimestamp: Long? = null
        var previousTimeStamp: Long = timeNow.millis

        val driving = LogsUtils.getStateDuration(logs, LogState.DRIVING, timeNow.toDate()).standardMinutes

        val onCurrentDuty = (getMaxDrivingWindowDuration(timeNow) - driving) * 60000L

        var timeOff = 0L
        // Walks back from now, moving lastDutyTimestamp to each older duty log, until 30
        // consecutive minutes of rest are found. Elapsed time since that duty start is then
        // charged against the limit.
        for (it in logs.reversed()) {
            val timeDiff = previousTimeStamp - it.log.timestamp
            if (it.state != LogState.OFF_DUTY.name && it.state != LogState.OFF_DUTY_AG.name &&
                    it.state != LogState.OFF_DUTY_PC.name && it.state != LogState.SLEEPER.name &&
                    it.log.exemptionType != ExemptionType.AGRICULTURE_EXECUTION.name) {
                lastDutyTimestamp = it.log.timestamp
                timeOff = 0L
            } else {
                timeOff += timeDiff
                //should be over 30 minutes to break driving time
                if (timeOff >= 30 * 60 * 1000) {
                    break
                }
            }
            previousTimeStamp = it.log.timestamp
        }

        // With no duty log found, the elapsed term is zero and the full limit remains.
        var remainingTime = normalizedTime - (timeNow.millis - (lastDutyTimestamp ?: timeNow.millis))
        var breakRequired = false
        var enoughRemaining = true
        // Unless forWarning is set, a break is flagged only when less than one minute remains.
        if (!forWarning) {
            enoughRemaining = remainingTime < 1000 * 60
        }
        // The smaller of the break limit and the driving limit wins, and a break is reported only
        // when the break limit is the binding one.
        if (onCurrentDuty < remainingTime) {
            remainingTime = onCurrentDuty
        } else {
            breakRequired = enoughRemaining
        }

        // Rounds up to whole minutes and floors at zero. For example, 90,001 ms is 1.5 minutes and
        // gives 2.
        return Pair(maxOf(0L, Math.ceil(remainingTime / 60000.0).toLong()), breakRequired)
    }

    /**
     * Counts only driving time, walking back until 30 consecutive non-driving minutes are found.
     * On-duty time counts as non-driving here. If the eight-hour clock gave 480 minutes and 300
     * minutes had been driven since the last such break, 180 minutes would remain; with a
     * 660-minute limit and 300 minutes driven (360 left), the break limit binds.
     */
    private fun calculateRemainingTimeFrameLeftNewRegulation(timestamp: DateTime?, forWarning: Boolean = false): Pair<Long, Boolean> {

        val timeNow = timestamp ?: DateTime()

        val dayStart: Any = this.getStartOfDutyWindow(timeNow).first ?: timeNow

        val logs = this.timeRepository.getLogsAfterTimestamp(DateTime(dayStart), timeNow)

        val normalizedTime = timeClock.getEightHoursClockInMinutes(timeNow) * 60000L

        var previousTimeStamp: Long = timeNow.millis

        val driving = LogsUtils.getStateDuration(logs, LogState.DRIVING, timeNow.toDate()).standardMinutes

        val onCurrentDuty = (getMaxDrivingWindowDuration(timeNow) - driving) * 60000L

        // drivingFromBeginning holds milliseconds of counted driving since the last 30-minute
        // break, or since the window start if there is none.
        var drivingFromBeginning = 0L
        var timeOff = 0L

        // count driving time back to the last break of 30 minutes
        for (it in logs.reversed()) {
            val timeDiff = previousTimeStamp - it.log.timestamp
            // The excluded states are all non-driving states, and agriculture execution is
            // excluded too, so driving under that exemption does not count.
            if (it.state != LogState.OFF_DUTY.name && it.state != LogState.ON_DUTY_YM.name &&
                    it.state != LogState.OFF_DUTY_AG.name && it.state != LogState.ON_DUTY.name &&
                    it.state != LogState.ON_DUTY_SH.name && it.state != LogState.OFF_DUTY_PC.name &&
                    it.state != LogState.SLEEPER.name &&
                    it.log.exemptionType != ExemptionType.AGRICULTURE_EXECUTION.name) {
                drivingFromBeginning += timeDiff
                timeOff = 0L
            } else {
                timeOff += timeDiff

                if (timeOff >= 30 * 60 * 1000) {
                    break
                }
            }
            previousTimeStamp = it.log.timestamp
        }

        // Same binding rules as the older path: if the break limit is tighter than the driving
        // limit, breakRequired follows enoughRemaining, which is always true when forWarning is
        // set.
        var remainingTime = normalizedTime - drivingFromBeginning
        var breakRequired = false
        var enoughRemaining = true
        if (!forWarning) {
            enoughRemaining = remainingTime < 1000 * 60
        }
        if (onCurrentDuty < remainingTime) {
            remainingTime = onCurrentDuty
        } else {
            breakRequired = enoughRemaining
        }

        // Result in whole minutes, rounded up and never negative.
        return Pair(maxOf(0L, Math.ceil(remainingTime / 60000.0).toLong()), breakRequired)
    }

    /**
     * Returns the driving limit at currentTime minus the minutes driven since that time's window
     * start. The result is not clamped, so it goes negative past the limit. With no window start,
     * the full limit is returned.
     */
    fun getRemainingDrivingTimeForTowerInMinutes(currentTime: DateTime): Long {
        var maxDrivingWindowDuration = getMaxDrivingWindowDuration(currentTime)

        val dutyStart = getStartOfDutyWindow(currentTime)

        if (dutyStart.first != null) {

            val logs = timeRepository.getLogsAfterTimestamp(DateTime(dutyStart.first), currentTime)

            return maxDrivingWindowDuration - LogsUtils.getStateDuration(logs, LogState.DRIVING, currentTime.toDate()).standardMinutes
        }

        return maxDrivingWindowDuration
    }

    /**
     * The stop request is subscribed right away and kept in the shared composite until clean runs.
     */
    fun turnOffException(uuid: String) {
        subscriptions.add(timeRepository.stopExceptions(uuid).subscribe())
    }

    /**
     * Fetches the current exemptions and stops only the adverse-weather ones. It runs when no duty
     * window start is found, because the extra window time belongs to a duty day.
     */
    private fun turnOffActiveExceptions() {
        subscriptions.add(timeRepository.getCurrentExceptions().subscribe(object : Action1<List<LogExemption>> {
            override fun call(exemptions: List<LogExemption>?) {
                if (exemptions != null && !exemptions.isEmpty()) {
                    val exemptionArray = exemptions.toTypedArray()
                    for (i in exemptionArray.indices) {
                        val exemption = exemptionArray[i]
                        val exemptionType = ExemptionType.valueOf(exemption.type.toExemptionKey())
                        // Every exemption type key has to map to an ExemptionType constant,
                        // because valueOf throws otherwise.
                        if (exemptionType == ExemptionType.ADVERSE_WEATHER) {
                            turnOffException(exemption.uuid)
                        }
                    }
                }
            }
        }, Action1<Throwable> { throwable -> throwable.printStackTrace() }))
    }

    /**
     * Rebuilds the cached exemption flags that the live duty and driving limits read, then
     * restarts the status subscription so bind uses them. The window start uses the live call, so
     * it can start split-break exemptions.
     */
    private fun checkActiveExceptions() {
        val dayStart = DateTime(getStartOfDutyWindow(null).first)

        val allExemptions =
                ElectronicDeviceManager.instance.loggingDevice.fetchAllExceptions(dayStart.minusHours(cycleRules.dailyOffDutyHours), DateTime.now().plusMinutes(1))

        // The flags are cleared first, so an exemption that has ended stops counting on this pass.
        timeClock.isAdverseWeatherActive = false
        timeClock.isShortHaulActive = false
        timeClock.is16HrRuleActive = false

        // The search runs from dailyOffDutyHours before the window start to one minute past now.
        // Adverse weather counts only while active, and short haul execution only when it is not
        // invalidated or concrete.
        for (exemption in allExemptions) {
            if (exemption.type == ExemptionType.ADVERSE_WEATHER.name && exemption.active) {
                timeClock.isAdverseWeatherActive = true
            } else if (exemption.type == ExemptionType.SHORT_HAUL_EXECUTION.name && exemption.notes != ExemptionNote.INVALIDATED.note &&
                    exemption.notes != ExemptionNote.CONCRETE.note) {
                timeClock.isShortHaulActive = true
            } else if (exemption.type == ExemptionType.SHORT_HAUL_2_HRS.name) {
                timeClock.is16HrRuleActive = true
            }
        }
        runTimeClock()
    }

    /**
     * Walks logs from the last cycleDays newest to oldest, adding all non-rest time (driving and
     * on duty) until a weekly off-duty rest is found. It stores the cycle start and the remaining
     * cycle hours and seconds, then posts RemainingCycleTimeUpdated. The work completes
     * asynchronously through cycleSubscription.
     */
    fun checkForDayStartCycle() {

        cycleSubscription.set(timeRepository.getLogsAfterTimestamp(DateTime().minusDays(cycleRules.cycleDays)).subscribe(object : Action1<List<LogView>> {
            override fun call(logViewStates: List<LogView>?) {
                if (logViewStates != null) {

                    var endTime = Date()
                    var maxDrivingCycle = Duration(0L)
                    var lastDutyLog: LogView? = null
                    var lastOffDutyTotal = Duration(0L)

                    for (i in logViewStates.indices) {
                        val logViewState = logViewStates[logViewStates.size - 1 - i]

                        val driverStatus = LogState.valueOf(LogsUtils.getDriverStatus(logViewState.state))
                        val duration = LogsUtils.getLogDuration(Date(logViewState.log.timestamp), endTime)

                        // Agriculture execution logs are treated as rest for the cycle, like off
                        // duty and sleeper.
                        if (driverStatus !== LogState.OFF_DUTY && driverStatus !== LogState.SLEEPER && logViewState.log.exemptionType != ExemptionType.AGRICULTURE_EXECUTION.name) {
                            maxDrivingCycle = maxDrivingCycle.plus(duration)
                            lastOffDutyTotal = Duration(0L)
                            lastDutyLog = logViewState
                        } else {
                            // breaking loop according to cycle setup off duty hours
                            lastOffDutyTotal = lastOffDutyTotal.plus(duration)
                            // Only a single unbroken rest run of weeklyOffDutyHours ends the
                            // cycle, because any duty log resets lastOffDutyTotal.
                            if (lastOffDutyTotal.standardHours >= cycleRules.weeklyOffDutyHours) {
                                break
                            }
                        }

                        endTime = Date(logViewState.log.timestamp)
                    }

                    if (lastDutyLog != null) {
                        TimeSessionData.dayStartCycle = Date(lastDutyLog.log.timestamp).time
                        // Example: a 70-hour cycle with 65 h 30 min counted gives 5 hours (70
                        // minus 65), and 252,000 minus 235,800, which is 16,200 seconds. Both
                        // values are floored at zero below.
                        TimeSessionData.remainingCycleHours = cycleRules.weeklyDrivingHours - maxDrivingCycle.standardHours.toInt()
                        TimeSessionData.remainingCycleSeconds = cycleRules.weeklyDrivingHours * 3600 - maxDrivingCycle.standardSeconds.toInt()

                        if (TimeSessionData.remainingCycleHours!! <= 0) {
                            TimeSessionData.remainingCycleHours = 0
                        }
                        if (TimeSessionData.remainingCycleSeconds!! <= 0) {
                            TimeSessionData.remainingCycleSeconds = 0
                        }
                    } else {
                        TimeSessionData.cleanCycleData()
                    }

                    // Posted whether or not a duty log was found, and it reads the hours after
                    // cleanCycleData in the empty case.
                    NotificationManager().eventBus.post(RemainingCycleTimeUpdated(TimeSessionData.remainingCycleHours!!))
                }
            }
        }, Action1<Throwable> { throwable -> throwable.printStackTrace() }))
    }

    /**
     * Synchronous version of checkForDayStartCycle for a given day. It returns the remaining cycle
     * seconds (floored at zero) and the timestamp of the oldest counted duty log, or today when
     * there is none. Shared state is not touched.
     */
    fun checkForDayStartCycleWithDate(today: DateTime): Pair<Int, Date> {

        var remainingCycleSeconds = cycleRules.weeklyDrivingHours * 3600
        var currentTime = today.toDate()
        var lastEndTime = today.toDate()

        val logViewStates = this.timeRepository.getLogsAfterTimestamp(today.minusDays(cycleRules.cycleDays), today)

        logViewStates?.let {

            var maxDrivingCycle = Duration(0L)
            var lastDutyLog: LogView? = null
            var lastOffDutyTotal = Duration(0L)

            for (i in it.indices) {
                val logViewState = logViewStates[logViewStates.size - 1 - i]

                val driverStatus = LogState.valueOf(LogsUtils.getDriverStatus(logViewState.state))
                val duration =
                    LogsUtils.getLogDuration(Date(logViewState.log.timestamp), lastEndTime)

                if (driverStatus !== LogState.OFF_DUTY && driverStatus !== LogState.SLEEPER && logViewState.log.exemptionType != ExemptionType.AGRICULTURE_EXECUTION.name) {
                    maxDrivingCycle = maxDrivingCycle.plus(duration)
                    lastOffDutyTotal = Duration(0L)
                    lastDutyLog = logViewState
                    // currentTime moves back with each duty log, so it ends at the start of the
                    // cycle's oldest duty log.
                    currentTime = Date(logViewState.log.timestamp)
                } else {
                    // breaking loop according to cycle setup off duty hours
                    lastOffDutyTotal = lastOffDutyTotal.plus(duration)
                    if (lastOffDutyTotal.standardHours >= cycleRules.weeklyOffDutyHours) {
                        break
                    }
                }

                lastEndTime = Date(logViewState.log.timestamp)
            }
            if (lastDutyLog != null) {
                remainingCycleSeconds = cycleRules.weeklyDrivingHours * 3600 -
                        maxDrivingCycle.standardSeconds.toInt()
                if (remainingCycleSeconds <= 0) remainingCycleSeconds = 0
            }
        }
        // With no duty log, the full weekly allowance in seconds is returned.
        return Pair(remainingCycleSeconds, currentTime)

    }

    /**
     * Scans logs oldest first and adds up two kinds of sleeper time that do not count against the
     * duty window. The first is a rest run containing sleeper that is long enough for a short
     * segment but below the long-segment minimum. The second is a sleeper-only run within the
     * long-segment limits. Either one also counts if it is still open at the last log. It returns
     * the total minutes and the lengths in minutes of any short and long segments that fit the
     * limits.
     */
    fun findSleeperTimeNotCountableForClock(logs: List<LogView>, currentTime: DateTime, startIsSplitSleeper: Boolean): Triple<Int, Long, Long> {

        var segment = 1
        var segment2 = 1
        var sleeperTimeNotCountable: Long = 0
        var previousSegment1Length: Long = 0
        var previousSegment2Length: Long = 0

        var currentSegment = 0L
        var currentSegment2 = 0L
        var hasSleeperInSegments = 0
        var lastTimeItem = 0

        for ((i, element) in logs.withIndex()) {
            val state = element.state
            val isLastItem = i == logs.size - 1

            // The first block stops tracking after it counts one run, because segment drops to 0.
            // Later rest runs are then ignored.
            if (segment == 1) {
                // this block calculates the first segment of off duty and sleeper time
                val isRest = state == LogState.SLEEPER.name || state == LogState.OFF_DUTY.name ||
                        state == LogState.OFF_DUTY_PC.name || state == LogState.OFF_DUTY_AG.name

                if (isRest) {
                    if (isLastItem) {
                        currentSegment += currentTime.millis - element.log.timestamp
                    } else {
                        currentSegment += logs[i + 1].log.timestamp - element.log.timestamp
                    }
                    if (state == LogState.SLEEPER.name) {
                        hasSleeperInSegments = 1
                    }
                }

                // A run is judged when a non-rest log ends it or the list ends. Runs outside the
                // range, or without any sleeper, are discarded.
                if (!isRest || isLastItem) {
                    if ((currentSegment >= timeClock.minSplitSleeperSecondSegment && currentSegment < timeClock.minSleeperBreakNewHos || isLastItem) &&
                            hasSleeperInSegments == 1) {
                        sleeperTimeNotCountable += currentSegment

                        if (currentSegment >= timeClock.minSplitSleeperSecondSegment && currentSegment < timeClock.minSleeperBreakNewHos) {
                            previousSegment1Length = currentSegment
                        }
                        // Records whether the final open run was counted here, so the sleeper
                        // block does not add the same trailing time again.
                        lastTimeItem = if (isLastItem) 1
                        else 0
                        segment = 0
                    }
                    currentSegment = 0
                    hasSleeperInSegments = 0
                }
            }

            // Tracks sleeper-only runs separately and also stops after the first counted one.
            if (segment2 == 1) {
                // this block calculates the sleeper segment of the split sleeper option
                val isSleeper = state == LogState.SLEEPER.name

                if (isSleeper) {
                    if (isLastItem) {
                        currentSegment2 += currentTime.millis - element.log.timestamp
                    } else {
                        currentSegment2 += logs[i + 1].log.timestamp - element.log.timestamp
                    }
                }

                // While inside a sleeper run it skips to the next log. At the last log it also
                // skips when the first block already counted the open run. Example: a final
                // sleeper log counted by the first block makes lastTimeItem 1, so it is not added
                // twice.
                if (isSleeper && (!isLastItem || lastTimeItem != 0)) {
                    continue
                }

                // Each non-sleeper log resets the length, so only unbroken sleeper runs are
                // measured.
                if (currentSegment2 >= timeClock.minSleeperBreakNewHos && currentSegment2 <= timeClock.maxSleeperBreak || isLastItem) {
                    sleeperTimeNotCountable += currentSegment2

                    if (currentSegment2 >= timeClock.minSleeperBreakNewHos && currentSegment2 <= timeClock.maxSleeperBreak) {
                        previousSegment2Length = currentSegment2
                    }
                    segment2 = 0
                }
                currentSegment2 = 0
            }
        }

        // Integer division truncates each millisecond total to whole minutes, so 89,999 ms counts
        // as 1.
        return Triple(
            (sleeperTimeNotCountable / (60 * 1000)).toInt(), // convert milliseconds to min
            previousSegment1Length / (60 * 1000),
            previousSegment2Length / (60 * 1000)
        )
    }

    /**
     * Releases every subscription this manager owns, and the checks keep teardown from repeating.
     */
    fun clean() {
        // An unsubscribed CompositeSubscription unsubscribes anything added later. Skipping empty
        // composites keeps an unused one usable for later requests.
        if (subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe()
        }

        if (!logSubscription.isUnsubscribed) {
            logSubscription.unsubscribe()
        }

        if (!bindSubscription.isUnsubscribed) {
            bindSubscription.unsubscribe()
        }

        if (!cycleSubscription.isUnsubscribed) {
            cycleSubscription.unsubscribe()
        }
    }

    /**
     * Builds the pie chart lazily from TimeSessionData.progressDutyWindow when subscribed, so it
     * reflects the chart stored by the latest bind.
     */
    val chartData: Observable<PieData>
        get() = Observable.fromCallable<PieData> {
            val entries = ArrayList<PieEntry>()
            val colors = ArrayList<Int>()

            // Non-positive slices are skipped, which keeps entries and colors aligned one to one.
            for (progress in TimeSessionData.progressDutyWindow) {
                if (progress.value > 0) {
                    entries.add(PieEntry(progress.value.toFloat()))

                    when (progress.status) {
                        ProgressStatus.off -> {
                            colors.add(Color.rgb(186, 186, 186))
                        }
                        ProgressStatus.onDuty -> {
                            colors.add(Color.rgb(131, 101, 205))
                        }
                        ProgressStatus.current -> colors.add(Color.rgb(255, 255, 255))
                        ProgressStatus.sleeper -> {
                            colors.add(Color.rgb(219, 190, 55))
                        }
                        else -> {
                            colors.add(Color.rgb(99, 205, 101))
                        }
                    }
                }
            }

            // The label applies to the whole data set, and value text on the slices is turned off.
            val dataSet = PieDataSet(entries, "Time")
            dataSet.setColors(colors)
            dataSet.setDrawValues(false)

            PieData(dataSet)
        }

    /**
     * Lays out a blank first line, the clock text and the status label, then styles the clock and
     * the label. Text is black for on duty or sleeper and white otherwise.
     */
    fun updateCenterTextStatus(currentStatus: String): SpannableString {
        val textTopMargin =
            String.format(Locale.getDefault(), "    \n%s\n%s\n", timeClock.clockCurrentStatusTimeLapse, currentStatus)
        val spannableString = SpannableString(textTopMargin)

        val titleColor = if (currentStatus.contains("ON DUTY", ignoreCase = true) ||
                currentStatus.contains("SLEEPER", ignoreCase = true)) Color.BLACK
        else Color.WHITE
        // The leading four spaces and a newline take five characters, so the clock text starts at
        // index 5. For example, a clock text of length 4 spans 5 to 9.
        val timeLen = 5 + timeClock.clockCurrentStatusTimeLapse.length

        spannableString.setSpan(RelativeSizeSpan(2.2f), 5, timeLen, 0)
        spannableString.setSpan(ForegroundColorSpan(titleColor), 5, timeLen, 0)
        spannableString.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 5, timeLen, 0)

        // The status label starts after the newline that follows the clock text, at timeLen + 1,
        // and runs for its own length.
        spannableString.setSpan(ForegroundColorSpan(titleColor), timeLen + 1, (timeLen + 1) + currentStatus.length, 0)
        spannableString.setSpan(RelativeSizeSpan(1.1f), timeLen + 1, (timeLen + 1) + currentStatus.length, 0)
        spannableString.setSpan(StyleSpan(android.graphics.Typeface.BOLD), timeLen + 1, (timeLen + 1) + currentStatus.length, 0)

        return spannableString
    }

}
