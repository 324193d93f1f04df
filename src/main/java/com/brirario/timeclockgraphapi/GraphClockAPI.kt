/*
 * Wraps the time clock engine behind one API. startTimeClock stores the rules in the shared
 * TimeSessionData object, builds a TimeClock and a TimeClockManager from them and runs the
 * manager. Many getters wrap a TimeSessionData field or a clock value in Observable.fromCallable,
 * so the value is read when a subscriber subscribes, not when the method is called. Distance,
 * driven hours, off-duty and short-haul values come from TimeRepository instead. startTimeClock
 * must run before any method that touches the lateinit timeClock or timeClockManager, or that
 * reads TimeSessionData.rules.
 */
package com.brirario.timeclockgraphapi

import android.content.Context
import android.text.SpannableString

import com.github.mikephil.charting.data.PieData
import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.model.form.DistanceDriven
import com.brirario.eldlogapi.service.ViolationManager
import com.brirario.timeclockgraphapi.config.PreferenceModule
import com.brirario.timeclockgraphapi.config.SharePreferenceModule
import com.brirario.timeclockgraphapi.model.Rules
import com.brirario.timeclockgraphapi.model.TimeClock
import com.brirario.timeclockgraphapi.notification.NotificationManager
import com.brirario.timeclockgraphapi.notification.NotificationService
import com.brirario.timeclockgraphapi.repository.TimeRemoteDataSource
import com.brirario.timeclockgraphapi.repository.TimeRepository
import com.brirario.timeclockgraphapi.repository.TimeSessionData

import java.util.Date
import java.util.Locale

import org.joda.time.DateTime

import rx.Observable
import rx.subscriptions.CompositeSubscription

class GraphClockAPI : GraphClock {

    /**
     * Stays null until setup is called with a Context.
     */
    var preferences: PreferenceModule? = null
    lateinit var timeClock: TimeClock
    lateinit var timeClockManager: TimeClockManager
    val notification = NotificationManager() as NotificationService
    val timeRepository = TimeRepository(TimeRemoteDataSource())

    override fun updateCenterClockMsgStatus(currentStatus: LogState): Observable<SpannableString?> {
        // Nothing runs until subscription. Each run stores the new message in TimeSessionData, so
        // getCenterClockMsg later returns the last message built here.
        return Observable.fromCallable {
            var status = currentStatus.readableName
            // Off duty while well waiting is shown with its own label
            if (currentStatus == LogState.OFF_DUTY &&
                ElectronicDeviceManager.instance.loggingDevice.isWellWaitingActive()
            ) {
                status = "WELL WAITING"
            }
            TimeSessionData.centerClockMsg = timeClockManager.updateCenterTextStatus(status)
            TimeSessionData.centerClockMsg
        }
    }


    fun setup(appContext: Context) {
        val preference =
            appContext.getSharedPreferences("brirario.timeclockgraphapi.config", Context.MODE_PRIVATE)
        this.preferences = SharePreferenceModule(preference)
    }

    /**
     * Lets callers check before using methods that read timeClockManager, which throw
     * UninitializedPropertyAccessException until startTimeClock has run.
     */
    fun isTimeclockManagerInitialised() = ::timeClockManager.isInitialized

    override fun startTimeClock(rules: Rules) {
        // Rules go into TimeSessionData before the clock and manager are built from them.
        TimeSessionData.rules = rules
        timeClock = TimeClock.instance(rules)
        timeClockManager =
            TimeClockManager(
                timeClock,
                rules,
                ElectronicDeviceManager.instance,
                CompositeSubscription()
            )
        ViolationManager.instance
        // The cycle start window check runs before the first clock run.
        timeClockManager.checkCycleStartWindowStart()
        timeClockManager.runTimeClock()
    }

    /**
     * Needs startTimeClock first. The session, clock and manager get the new rules here.
     */
    override fun setNewRules(rules: Rules) {
        TimeSessionData.rules = rules
        timeClock = TimeClock.instance(rules)
        timeClockManager.setNewRules(rules)
        timeClockManager.runTimeClock()
    }

    override fun stopTimeClock() {
        timeClockManager.clean()
    }

    override fun startDateOfCurrentDutyWindow(): Observable<DateTime?> {
        return Observable.fromCallable {
            DateTime(TimeSessionData.dayStart)
        }
    }

