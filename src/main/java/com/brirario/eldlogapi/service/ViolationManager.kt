/*
 * Watches hours-of-service limits and turns the remaining time into warnings, stored violations
 * and follow-up checks. Each check asks the time clock manager for remaining driving, duty-window
 * and cycle time, runs the warning logic first and then the violation logic, and replaces all
 * pending timers with new ones that re-run the whole check when a threshold is reached. A warning
 * posts an event and a local notification once per cause and duty day. A violation is written to
 * Realm only if none of the same type lies near the same time and the driver was driving then.
 * Checks run at construction, on foreground, on every Log posted to the event bus, and from
 * timers, and going to background cancels the timers.
 */
package com.brirario.eldlogapi.service

import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.eldconnection.deviceLiveData
import com.brirario.eldlogapi.location
import com.brirario.eldlogapi.model.LocalNotificationMessage
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.model.Violation
import com.brirario.eldlogapi.model.ViolationWarningEvent
import com.brirario.eldlogapi.storage.EldRealm
import com.brirario.timeclockgraphapi.GraphClockAPI
import com.brirario.timeclockgraphapi.TimeClockManager
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

/**
 * Used as a singleton through the companion instance, so constructing it runs a check and
 * subscribes it to the event bus.
 */
class ViolationManager {
    /**
     * Pending re-check timers. Each java.util.Timer owns its own background thread, so every entry
     * must be cancelled before it is dropped, which clearScheduledViolation does.
     */
    var scheduledViolations: MutableList<Timer> = mutableListOf()
    /**
     * Warnings already fired, keyed by the duty-day start they belong to rather than the time they
     * fired. fireWarning uses this list to suppress repeats.
     */
    var lastWarningsFired: MutableList<Pair<DateTime, Violation.Companion.Type>> = mutableListOf()
    /**
     * Lower bound of the warning band. It is also the cut-off between scheduling a later re-check
     * and recording a violation now.
     */
    private val maxSecondsForWarning = 30
    private val timeClockManager: TimeClockManager = GraphClockAPI.instance.timeClockManager

    /**
     * Cancels all timers so no check runs while backgrounded. Nothing is rescheduled until the
     * next check.
     */
    fun appEnteredBackground() {
        clearScheduledViolation()
    }

    /**
     * Re-evaluates right away, which also rebuilds the timers cancelled on background.
     */
    fun appEnteredForeground() {
        checkForViolations()
    }

    /**
     * Any Log posted on the default event bus triggers a full re-evaluation on the main thread,
     * since a new status can change every remaining window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewLog(log: Log) {
        checkForViolations()
    }

    /**
     * Synchronized because timer threads, the event bus and lifecycle calls can all enter here.
     * Each entry first discards the previous timers, so only one set of timers is ever pending.
     */
    @Synchronized
    private fun checkForViolations() {
        clearScheduledViolation()
        val currentDate = DateTime.now()
        val remainingDrivingWindow = timeClockManager.getRemainingDrivingWindowInMinutes(currentDate, true)
        // The manager reports minutes, and they are turned into seconds here, for example 45
        // minutes gives 2700. The Boolean in second selects continuous versus daily driving later.
        var remainingSeconds = remainingDrivingWindow.first.toLong() * 60
        val remainingSecondsForDuty = timeClockManager.getRemainingDutyWindowInMinutes(currentDate).toLong() * 60
        // The driving figure is capped by the duty window. For example, driving 2700 and duty 1800
        // gives 1800, and the two values then match, which executeViolation uses to skip the
        // driving violation.
        if (remainingSecondsForDuty < remainingSeconds) {
            remainingSeconds = remainingSecondsForDuty
        }
        // This value is not multiplied by 60, but the comparisons and timer delays below treat it
        // in seconds.
        val remainingCycle = timeClockManager.checkForDayStartCycleWithDate(currentDate).first.toInt()
        // Falls back to the current time when no duty-window start is returned.
        val startOfDutyDay = timeClockManager.getStartOfDutyWindow(currentDate).first?.let { DateTime(it) } ?: DateTime(DateTime.now())
        // Warnings are evaluated before violations with the same inputs, and both add timers to
        // the freshly cleared list.
        executeWarnings(Pair(remainingSeconds.toInt(), remainingDrivingWindow.second), remainingSecondsForDuty.toInt(), remainingCycle, startOfDutyDay)
        executeViolation(Pair(remainingSeconds.toInt(), remainingDrivingWindow.second), remainingSecondsForDuty.toInt(), remainingCycle, startOfDutyDay)
    }

