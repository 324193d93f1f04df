/*
 * Serves driver log data from a list of daily logs loaded once through JsonUtil, wrapping reads in
 * RxJava Observables that do their work only when subscribed. Every read turns each Log into a
 * LogView, reporting personal conveyance as off duty and yard moves as on duty. A status change or
 * an exemption start or stop appends a log derived from the last log of the day at index todayLog,
 * stamped fifteen minutes after it, and then posts NewLogAdded on a NotificationManager event bus
 * so listeners can read again. Driver status and ELD connection state are held in mutable fields
 * that currentStatus and currentEldConnectionState read back, and many other methods return fixed
 * values.
 */
package com.brirario.eldlogapi.util.dummy

import com.iosix.eldblelib.EldScanObject
import com.brirario.eldlogapi.config.LogModuleConfiguration
import com.brirario.eldlogapi.eldconnection.model.EldStatus
import com.brirario.eldlogapi.model.DailyLog
import com.brirario.eldlogapi.model.ExemptionType
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.LogExemption
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.model.LogView
import com.brirario.eldlogapi.model.form.DistanceDriven
import com.brirario.eldlogapi.model.form.ImageDocument
import com.brirario.eldlogapi.notification.DriverStatusChanged
import com.brirario.eldlogapi.notification.EldConnectionStateChanged
import com.brirario.eldlogapi.notification.NewLogAdded
import com.brirario.eldlogapi.notification.NotificationManager
import com.brirario.eldlogapi.notification.SendDebugLog
import org.joda.time.DateTime
import org.joda.time.DurationFieldType
import rx.Completable
import rx.Observable

internal class LogStorageDummy {

    /**
     * Index into dailyLogs that every "today" method treats as the current day, so dailyLogs needs
     * at least three entries or those methods throw IndexOutOfBoundsException.
     */
    private val todayLog = 2

    /**
     * Loaded when the instance is built; the !! throws if the class has no class loader, and each
     * instance holds its own copy, so appended logs are seen only through that instance.
     */
    var dailyLogs = JsonUtil().getDailyLogs(this.javaClass.classLoader!!)
    var currentDriverStatus = LogState.OFF_DUTY
    private var currentEldConnectionStatus: EldStatus = EldStatus.NOT_CONNECTED

    /**
     * Both config and cleanDb are ignored; the call simply delegates to the no-argument init.
     */
    fun init(
        config: LogModuleConfiguration,
        cleanDb: Boolean
    ): Completable {
        return init()
    }

    fun init(): Completable {
        // Completes on subscription without doing any work.
        return Observable.fromCallable {
            // no-op
        }.toCompletable()
    }

    fun updatedTodayLogs(): Observable<List<LogView>> {
        return Observable
            .fromCallable {
                // The personal conveyance check runs first, so a log whose exemptionType contains
                // both names is shown as OFF_DUTY; a log matching neither keeps its own state
                // string.
                dailyLogs[todayLog].logs.map { log ->
                    if (log.exemptionType.contains(ExemptionType.PERSONAL_CONVEYANCE.name)) {
                        LogView(log, LogState.OFF_DUTY.name)
                    } else if (log.exemptionType.contains(ExemptionType.YARD_MOVES.name)) {
                        LogView(log, LogState.ON_DUTY.name)
                    } else {
                        LogView(log, log.state)
                    }
                }
            }
    }

    /**
     * The month, day and year arguments are not used, so the result is every log of every daily
     * log.
     */
    fun logsFor(
        month: Int,
        day: Int,
        year: Int
    ): Observable<List<LogView>> {
        return Observable.fromCallable {

            val logs: MutableList<LogView> = mutableListOf()

            // The views of each daily log are appended in list order, so daily logs holding 3 and
            // 4 logs give 7 views, first day first.
            dailyLogs.map {

                logs.addAll(
                    it.logs.map { log ->
                        if (log.exemptionType.contains(ExemptionType.PERSONAL_CONVEYANCE.name)) {
                            LogView(log, LogState.OFF_DUTY.name)
                        } else if (log.exemptionType.contains(ExemptionType.YARD_MOVES.name)) {
                            LogView(log, LogState.ON_DUTY.name)
                        } else {
                            LogView(log, log.state)
                        }
                    }
                )
            }

            logs
        }
    }