    override fun dutyWindowIsRunning(): Observable<Boolean> {
        return Observable.fromCallable {
            TimeSessionData.dutyWindowIsRunning
        }
    }

    override fun drivingWindowIsRunning(): Observable<Boolean> {
        return Observable.fromCallable {
            TimeSessionData.drivingWindowIsRuning
        }
    }

    override fun offDutyWindowIsRunning(): Observable<Boolean> {
        return Observable.fromCallable {
            TimeSessionData.offDutyWindowIsRunning
        }
    }

    override fun startDateOfCurrentWeeklyCycle(): Observable<Date?> {
        return Observable.fromCallable {
            DateTime(TimeSessionData.dayStartCycle).toDate()
        }
    }

    override fun refreshTimeClock() {
        timeClockManager.runTimeClock()
    }

    override fun getDistanceTraveledToday(): Observable<DistanceDriven> {
        return timeRepository.getTodayDistanceTraveled()
    }

    override fun getDrivenHoursToday(): Observable<String> {
        return timeRepository.getDrivenHoursToday()
    }

    override fun getRemainingCycleHours(): Observable<Int?> {
        return Observable.fromCallable {
            TimeSessionData.remainingCycleHours
        }
    }

    override fun getRemainingCycleFormatted(): String {
        // Rules must already be set, or the !! throws. A null cycle value counts as zero, and the
        // value is capped at the weekly limit in seconds. For example, with 70 weekly hours the
        // cap is 252000 seconds, so 1830 seconds gives 30.5 minutes, which rounds up to 31.
        return TimeSessionData.getFormattedTime(minOf(TimeSessionData.rules!!.weeklyDrivingHours * 3600, TimeSessionData.remainingCycleSeconds ?: 0).toDouble().div(60).let {
            kotlin.math.ceil(
                it
            ).toLong()
        })
    }

    override fun getRemainingDutyWindowHours(): Observable<String> {
        return Observable.fromCallable {
            // Reads timeClock at subscription time, so after setNewRules this reads the clock
            // built there.
            timeClock.clockDutyWindowRemainingTime
        }
    }

    override fun getRemainingDutyWindowMinutes(): Observable<Long?> {
        return Observable.fromCallable {
            TimeSessionData.remainingDutyWindow
        }
    }

    override fun getRemainingDrivingWindowMinutes(): Observable<Long?> {
        return Observable.fromCallable {
            TimeSessionData.remainingDrivingWindow
        }
    }

    /**
     * Unlike getRemainingDrivingWindowMinutes, this returns the value directly and gives 0 when no
     * value is stored.
     */
    override fun getRemainingDrivingWindowMinutesValue():Long { return TimeSessionData.remainingDrivingWindow ?: 0L }

    override fun getProgressDutyWindow(): Observable<PieData> {
        // Returns the manager's chart stream itself, so it needs startTimeClock first.
        return timeClockManager.chartData
    }

    override fun getCenterClockMsg(): Observable<SpannableString?> {
        return Observable.fromCallable {
            TimeSessionData.centerClockMsg
        }
    }

    override fun resetCycleIsActive(): Observable<Boolean> {
        return Observable.fromCallable {
            TimeSessionData.resetActive
        }
    }

    override fun setResetCycle(active: Boolean) {
        // Only sets the flag that resetCycleIsActive later reads.
        TimeSessionData.resetActive = active
    }

    override fun getLastConsecutiveOffDutyHours(): Observable<Int> {
        return timeRepository.getLastConsecutiveOffDutyHours()
    }

    override fun getLastConsecutiveOffDutyMinutes(): Observable<Int> {
        return timeRepository.getLastConsecutiveOffDutyMinutes()
    }

    override fun shortHaulWasActive(): Observable<Boolean> {
        return timeRepository.shortHaulWasActive()
    }

    /**
     * Needs startTimeClock first, because the format comes from timeClock. Hours and minutes are
     * each clamped to zero when negative. For example, 125 gives 2 and 5, and -90 gives 0 and 0,
     * since -1 and -30 are both replaced by 0.
     */
    fun getFormattedTime(minutes: Long): String {
        return String.format(
            Locale.getDefault(), timeClock.FORMAT_TIME,
            if (minutes/60 < 0) 0 else minutes/60, if (minutes%60 < 0) 0 else minutes%60
        )
    }

    companion object {
        @JvmField
        val instance = GraphClockAPI()
    }
}