    /**
     * Evaluates at a given moment and only records violations. It fires no warnings, is not
     * synchronized, and leaves existing timers untouched.
     */
    fun checkForViolationsWithTime(timestamp: DateTime) {
        val remainingDrivingWindow = timeClockManager.getRemainingDrivingWindowInMinutes(timestamp, true)
        var remainingSeconds = remainingDrivingWindow.first.toLong() * 60
        val remainingSecondsForDuty = timeClockManager.getRemainingDutyWindowInMinutes(timestamp).toLong() * 60
        if (remainingSecondsForDuty < remainingSeconds) {
            remainingSeconds = remainingSecondsForDuty
        }
        val remainingCycle = timeClockManager.checkForDayStartCycleWithDate(timestamp).first.toInt()
        val startOfDutyDay = timeClockManager.getStartOfDutyWindow(timestamp).first?.let { DateTime(it) } ?: DateTime(DateTime.now())
        executeViolationForATime(Pair(remainingSeconds.toInt(), remainingDrivingWindow.second), remainingSecondsForDuty.toInt(), remainingCycle, startOfDutyDay, timestamp)
    }

    @Synchronized
    private fun clearScheduledViolation() {
        // The lambda parameter shadows the property but refers to each single timer.
        scheduledViolations.forEach { scheduledViolations ->
            scheduledViolations.cancel()
            scheduledViolations.purge()
        }
        // Replaces the list instead of clearing it, and the cancelled timers are discarded with
        // it.
        this.scheduledViolations =  mutableListOf<Timer>()
        val removeWarningsBeforeDay = DateTime.now().minusDays(1)
        // Prunes warning records whose duty-day start is a day old or older, so the list cannot
        // grow without bound.
        lastWarningsFired.removeAll { it.first.compareTo(removeWarningsBeforeDay) <= 0 }
    }

    private fun fireWarning(startOfDutyDay: DateTime, cause: Violation.Companion.Type, remainingSeconds: Int) {
        val currentDate = DateTime()
        val currentStatus = ElectronicDeviceManager.instance.loggingDevice.currentStatusWithExceptionWithTime(currentDate)
        // Warnings are only raised while the driver is driving or on duty at this moment.
        if (currentStatus != LogState.DRIVING && currentStatus != LogState.ON_DUTY) return
        val lowestDutyDay = startOfDutyDay.minusMinutes(5)
        val highestDutyDay = startOfDutyDay.plusMinutes(5)
        // A warning counts as already fired if one of the same cause is keyed within 5 minutes of
        // this duty-day start. For example, a start of 06:00 matches records from 05:55 through
        // 06:05.
        val alreadyFired = lastWarningsFired.any { it.first.compareTo(lowestDutyDay) >= 0 && it.first.compareTo(highestDutyDay) <= 0 && it.second == cause }
        if (!alreadyFired) {
            val startOfDutyWindow = GraphClockAPI.instance.timeClockManager.getStartOfDutyWindow(currentDate).first
            val logsAfterTimestamp = GraphClockAPI.instance.timeClockManager.timeRepository.getLogsAfterTimestamp(DateTime(startOfDutyWindow), currentDate)
            // If sleeper time is still needed, the notification text switches to the split-sleeper
            // wording instead of the cause description.
            var remainingSleeperTimeNeeded = GraphClockAPI.instance.timeClockManager.findSleeperTimeNotCountableForClock(logsAfterTimestamp, currentDate, true).first.toInt()
            var nature  = remainingSleeperTimeNeeded.let {
                if (it > 0 ) {
                    "Duty day limit " + "(Split SB required)"
                } else {
                    Violation.violationDescription(cause)
                }
            }
            // Recorded before posting, so a later check in the same duty day finds it and stays
            // silent.
            lastWarningsFired.add(Pair(startOfDutyDay, cause))
            // Integer division rounds down, so 1799 seconds shows as 29 minutes.
            val minutes: Int = remainingSeconds/ 60
            // The event always carries the cause description, while the notification below uses
            // the possibly different nature text.
            EventBus.getDefault().post(ViolationWarningEvent(minutes, Violation.violationDescription(cause)))
            EventBus.getDefault().post(LocalNotificationMessage("HOS Violation", "$minutes minutes left before HOS violation: ${nature}"))
        }
    }