    fun dailyLogsFor(
        month: Int,
        day: Int,
        year: Int
    ): Observable<DailyLog> {
        // Builds its result from the date of the todayLog entry and a newly constructed
        // ImageDocument, whatever date is asked for.
        return Observable.fromCallable {
            DailyLog(
                dailyLogs[todayLog].date,
                ImageDocument()
            )
        }
    }

    fun logsForToday(): Observable<List<LogView>> {
        return Observable.fromCallable {

            // Applies the same state mapping as updatedTodayLogs to the same day.
            dailyLogs[todayLog].logs.map { log ->
                if (log.exemptionType.contains(ExemptionType.PERSONAL_CONVEYANCE.name)) {
                    LogView(log, LogState.OFF_DUTY.name)
                } else if (log.exemptionType.contains(ExemptionType.YARD_MOVES.name)) {
                    LogView(log, LogState.ON_DUTY.name)
                } else {
                    LogView(log, log.state)
                }
            }
        }
    }

    /**
     * The date argument is not compared against anything, so all of today's logs are returned.
     */
    fun logsAfterTimestamp(date: DateTime): Observable<List<LogView>> {
        return Observable.fromCallable {

            val logs: MutableList<LogView> = mutableListOf()

            dailyLogs[todayLog].logs.map {
                logs.add(
                    if (it.exemptionType.contains(ExemptionType.PERSONAL_CONVEYANCE.name)) {
                        LogView(it, LogState.OFF_DUTY.name)
                    } else if (it.exemptionType.contains(ExemptionType.YARD_MOVES.name)) {
                        LogView(it, LogState.ON_DUTY.name)
                    } else {
                        LogView(it, it.state)
                    }
                )
            }

            logs
        }
    }

    fun fetchTodayDailyLogs(): Observable<Boolean> {
        TODO("not implemented")
    }

    fun fetchWholeDailyLogs(): Observable<Boolean> {
        return Observable.just(true)
    }

    fun fetchUnidentifiedLogs(): Observable<List<Log>> {
        return Observable.just(listOf())
    }

    /**
     * Reports false and leaves dailyLogs unchanged.
     */
    fun removeAllLogs(): Observable<Boolean> {
        return Observable.just(false)
    }

    fun currentExemptions(): Observable<List<ExemptionType>> {
        // Emits every ExemptionType value in declaration order.
        return Observable.fromCallable { ExemptionType.values().toList() }
    }

    fun assignUnidentifiedLogs(): Observable<Boolean> {
        return Observable.just(true)
    }

    fun updateLocation(logId: String, location: String) {
        TODO("not implemented")
    }

    fun syncAllLogs(): Observable<Boolean> {
        return Observable.just(true)
    }

    fun numberOfLogsNotSent(): Observable<Int> {
        return Observable.just(0)
    }

    fun selectableDriverStatus(): Observable<List<String>> {
        return Observable.fromCallable {
            // The fixed order here is the order callers receive, built from each state's
            // readableName.
            listOf(
                LogState.OFF_DUTY.readableName,
                LogState.ON_DUTY.readableName,
                LogState.DRIVING.readableName,
                LogState.SLEEPER.readableName
            )
        }
    }

    /**
     * DriverStatusChanged is posted before the log list changes, so a listener that handles it
     * synchronously and reads logs still sees the old list; NewLogAdded follows the append.
     */
    fun newStatus(status: LogState) {
        currentDriverStatus = status

        NotificationManager().eventBus
            .post(DriverStatusChanged())

        // The list is copied, extended and reassigned rather than edited in place; an empty day
        // throws on this[lastIndex], and a last log stamped 08:00 yields a new log timed at 08:15.
        dailyLogs[todayLog].logs = dailyLogs[todayLog].logs
            .toMutableList()
            .apply {
                val lastLog = this[lastIndex]
                add(
                    lastLog.updateDriverStatus(
                        status,
                        DateTime(lastLog.timestamp).withFieldAdded(DurationFieldType.minutes(), 15)
                    )
                )
            }

        NotificationManager().eventBus
            .post(NewLogAdded)
    }

