/*
 * Reads driver logs, odometer totals and exemptions from the shared ElectronicDeviceManager
 * logging device and hands them to the UI as RxJava Observables. Most methods run the device call
 * on the io scheduler and deliver on the Android main thread. Derived values such as time driven
 * today and the latest off-duty stretch chain a log fetch through flatMap into a fromCallable
 * computation. The short-haul check reads the shared TimeSessionData.dayStartCycle, so its answer
 * changes with that value.
 */
package com.brirario.timeclockgraphapi.repository

import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.model.ExemptionType
import com.brirario.eldlogapi.model.LogExemption
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.model.LogView
import com.brirario.eldlogapi.model.form.DistanceDriven
import com.brirario.eldlogapi.model.toExemptionKey
import com.brirario.timeclockgraphapi.util.Constants
import com.brirario.timeclockgraphapi.util.LogsUtils
import java.util.Date
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.Duration
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TimeRemoteDataSource {

    fun getLogsAfterTimestamp(dateTime: DateTime): Observable<List<LogView>> {
        return ElectronicDeviceManager.instance.loggingDevice.logsAfterTimestamp(dateTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Synchronous overload with no scheduler: it runs on the caller's thread and returns the list
     * directly.
     */
    fun getLogsAfterTimestamp(fromTime: DateTime, toTime: DateTime): List<LogView> {
        return ElectronicDeviceManager.instance.loggingDevice.logsAfterTimestamp(fromTime, toTime)
    }

    fun getLogsForToday(): Observable<List<LogView>> {
        return ElectronicDeviceManager.instance.loggingDevice.logsForToday()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    fun getTodayDistanceTraveled(): Observable<DistanceDriven> {
        return fetchTodayDistanceTraveled()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun fetchTodayDistanceTraveled(): Observable<DistanceDriven> {
        return ElectronicDeviceManager.instance.loggingDevice.odometerTotalCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * The logs for today feed getTimeDrivenToday, so the string reflects driving time up to the
     * moment the callable runs.
     */
    fun getDrivenHoursToday(): Observable<String> {
        return getLogsForToday().flatMap { logs -> getTimeDrivenToday(logs) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sums the DRIVING time in the logs up to now and formats it with Constants.FORMAT_TIME as
     * hours plus leftover minutes.
     */
    fun getTimeDrivenToday(logs: List<LogView>) = Observable.fromCallable {
        var duration = Duration(0)
        duration = duration.plus(LogsUtils.getStateDuration(logs, LogState.DRIVING, Date()))
        val hours = duration.standardHours
        val minutes = duration.standardMinutes
        // Minutes are passed mod 60, so a total of 125 minutes gives hours 2 and minutes 5.
        String.format(Locale.getDefault(), Constants.FORMAT_TIME,
                hours, if (minutes % 60 >= 0) duration.standardMinutes % 60 else 0)
    }

    fun getLastConsecutiveOffDutyHours(): Observable<Int> {
        // Only logs after this point are fetched, so an off-duty stretch that began earlier is
        // counted only from the oldest fetched log.
        val twoDaysAgo = DateTime.now().minusDays(2)
        return getLogsAfterTimestamp(twoDaysAgo)
                .flatMap { logs -> getLastConsecutiveOffDutyHours(logs) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Walks the list from its last element backward, treating it as the newest, and adds up each
     * log's span until the first log that is not OFF_DUTY or SLEEPER. Each span runs from the
     * log's timestamp to the previous endDate, starting from now. For example, if the last two
     * logs are OFF_DUTY and SLEEPER spanning 3 h and 1 h 30 m, and the one before is DRIVING, the
     * total is 4 h 30 m and the result is 4. An empty list yields 0. An unknown state name makes
     * valueOf throw, which the Observable emits as an error.
     */
    fun getLastConsecutiveOffDutyHours(logs: List<LogView>) = Observable.fromCallable {
        var cumulativeDuration = Duration.ZERO
        var endDate = Date()
        for (i in logs.indices) {
            val log = logs[logs.size - 1 - i]
            val status = LogState.valueOf(LogsUtils.getDriverStatus(log.state))
            val logDuration = LogsUtils.getLogDuration(Date(log.log.timestamp), endDate)

            // Stop at the newest log that is neither off duty nor sleeper
            if (status != LogState.OFF_DUTY && status != LogState.SLEEPER) {
                break
            } else {
                cumulativeDuration = cumulativeDuration.plus(logDuration)
                endDate = Date(log.log.timestamp)
            }
        }
        // standardHours truncates, so 4 h 59 m reports 4.
        cumulativeDuration.standardHours.toInt()
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getLastConsecutiveOffDutyMinutes(): Observable<Int> {
        val twoDaysAgo = DateTime.now().minusDays(2)
        return getLogsAfterTimestamp(twoDaysAgo)
                .flatMap { logs -> getLastConsecutiveOffDutyMinutes(logs) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same backward walk as the hours variant, but returns total minutes, so the 4 h 30 m example
     * gives 270.
     */
    fun getLastConsecutiveOffDutyMinutes(logs: List<LogView>) = Observable.fromCallable {
        var cumulativeDuration = Duration.ZERO
        var endDate = Date()
        for (i in logs.indices) {
            val log = logs[logs.size - 1 - i]
            val status = LogState.valueOf(LogsUtils.getDriverStatus(log.state))
            val logDuration = LogsUtils.getLogDuration(Date(log.log.timestamp), endDate)

            // Stop at the newest log that is neither off duty nor sleeper
            if (status != LogState.OFF_DUTY && status != LogState.SLEEPER) {
                break
            } else {
                cumulativeDuration = cumulativeDuration.plus(logDuration)
                endDate = Date(log.log.timestamp)
            }
        }
        cumulativeDuration.standardMinutes.toInt()
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * The filtering to active exemptions happens immediately at call time, not on subscription,
     * and just then replays that fixed list.
     */
    fun getCurrentExceptions(): Observable<List<LogExemption>> {
        val exceptions = ElectronicDeviceManager.instance.loggingDevice.currentExemptions()
                .filter { it.active }

        return Observable.just(exceptions)
    }

    fun stopExceptions(uuid: String): Observable<Boolean> {
        return ElectronicDeviceManager.instance.loggingDevice.stopExemption(uuid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * No scheduler is applied here, so the device query runs on whichever thread subscribes.
     */
    fun shortHaulWasActive(): Observable<Boolean> {
        return Observable.fromCallable {
            // Joda treats a null instant as the current time, so a null dayStartCycle also means
            // now.
            var dateTime: DateTime = DateTime(TimeSessionData.dayStartCycle)
            // A start of 0 is treated as unset and replaced by now rather than the epoch.
            if (TimeSessionData.dayStartCycle != null && TimeSessionData.dayStartCycle == 0L) {
                dateTime = DateTime.now()
            }
            // Looks at exemptions from 10 hours before the cycle start up to now; the result is
            // true if any of them has the SHORT_HAUL_2_HRS type.
            val recentExemptions = ElectronicDeviceManager.instance.loggingDevice
                    .fetchAllExceptions(dateTime.minusHours(10), DateTime.now())
            return@fromCallable recentExemptions
                    .filter { ExemptionType.valueOf(it.type.toExemptionKey()) == ExemptionType.SHORT_HAUL_2_HRS }
                    .isNotEmpty()
        }
    }
}