    private fun executeWarnings(remainingDrivingWindow: Pair<Int, Boolean>, remainingSecondsForDuty: Int, remainingCycle: Int, startOfDutyDay: DateTime) {
        // The warning band runs from maxSecondsForWarning to
        // ViolationManagerSettings.minSecondsForWarning, both ends inclusive. Outside it no
        // warning fires, and a value below 30 does nothing here because executeViolation handles
        // it.
        if(maxSecondsForWarning > remainingDrivingWindow.first || ViolationManagerSettings.minSecondsForWarning < remainingDrivingWindow.first) {
            if  (remainingDrivingWindow.first >= maxSecondsForWarning) {
                val timer = Timer(UUID.randomUUID().toString())
                // The delay is remaining minus the band's upper edge, so the re-check wakes just
                // as the value enters the warning band.
                val clearFromSecondsCurrentTimestamp = Math.max(remainingDrivingWindow.first - ViolationManagerSettings.minSecondsForWarning, 0) * 1000L
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        checkForViolations()
                    }
                }, clearFromSecondsCurrentTimestamp)
                scheduledViolations.add(timer)
            }
        } else {
            // The flag from the time clock manager picks continuous driving over the daily driving
            // limit.
            if (remainingDrivingWindow.second ) {
                fireWarning(startOfDutyDay, Violation.Companion.Type.CONTINUOUS_DRIVING, remainingDrivingWindow.first )
            } else {
                fireWarning(startOfDutyDay, Violation.Companion.Type.DAILY_DRIVING_LIMIT, remainingDrivingWindow.first )
            }
        }
        // Same band logic as the driving window, applied to the duty window.
        if ( maxSecondsForWarning >  remainingSecondsForDuty ||  ViolationManagerSettings.minSecondsForWarning < remainingSecondsForDuty) {
            if (remainingSecondsForDuty >= maxSecondsForWarning) {
                val timer = Timer(UUID.randomUUID().toString())
                val clearFromSecondsCurrentTimestamp = Math.max(remainingSecondsForDuty - ViolationManagerSettings.minSecondsForWarning, 0) * 1000L
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        checkForViolations()
                    }
                }, clearFromSecondsCurrentTimestamp)
                scheduledViolations.add(timer)
            }
        } else {
            fireWarning(startOfDutyDay, Violation.Companion.Type.DRIVING_WINDOW_LIMIT, remainingSecondsForDuty)
        }
        // Same band logic applied to the cycle value.
        if ( maxSecondsForWarning >  remainingCycle ||  ViolationManagerSettings.minSecondsForWarning < remainingCycle) {
            if (remainingCycle >= maxSecondsForWarning) {
                val timer = Timer(UUID.randomUUID().toString())
                val clearFromSecondsCurrentTimestamp = Math.max(remainingCycle - ViolationManagerSettings.minSecondsForWarning, 0) * 1000L
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        checkForViolations()
                    }
                }, clearFromSecondsCurrentTimestamp)
                scheduledViolations.add(timer)
            }
        } else {
            fireWarning(startOfDutyDay, Violation.Companion.Type.WEEKLY_ON_DUTY_LIMIT, remainingCycle)
        }
    }

    private fun executeViolation(remainingDrivingWindow: Pair<Int, Boolean>, remainingSecondsForDuty: Int, remainingCycle: Int, startOfDutyDay: DateTime) {
        val currentDate = DateTime()
        // If at least 30 seconds remain, a re-check is scheduled for the moment the remaining time
        // reaches zero, and no violation is saved yet.
        if (Math.max(remainingDrivingWindow.first, 0) >= maxSecondsForWarning) {
            val timer = Timer(UUID.randomUUID().toString())
            val clearFromSecondsCurrentTimestamp = Math.max(remainingDrivingWindow.first, 0).toLong() * 1000
            timer.schedule(object : TimerTask() {
                override fun run() {
                    checkForViolations()
                }
            }, clearFromSecondsCurrentTimestamp)
            scheduledViolations.add(timer)
        } else if (remainingDrivingWindow.first != remainingSecondsForDuty) {
            if (remainingDrivingWindow.second) {
                // The violation time is now minus the magnitude. For example, -120 seconds places
                // it two minutes ago, and so does +10 seconds placed ten seconds ago.
                saveViolation(Violation.Companion.Type.CONTINUOUS_DRIVING, currentDate.minusSeconds(Math.abs(remainingDrivingWindow.first)), startOfDutyDay)
            } else {
                saveViolation(Violation.Companion.Type.DAILY_DRIVING_LIMIT, currentDate.minusSeconds(Math.abs(remainingDrivingWindow.first)), startOfDutyDay)
            }
        }
        // Uses a strict comparison, unlike the driving check, so exactly 30 seconds records a duty
        // violation instead of scheduling.
        if (remainingSecondsForDuty > maxSecondsForWarning) {
            val timer = Timer(UUID.randomUUID().toString())
            val clearFromSecondsCurrentTimestamp = Math.max(remainingSecondsForDuty, 0).toLong() * 1000
            timer.schedule(object : TimerTask() {
                override fun run() {
                    checkForViolations()
                }
            }, clearFromSecondsCurrentTimestamp)
            scheduledViolations.add(timer)
        } else {
            saveViolation(Violation.Companion.Type.DRIVING_WINDOW_LIMIT, currentDate.minusSeconds(Math.abs(remainingSecondsForDuty)), startOfDutyDay)
        }
        // Cycle follows the duty rule: above 30 it schedules a re-check, otherwise it saves a
        // weekly violation.
        if (remainingCycle > maxSecondsForWarning) {
            val timer = Timer(UUID.randomUUID().toString())
            val clearFromSecondsCurrentTimestamp = Math.max(remainingCycle, 0).toLong() * 1000
            timer.schedule(object : TimerTask() {
                override fun run() {
                    checkForViolations()
                }
            }, clearFromSecondsCurrentTimestamp)
            scheduledViolations.add(timer)
        } else {
            saveViolation(Violation.Companion.Type.WEEKLY_ON_DUTY_LIMIT, currentDate.minusSeconds(Math.abs(remainingCycle)), startOfDutyDay)
        }
    }

    private fun executeViolationForATime(remainingDrivingWindow: Pair<Int, Boolean>, remainingSecondsForDuty: Int, remainingCycle: Int, startOfDutyDay: DateTime, currentDate: DateTime) {
        // Mirrors executeViolation without timers, measuring every time from the given timestamp
        // instead of now.
        if (Math.max(remainingDrivingWindow.first, 0) < maxSecondsForWarning && remainingDrivingWindow.first != remainingSecondsForDuty) {
            if (remainingDrivingWindow.second) {
                saveViolation(Violation.Companion.Type.CONTINUOUS_DRIVING, currentDate.minusSeconds(remainingDrivingWindow.first), startOfDutyDay)
            } else {
                saveViolation(Violation.Companion.Type.DAILY_DRIVING_LIMIT, currentDate.minusSeconds(remainingDrivingWindow.first), startOfDutyDay)
            }
        }
        // Inclusive threshold: 30 seconds or less records a duty-window violation.
        if (remainingSecondsForDuty <= maxSecondsForWarning) {
            saveViolation(Violation.Companion.Type.DRIVING_WINDOW_LIMIT, currentDate.minusSeconds(Math.abs(remainingSecondsForDuty)), startOfDutyDay)
        }
        if (remainingCycle <= maxSecondsForWarning) {
            saveViolation(Violation.Companion.Type.WEEKLY_ON_DUTY_LIMIT, currentDate.minusSeconds(remainingCycle), startOfDutyDay)
        }
    }

    /**
     * Every caller uses the default, so a notification is posted for each saved violation.
     */
    private fun saveViolation(type: Violation.Companion.Type, startTime: DateTime, startOfDutyDay: DateTime, withNotification: Boolean = true) {
        if (existsViolation(type.code, startOfDutyDay, startTime)) return
        // A start time after the present is ignored.
        if (startTime > DateTime.now()) return
        // A violation is only saved if the device status at its start time was driving. Other
        // statuses are skipped silently.
        if (ElectronicDeviceManager.instance.loggingDevice.currentStatusWithExceptionWithTime(startTime) == LogState.DRIVING) {
            val violation = Violation()
            violation.type = type.code
            violation.violationTime = startTime.toDate()
            violation.synced = false
            violation.startOfDutyDay = startOfDutyDay.toDate()
            // Position comes from live device data when present, otherwise from the location pair.
            violation.lat = deviceLiveData?.lat?.toDouble() ?: location.first.toFloat().toDouble()
            violation.lon = deviceLiveData?.lon?.toDouble() ?: location.second.toFloat().toDouble()
            saveViolation(violation)
            if (withNotification) {
                EventBus.getDefault().post(LocalNotificationMessage("HOS Violation", "You have committed an HOS violation: ${Violation.violationDescription(type)}"))
            }
            // Saved violations are created unsynced, and a sync is started right after each save.
            ElectronicDeviceManager.instance.loggingDevice.masterSync()
        }
    }

    private fun existsViolation(type: Int, startOfDutyDay: DateTime, startTime: DateTime): Boolean {
        // First the duty-day start is matched within 5 minutes on either side.
        val lowestDutyDay = startOfDutyDay.minusMinutes(5)
        val highestDutyDay = startOfDutyDay.plusMinutes(5)
        // Weekly limit violations are matched over a wider range before the duty day start
        val lowestDate = (if(type == Violation.Companion.Type.WEEKLY_ON_DUTY_LIMIT.code) startOfDutyDay.minusHours(34) else lowestDutyDay).toDate()
        val highestDate = highestDutyDay.toDate()
        val existsByDutyDay = getViolationFor(type, lowestDate, highestDate) != null
        if (existsByDutyDay) return true
        // Second, the start time is matched within 5 minutes. For example, a start of 10:00
        // matches any same-type violation between 09:55 and 10:05.
        val lowestExceptionDate = startTime.minusMinutes(5).toDate()
        val highestExceptionDate = startTime.plusMinutes(5).toDate()
        return getViolationFor(type, lowestExceptionDate, highestExceptionDate) != null
    }

    private fun getViolationFor(code: Int, violationRangeStart: Date, violationRangeEnd: Date): Violation? {
        return EldRealm.getDefault().use {
             // The range is inclusive at both ends. The match is copied out of Realm because use
             // closes the instance before the result is read.
             it.where(Violation::class.java).equalTo("type", code).and().greaterThanOrEqualTo("violationTime", violationRangeStart).and().lessThanOrEqualTo("violationTime", violationRangeEnd).findFirst()?.let {  violation ->
                 it.copyFromRealm(violation)
            }
        }
    }

    private fun saveViolation(violation: Violation) {
        EldRealm.getDefault().use {
            // copyToRealmOrUpdate inserts the object, or overwrites one stored with the same
            // primary key, inside a single transaction.
            it.executeTransaction { realm ->
                realm.copyToRealmOrUpdate(violation)
            }
        }
    }

    companion object {
        /**
         * Created eagerly when the companion is first loaded, and the constructor's init block
         * then runs a check.
         */
        val instance =  ViolationManager()
    }

    init {
        // Runs after the fields above are set, since property initializers and init blocks execute
        // in declaration order.
        checkForViolations()
        // The isRegistered guard avoids registering the same subscriber twice, which EventBus does
        // not allow.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
}