    fun currentStatus(): Observable<LogState> {
        return Observable.fromCallable { currentDriverStatus }
    }

    fun currentStatusWithExceptions(): Observable<LogState> {
        TODO("not implemented")
    }

    fun scanNearbyEld(): Observable<List<EldScanObject>> {
        TODO("not implemented")
    }

    /**
     * The eldId is ignored, and the state becomes CONNECTED for any id.
     */
    fun connectTo(eldId: String) {
        currentEldConnectionStatus = EldStatus.CONNECTED

        NotificationManager().eventBus
            .post(EldConnectionStateChanged)
    }

    fun sendDebugLogs() {
        NotificationManager().eventBus
            .post(SendDebugLog(true))
    }

    /**
     * Sets NOT_CONNECTED and posts the same change event that connectTo posts.
     */
    fun disconnectFromEld() {
        currentEldConnectionStatus = EldStatus.NOT_CONNECTED

        NotificationManager().eventBus
            .post(EldConnectionStateChanged)
    }

    fun currentEldConnectionState(): Observable<EldStatus> {
        return Observable.fromCallable { currentEldConnectionStatus }
    }

    @Suppress("EmptyFunctionBlock")
    fun bluetoothOff() {
    }

    @Suppress("EmptyFunctionBlock")
    fun bluetoothOn() {
    }

    @Suppress("EmptyFunctionBlock")
    fun checkEldConnectivity() {
    }

    /**
     * The append happens only when the returned Observable is subscribed; each subscription
     * appends another log fifteen minutes after the current last one.
     */
    fun startExemption(type: ExemptionType): Observable<Boolean> {
        return Observable.fromCallable {
            dailyLogs[todayLog].logs = dailyLogs[todayLog].logs
                .toMutableList()
                .apply {
                    val lastLog = this[lastIndex]
                    add(
                        lastLog.addExemption(
                            type,
                            DateTime(lastLog.timestamp).withFieldAdded(DurationFieldType.minutes(), 15)
                        )
                    )
                }

            NotificationManager().eventBus
                .post(NewLogAdded)

            true
        }
    }

    /**
     * The type argument is not passed on, so removeExemption receives only the time fifteen
     * minutes after the last log.
     */
    fun stopExemption(type: ExemptionType): Observable<Boolean> {
        return Observable.fromCallable {
            dailyLogs[todayLog].logs = dailyLogs[todayLog].logs
                .toMutableList()
                .apply {
                    val lastLog = this[lastIndex]
                    add(
                        lastLog.removeExemption(
                            DateTime(lastLog.timestamp).withFieldAdded(DurationFieldType.minutes(), 15)
                        )
                    )
                }

            NotificationManager().eventBus
                .post(NewLogAdded)

            true
        }
    }

    fun getApiDeviceEld(): Observable<String> {
        // Emits the same fixed device string on every call.
        return Observable.just("12345")
    }

    fun driverSignRecord(date: DateTime): Completable {
        // Completes after its single emission, whatever date is given.
        return Observable.just("").toCompletable()
    }

    fun currentExemptions(fromDate: String): Observable<List<LogExemption>> {
        // The fromDate argument is ignored, and the list always holds one default-constructed
        // LogExemption.
        return Observable.fromCallable { listOf(LogExemption()) }
    }

    fun existUpdatedRegularLog(): Boolean {
        return false
    }

    fun deleteAllLogs() {
    }

    fun sendUnidentifiedLogs(carrierId: String): Observable<Boolean> {
        return Observable.just(true)
    }

    fun odometerTotalCount(): Observable<DistanceDriven> {
        // Both distance values are zero on every call.
        return Observable.just(DistanceDriven(0.0, 0.0))
    }

    fun updateEldFirmware(version: String) {
        TODO("not implemented")
    }

    /**
     * The coordinates are discarded; the location is not stored anywhere.
     */
    @Suppress("EmptyFunctionBlock")
    fun updateLocation(latitude: Float, longitude: Float) {
    }
}
