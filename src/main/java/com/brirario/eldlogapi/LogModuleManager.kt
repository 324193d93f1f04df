/*
 * Coordinates the electronic logging device module. Most queries and writes are passed straight to
 * LogRepository or EldConnectionManager, and changes are announced on the EventBus through events
 * such as NewLogAdded, DriverStatusChanged and NewDay. A loop started at construction runs a set
 * of checks right away and then every 60 seconds: a throttled master sync with the backend, a
 * once-a-day new-day check, a check for driving that has stopped, and a countdown-driven fetch of
 * assigned unidentified logs. init(config, cleanDb) saves the configuration, can wipe local data
 * and download it again, and then restarts that loop; deleteAllLogs stops it. Geofence processing
 * starts or ends agriculture and short-haul execution exemptions depending on whether a log's
 * position lies inside the stored radius of the active parent exemption.
 */
package com.brirario.eldlogapi

import android.os.Handler
import android.os.Looper

import com.github.debop.kodatimes.KodaTimex
import com.iosix.eldblelib.EldScanObject
import com.brirario.eldlogapi.config.ConfigRepository
import com.brirario.eldlogapi.config.LOG_DEBUG_ID
import com.brirario.eldlogapi.config.LogModuleConfiguration
import com.brirario.eldlogapi.config.MIN_DRIVING_SPEED
import com.brirario.eldlogapi.eldconnection.EldConnectionManager
import com.brirario.eldlogapi.eldconnection.MalfunctionReport
import com.brirario.eldlogapi.eldconnection.deviceLiveData
import com.brirario.eldlogapi.eldconnection.model.EldStatus
import com.brirario.eldlogapi.logsource.LogLocalDataSource
import com.brirario.eldlogapi.logsource.LogRepository
import com.brirario.eldlogapi.logsource.api.model.MasterSyncRequest
import com.brirario.eldlogapi.model.Annotation
import com.brirario.eldlogapi.model.CurrentDriveCharacteristics
import com.brirario.eldlogapi.model.DVIR.Request.DVIRRequest
import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport
import com.brirario.eldlogapi.model.DailyLog
import com.brirario.eldlogapi.model.ExemptionNote
import com.brirario.eldlogapi.model.ExemptionType
import com.brirario.eldlogapi.model.HideStillDrivingPromptEvent
import com.brirario.eldlogapi.model.LocalNotificationMessage
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.LogExemption
import com.brirario.eldlogapi.model.LogKind
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.model.LogView
import com.brirario.eldlogapi.model.SessionEvents
import com.brirario.eldlogapi.model.ShowStillDrivingPromptEvent
import com.brirario.eldlogapi.model.Violation
import com.brirario.eldlogapi.model.form.DistanceDriven
import com.brirario.eldlogapi.model.form.FormTrip
import com.brirario.eldlogapi.model.form.ImageDocument
import com.brirario.eldlogapi.model.toExemptionKey
import com.brirario.eldlogapi.notification.DownloadingLogsFromServer
import com.brirario.eldlogapi.notification.DriverStatusChangeFail
import com.brirario.eldlogapi.notification.DriverStatusChanged
import com.brirario.eldlogapi.notification.NewDay
import com.brirario.eldlogapi.notification.NewLogAdded
import com.brirario.eldlogapi.notification.OilFieldChanged
import com.brirario.eldlogapi.notification.UploadingRecordsToServer
import com.brirario.eldlogapi.service.ChatService
import com.brirario.eldlogapi.service.FuelServiceManager
import com.brirario.eldlogapi.storage.EldRealm
import com.brirario.eldlogapi.util.DistanceCalculator
import com.brirario.eldlogapi.util.safeUnsubscribe
import com.brirario.eldlogapi.util.dummy.normalizeLogDateBy
import com.brirario.eldlogapi.util.dummy.shortDateToString
import com.brirario.timeclockgraphapi.GraphClockAPI

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

import rx.Completable
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.internal.subscriptions.SequentialSubscription
import rx.subscriptions.CompositeSubscription

/**
 * Constructing an instance starts mainLogLoop at once, so the repositories and the connection
 * manager must be ready to use by then.
 */
class LogModuleManager(
    private val logRepository: LogRepository,
    private val configRepository: ConfigRepository,
    private val connectionManager: EldConnectionManager,
    private val eventBus: EventBus
) : ElectronicLoggingDevice {

    /**
     * Each SequentialSubscription holds the stream of the latest run of one task and is passed to
     * safeUnsubscribe before a new stream is set into it.
     */
    private val logManagerSubscription = SequentialSubscription()
    private val dailyCheckSubscription = SequentialSubscription()
    private val masterSyncSubscription = SequentialSubscription()
    private val docImagesSubscription = SequentialSubscription()
    private val fetchAssignedBackendLogsSubscription = SequentialSubscription()
    /**
     * Gets one entry for each execution exemption that geofence processing starts.
     */
    private val geofenceProcessSubscription = CompositeSubscription()

    /**
     * Loop ticks left before the next fetch of assigned unidentified logs. At 0 the fetch runs and
     * the count is reset to 20, so with 60-second ticks the fetch happens on tick 1, tick 22, tick
     * 43 and so on.
     */
    private var minutesToCallGetUdr: Int = 0
    /**
     * Set inside the synchronized check in masterSync. It is cleared when there is nothing to
     * send, when the post succeeds or fails, and by masterSyncIfNeeded.
     */
    private var masterSyncInProgress: Boolean = false
    /**
     * Time of the last throttled sync started by masterSyncIfNeeded. It stays null until the first
     * tick.
     */
    private var lastMasterSync: DateTime? = null
    /**
     * Only the calendar day of this value matters, because doDayCheck compares start-of-day
     * values.
     */
    private var lastDayCheck: DateTime? = null

    companion object {
        /**
         * Held in the companion object, so every instance shares this one list.
         */
        val docsNotReadyToBeSent = mutableListOf<String>()

        /**
         * Writes a DEBUG-kind Log in its own Realm transaction, with empty device fields, the
         * given name as its state and the given raw text as its raw data. Because it uses
         * copyToRealmOrUpdate, a stored log with the same primary key is replaced.
         */
        fun createDebugLog(name: String, raw: String) {
            // use closes the Realm instance after the transaction, including when the transaction
            // throws.
            EldRealm.getDefault().use {
                it.executeTransaction { realm ->
                    realm.copyToRealmOrUpdate(Log().apply {
                        // The timestamp is the current time passed through normalizeLogDateBy with
                        // LOG_DEBUG_ID.
                        this.timestamp = DateTime().normalizeLogDateBy(LOG_DEBUG_ID).millis
                        this.state = name
                        this.vin = ""
                        this.odometer = 0f
                        this.engineHours = 0f
                        this.macAddress = ""
                        this.eldConnected = false
                        this.sequenceId = 0
                        this.firmware = ""
                        this.rawData = raw
                        this.kind = LogKind.DEBUG.name
                        this.exemptionType = ""
                        this.syncedWithBackend = false
                        this.isFromCarrier = false
                    })
                }
            }
        }
    }

    /**
     * mainLogLoop runs handleLogDbStates right away on the constructing thread, before the
     * 60-second interval begins.
     */
    init {
        mainLogLoop()
    }

    /**
     * Stores the user, token, timezone, carrier and vehicles before manageLogState builds its
     * chain, so the wipe, download and loop restart that follow come after the save.
     */
    override fun init(config: LogModuleConfiguration, cleanDb: Boolean): Completable {
        configRepository.save(
            config.userEmail,
            config.authToken,
            config.timezoneId,
            config.carrierId,
            config.validVehicles
        )
        return manageLogState(cleanDb)
    }

    /**
     * Completes when the repository init completes. Each true emission along the way posts
     * NewLogAdded.
     */
    override fun init(): Completable {
        return logRepository.init()
            .doOnNext { isLogAdded -> if (isLogAdded) eventBus.post(NewLogAdded) }
            .toCompletable()
    }

    /**
     * Arguments are passed to Joda as (year, month, day) at midnight in the default zone. Months
     * are 1 to 12, and a value out of range throws.
     */
    override fun logsFor(month: Int, day: Int, year: Int): Observable<List<LogView>> {
        return logRepository.logsFor(DateTime(year, month, day, 0, 0, 0))
    }

    override fun logsWithEventsFor(month: Int, day: Int, year: Int): Observable<List<LogView>> {
        return logRepository.logsForWithEvents(DateTime(year, month, day, 0, 0, 0))
    }

    /**
     * Uses the start of the current day in the default zone.
     */
    override fun logsForToday(): Observable<List<LogView>> {
        return logRepository.logsFor(KodaTimex.startOfDay(DateTime.now()))
    }

    override fun dailyLogsFor(month: Int, day: Int, year: Int): Observable<DailyLog?> {
        return logRepository.dailyLogsFor(shortDateToString(month, day, year))
    }

    override fun dailyLogsForValue(month: Int, day: Int, year: Int): DailyLog? {
        return logRepository.dailyLogsForValue(shortDateToString(month, day, year))
    }

    override fun existUpdatedRegularLog(): Boolean {
        return logRepository.existUpdatedRegularLog()
    }

    override fun fetchUnidentifiedLogs(): Observable<List<Log>> {
        return logRepository.getUnidentifiedLogs()
    }

    override fun fetchWholeDailyLogs(): Observable<Boolean> {
        return logRepository.fetchMasterSync()
    }

    override fun logsAfterTimestamp(date: DateTime): Observable<List<LogView>> {
        return logRepository.logsAfter(date)
    }

    /**
     * Synchronous version: it returns the list directly instead of an Observable.
     */
    override fun logsAfterTimestamp(fromDate: DateTime, toDate: DateTime): List<LogView>  =
        logRepository.logsAfter(fromDate, toDate)

    override fun updatedTodayLogs(): Observable<List<LogView>> {
        return logRepository.updatedTodayLogs(KodaTimex.startOfDay(DateTime.now()))
    }

    override fun assignUnidentifiedLogs(logs: List<Log>): Observable<Boolean> {
        return logRepository.assignUnidentifiedLogsToDriver(logs)
    }

    override fun assignUnidentifiedLogsToCarrier(logs: List<Log>): Observable<Boolean> {
        return logRepository.assignUnidentifiedLogsToCarrier(logs)
    }

    override fun writeToDevice(vin: String){
        connectionManager.writeVin(vin)
    }

    /**
     * For each emission, NewLogAdded is posted in map before DriverStatusChanged is posted in the
     * subscriber. The subscription is not stored, so nothing can cancel it. A failure posts
     * DriverStatusChangeFail.
     */
    override fun newStatus(status: LogState) {
        logRepository.addLogWithNewStatus(status)
            .map {
                eventBus.post(NewLogAdded)
                it
            }
            .subscribe({

                eventBus.post(DriverStatusChanged())
            },

                {
                    eventBus.post(DriverStatusChangeFail)
                    println("Error adding new status: ${status.readableName}, msg: ${it.message}")
                })
    }

    /**
     * This version posts DriverStatusChanged before NewLogAdded, both inside map, and posts
     * nothing more on success. A failure posts DriverStatusChangeFail.
     */
    override fun newStatus(
        status: LogState,
        date: DateTime,
        description: String,
        exemption: ExemptionType?
    ) {
        logRepository.addLogWithNewStatus(status, date, description, exemption)
            .map {
                eventBus.post(DriverStatusChanged())
                eventBus.post(NewLogAdded)
                it
            }
            .subscribe({
                println("New status success")
            },
                {
                    eventBus.post(DriverStatusChangeFail)
                    println("Error adding new status: ${status.readableName}, msg: ${it.message}")
                })
    }

    override fun selectableDriverStatus(): Observable<List<String>> {
        return logRepository.selectableDriverStatus(false)
    }

    override fun currentStatus(): Observable<LogState> {
        return logRepository.currentStatus()
    }

    override fun currentStatusValue(): LogState {
        return logRepository.currentStatusValue()
    }

    /**
     * Only manual changes made by an identified driver are posted, and the Log object itself is
     * the event.
     */
    override fun postNewLog(log: Log) {
        if (log.isManualStatusChangeByUser && !log.unidentifiedDriver) {
            eventBus.post(log)
        }
    }

    /**
     * Passing null means "now" with no timestamp cut-off.
     */
    override fun isWellWaitingActive(): Boolean {
        return isWellWaitingActive(null)
    }

    override fun currentStatusWithExceptions(): Observable<LogState> {
        return logRepository.currentStatusWithException()
    }

    private fun currentStatusWithExceptionsValue(): LogState? {
        return logRepository.currentStatusWithExceptionValue()
    }

    override fun currentStatusWithExceptionWithTime(date: DateTime): LogState {
        return logRepository.currentStatusWithExceptionWithTime(date)
    }

    /**
     * The scan is started before the subject is returned. Each scanned list is also recorded
     * through createScannedEldLog in a fire-and-forget subscription, and emissions reach the
     * caller on the Android main thread.
     */
    override fun scanNearbyEld(): Observable<List<EldScanObject>> {
        connectionManager.startScan()
        return connectionManager.publisherWrapper.subject
            .asObservable()
            .doOnNext { scannedEldList ->
                logRepository.createScannedEldLog(scannedEldList).subscribe({
                    println("Scanned ")
                }, { println("No Scanned") })
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun connectTo(eldId: String) {
        connectionManager.connectWith(eldId)
    }

    override fun disconnectFromEld() {
        connectionManager.disconnect()
    }

    /**
     * Emits the status as it is when this method is called. Later connection changes are not
     * emitted.
     */
    override fun currentEldConnectionState(): Observable<EldStatus> {
        return Observable.just(currentEldStatus)
    }

    /**
     * The sticky OilFieldChanged is posted before the repository call, so it is posted whatever
     * the call's result. Subscribers that register later also receive it.
     */
    override fun startExemption(type: ExemptionType): Observable<Boolean> {
        if (type == ExemptionType.OIL_FIELD) {
            eventBus.postSticky(OilFieldChanged)
        }
        return logRepository.startExemption(type)
    }

    override fun startExemption(
        type: ExemptionType,
        ended: Boolean
    ): Observable<Boolean> {
        return logRepository.startExemption(type, ended, DateTime.now())
    }

    /**
     * Starting AGRICULTURE or SHORT_HAUL first ends, at the current time rather than at date,
     * every active AGRICULTURE_EXECUTION or SHORT_HAUL_EXECUTION exemption. This stops an
     * execution from an earlier session from staying open under the new parent.
     */
    override fun startExemptionWithCoordinates(
        type: ExemptionType,
        ended: Boolean,
        lat: Double,
        lon: Double,
        date: DateTime,
        notes: String?
    ): Observable<Boolean> {
        if (type == ExemptionType.AGRICULTURE || type == ExemptionType.SHORT_HAUL) {
            val leftPrevious = currentExemptions()
                .filter {
                    it.active && (it.type == ExemptionType.AGRICULTURE_EXECUTION.name || it.type == ExemptionType.SHORT_HAUL_EXECUTION.name)
                }

            val now = DateTime.now()
            leftPrevious.forEach {
                logRepository.markExemptionAsEnded(it.uuid, now, null)
            }
        }

        return logRepository.startExemption(
            type,
            ended,
            date,
            lat,
            lon,
            notes
        )
    }

    override fun startExemption(
        type: ExemptionType,
        ended: Boolean,
        date: DateTime
    ): Observable<Boolean> {
        return logRepository.startExemption(type, ended, date)
    }

    /**
     * Changes the type label of matching exemptions in place before returning them. All other
     * types pass through unchanged.
     */
    override fun currentExemptions(fromDate: DateTime): List<LogExemption> {
        return logRepository.currentExemptions(fromDate).map {
            if (it.type == "Adverse Weather") {
                it.type = "Averse Conditions"
            }
            it
        }
    }

    override fun activeExemptions(): List<LogExemption> {
        return logRepository.activeExceptions()
    }

    override fun fetchAllExceptions(fromDate: DateTime, toDate: DateTime): List<LogExemption> {
        return logRepository.fetchAllExceptions(fromDate, toDate)
    }

    /**
     * Looks at the valid logs of the given day. When a date is given, only logs before that
     * instant count. The result is true only if the latest of them is OFF_DUTY with the
     * WELL_WAITING exemption. Example: logs at 08:00 ON_DUTY and 10:00 OFF_DUTY/WELL_WAITING give
     * false for a query at 09:00 and true for one at 11:00. A day with no logs gives false.
     */
    override fun isWellWaitingActive(currentDate: DateTime?): Boolean {
        val now = currentDate ?: DateTime()
        val logs = logRepository.validLogsForDate(now)
            .filter { currentDate?.let { currenDate -> it.timestamp < currenDate.millis } ?: true }

        if (logs.size > 0) {
            val last = logs.last()
            return last.exemptionType == ExemptionType.WELL_WAITING.name && last.state == LogState.OFF_DUTY.name
        }
        return false
    }

    /**
     * True when at least one current exemption is an active OIL_FIELD.
     */
    override fun isOilFieldActive(): Boolean {
        return currentExemptions().filter { type ->
            type.type == ExemptionType.OIL_FIELD.name && type.active
        }.size > 0
    }

    /**
     * True when an active CONSTRUCTION_MATERIALS or WATER_WELL_DRILLING exemption exists.
     */
    override fun is24hrsCycleExceptionActive(): Boolean {
        return currentExemptions().filter {
            (it.type == ExemptionType.CONSTRUCTION_MATERIALS.name || it.type == ExemptionType.WATER_WELL_DRILLING.name) && it.active
        }.size > 0
    }

    override fun currentExemptions(): List<LogExemption> {
        return logRepository.currentExemptions()
    }

    /**
     * After the repository stops the exemption, it is loaded again by uuid to decide what follows.
     * OIL_FIELD re-posts the sticky event. YARD_MOVES and PERSONAL_CONVEYANCE record a return
     * status. AGRICULTURE and SHORT_HAUL end their executions and record the current status again
     * with no exemption. An exemption that cannot be found gets no follow-up, and each emission
     * becomes true.
     */
    override fun stopExemption(uuid: String): Observable<Boolean> {
        return logRepository.stopExemption(uuid)
            .map {
                logRepository.fetchExemption(uuid)?.let {
                    if (it.type == ExemptionType.OIL_FIELD.name) {
                        eventBus.postSticky(OilFieldChanged)
                    }

                    if (
                        it.type == ExemptionType.YARD_MOVES.name ||
                        it.type == ExemptionType.PERSONAL_CONVEYANCE.name
                    ) {
                        // This is the fallback when every log of today is DRIVING or when there
                        // are no logs today.
                        var status = LogState.OFF_DUTY
                        val logs = logRepository.logsForDate(DateTime())
                        // Latest non-driving log decides the status to return to
                        for (log in logs.reversed()) {

                            // In effect only the state decides: a DRIVING log is skipped whatever
                            // its exemption. ON_DUTY turns into OFF_DUTY. Example: OFF_DUTY 07:00,
                            // ON_DUTY 08:00, DRIVING 09:00 gives OFF_DUTY. LogState.valueOf throws
                            // on a state string that is not an enum name.
                            if (log.exemptionType == ExemptionType.NONE.name || log.state != LogState.DRIVING.name) {
                                if (log.state != LogState.DRIVING.name) {
                                    status = if (log.state == LogState.ON_DUTY.name) {
                                        LogState.OFF_DUTY
                                    } else {
                                        LogState.valueOf(log.state)
                                    }
                                    break
                                }
                            }
                        }

                        // The new log uses ExemptionType.NONE, so the stopped exemption is not
                        // carried forward on it.
                        newStatus(
                            status,
                            DateTime(),
                            "Exception stopped",
                            ExemptionType.NONE
                        )

                    } else if (it.type == ExemptionType.AGRICULTURE.name || it.type == ExemptionType.SHORT_HAUL.name) {
                        val leftPrevious = currentExemptions()
                            .filter { ex -> ex.active && (ex.type == ExemptionType.AGRICULTURE_EXECUTION.name || ex.type == ExemptionType.SHORT_HAUL_EXECUTION.name) }

                        val now = DateTime.now()
                        leftPrevious.forEach { ex ->
                            logRepository.markExemptionAsEnded(ex.uuid, now, null)
                        }

                        // Records the status again at the same instant the executions were ended,
                        // with no exemption.
                        val status = currentStatusValue()

                        newStatus(
                            status,
                            now,
                            "Exception stopped",
                            ExemptionType.NONE
                        )
                    }
                }
            }
            .concatMap { Observable.just(true) }
    }

    override fun driverSignRecord(date: DateTime): Completable {
        return logRepository.createCertificationLog(date)
    }

    override fun numberOfLogsNotSent(): Observable<Int> {
        return logRepository.findNotSentLogsAmount()
    }

    override fun logsAfter(time: Long): Array<Log> {
        return logRepository.getLogsAfter(time)
    }

    override fun notSentLogs(): Observable<List<Log>> {
        return logRepository.findNotSentLogs()
    }

    override fun notSentUDRLogsValue(): List<Log> {
        return logRepository.findNotSentUDRLogsValue()
    }

    override fun notSentExemptions(): List<LogExemption> {
        return logRepository.findNotSentExemptions()
    }

    override fun notSentTrips(): List<FormTrip> {
        return logRepository.findNotSentTrips()
    }

    override fun notSentDocuments(): List<ImageDocument> {
        return logRepository.findNotSentDocuments()
    }

    override fun notSentDVIRs(): List<VehicleInspectionReport> {
        return logRepository.findNotSentDVIRs()
    }

    /**
     * Returns the unsynced annotations followed by the deleted ones, in one list.
     */
    override fun notSentAnnotations(): List<Annotation> {
        return logRepository.findNotSyncedAnnotations() + logRepository.findDeletedAnnotations()
    }

    override fun removeAllLogs(): Observable<Boolean> {
        return logRepository.removeAllDailyLogsAndLogs()
    }

    override fun updateEldFirmware(version: String) {
        connectionManager.updateDevice(version)
    }

    /**
     * Each read builds a new Observable holding the device value as it is at that moment.
     */
    override val apiDeviceEld: Observable<String>
        get() = Observable.just(connectionManager.getApiDevice())

    override fun updateLocation(latitude: Float, longitude: Float) {
        logRepository.updateLocation(latitude, longitude)
    }

    override fun updateLocation(logId: String, location: String) {
        logRepository.updateLocation(logId, location)
    }

    override fun sendDebugLogs() {
        connectionManager.sendDebugLogs()
    }

    /**
     * cleanEldAction runs at once on the caller's thread. The zero delay moves the rest of the
     * chain onto Rx's computation scheduler. In order, the chain can wipe the data, can download
     * through master sync (posting DownloadingLogsFromServer), posts NewLogAdded if the download
     * reports true, always restarts the loop, and then initialises the repository. Example: with
     * cleanDb false, both checks pass false, so no events are posted and only the loop restart and
     * init run.
     */
    private fun manageLogState(cleanDb: Boolean): Completable {
        if (cleanDb) connectionManager.cleanEldAction()
        return Observable.just(cleanDb)
            .delay(0, TimeUnit.MILLISECONDS)
            .flatMap { needCleanDB ->
                if (needCleanDB) {
                    logRepository.removeAllDailyLogsAndLogs()
                } else {
                    Observable.just(false)
                }
            }
            .flatMap { isCleaned ->
                if (isCleaned) {
                    eventBus.post(DownloadingLogsFromServer)
                    logRepository.fetchMasterSync()
                } else {
                    Observable.just(false)
                }
            }
            .flatMap { hasBeenCalled ->
                if (hasBeenCalled) {
                    eventBus.post(NewLogAdded)
                }
                mainLogLoop()
                logRepository.init()
            }
            .flatMap { Observable.just(it) }
            .toCompletable()

    }

    /**
     * Stops the minute loop. Only mainLogLoop starts it again, which manageLogState calls.
     */
    override fun deleteAllLogs() {
        logRepository.cleanDb()
        connectionManager.cleanEldAction()
        safeUnsubscribe(logManagerSubscription)
    }

    /**
     * The first check runs on the calling thread. Later checks run every 60 seconds on the
     * interval's scheduler. An exception from a scheduled check reaches the error handler, which
     * restarts the loop and runs a check right away.
     */
    private fun mainLogLoop() {
        handleLogDbStates()
        safeUnsubscribe(logManagerSubscription)
        logManagerSubscription.set(
            Observable
            .interval(60, 60, TimeUnit.SECONDS)
            .subscribe({
                handleLogDbStates()
            }, { mainLogLoop() })
        )
    }

    override fun odometerTotalCount(): Observable<DistanceDriven> {
        return logRepository.calculateDistanceDrivenToday()
    }

    override fun checkEldConnectivity() {
        connectionManager.checkEldConnectivity()
    }

    override fun bluetoothOff() {
        connectionManager.handleBluetoothDisconnection()
    }

    override fun bluetoothOn() {
        connectionManager.handleBluetoothConnection()
    }

    /**
     * Order matters: the sync is tried before the day check, the check for stopped driving and the
     * fetch of unidentified logs.
     */
    private fun handleLogDbStates() {
        masterSyncIfNeeded()
        doDayCheck()
        velocityCheck()
        callAssignedUDR()
    }

    private fun callAssignedUDR() {
        if (minutesToCallGetUdr == 0) {
            getAssignedUnidentified(null)
            minutesToCallGetUdr = 20
        } else {
            this.minutesToCallGetUdr--
        }

    }

    /**
     * Each fetched log is marked as coming from the backend, not synced, unidentified and not
     * manual. ENGINE_ON and ENGINE_OFF logs are the only ones flagged with isStatusChanged.
     */
    private fun getAssignedUnidentified(callback: (() -> Unit)?) {
        safeUnsubscribe(fetchAssignedBackendLogsSubscription)
        fetchAssignedBackendLogsSubscription.set(
            logRepository.fetchAssignedUnidentified()
                .map {
                    it.forEach { log ->
                        log.isFromBackend = true
                        log.syncedWithBackend = false
                        log.unidentifiedDriver = true
                        log.isStatusChanged = false
                        log.isManualStatusChangeByUser = false

                        if (log.state == LogState.ENGINE_OFF.name || log.state == LogState.ENGINE_ON.name) {
                            log.isStatusChanged = true
                        }
                    }
                    it
                }
                .map {
                    // The save is subscribed inside map, so the held subscription does not track
                    // it. The callback runs once for each emission of the save, and does not run
                    // if the save emits nothing.
                    logRepository.saveRawLogs(it)
                        .map { callback?.invoke() }
                        .subscribe()
                }
                .subscribe({}, { println("Error fetching assigned unidentified logs: ${it.message}") })
        )
    }

    override fun fetchAssignedUnidentifiedCall(callback: () -> Unit) {
        getAssignedUnidentified(callback)
    }

    /**
     * A position of (0,0) or (-1,-1) counts as having no fix and returns null. Both exemption
     * kinds are always processed, with all their side effects, and agriculture's non-null result
     * wins. Example: agriculture gives null and short haul gives SHORT_HAUL_EXECUTION, so the
     * result is SHORT_HAUL_EXECUTION.
     */
    override fun processGeofenceException(log: Log): ExemptionType? {
        if (log.latitude == 0f && log.longitude == 0f || log.latitude == -1f && log.longitude == -1f) {
            return null
        }

        val processedAgriculture = processGeofenceException(
            ExemptionType.AGRICULTURE,
            ExemptionType.AGRICULTURE_EXECUTION,
            log,
            exceptionName = "Agriculture"
        )
        val processedShortHaul = processGeofenceException(
            ExemptionType.SHORT_HAUL,
            ExemptionType.SHORT_HAUL_EXECUTION,
            log,
            exceptionName = "Short Haul"
        )

        return processedAgriculture ?: processedShortHaul
    }

    /**
     * Returns null for "no change", the execution type when an execution was started, and NONE
     * when one was ended. It does nothing unless the parent exemption is active at the log's time
     * and has stored coordinates.
     */
    private fun processGeofenceException(
        exceptionType: ExemptionType,
        execution: ExemptionType,
        log: Log,
        exceptionName: String
    ): ExemptionType? {
        val logDate = DateTime(log.timestamp)
        val options = isExceptionActive(exceptionType, logDate)
        options.second?.let { se ->
            val radius = se.getRadiusInMI() * 1.151
            se.lat?.let { lat ->
                se.lon?.let { lon ->
                    val logLat = log.latitude.toDouble()
                    val logLng = log.longitude.toDouble()

                    val distance = DistanceCalculator.distance(
                        logLat,
                        logLng,
                        lat,
                        lon
                    )
                    // Looked up at the log's time, so this tells whether the log is already inside
                    // an open execution.
                    val activeExecution = isExceptionActive(execution, logDate).second

                    if (distance <= radius) {
                        // Inside the radius with an execution already open means nothing changes.
                        if (activeExecution != null) return null
                        // Short haul is allowed only once per duty day. See
                        // isShortHaulAvailableForThisDutyDay.
                        if (exceptionType == ExemptionType.SHORT_HAUL && isShortHaulAvailableForThisDutyDay(
                                logDate
                            ).not()
                        ) return null
                        if (isExceptionActive(exceptionType, logDate).first.not()) return null

                        // The execution starts at the log's time and position and copies the
                        // parent's notes. It runs as a fire-and-forget stream kept in the
                        // composite.
                        geofenceProcessSubscription.add(
                            startExemptionWithCoordinates(
                                execution,
                                false,
                                logLat,
                                logLng,
                                logDate,
                                se.notes
                            ).subscribe({}, { println("Error starting exemption: ${it.message}") })
                        )

                        // Logs of unidentified drivers do not trigger the driver-facing
                        // notification.
                        if (!log.unidentifiedDriver) {
                            EventBus.getDefault().post(
                                LocalNotificationMessage(
                                    "$exceptionName Exception activated",
                                    "You're inside the radius boundary"
                                )
                            )
                        }

                        return execution
                    } else {
                        if (activeExecution == null) return null

                        // Leaving the radius ends the open execution at the log's time with the
                        // INVALIDATED note.
                        logRepository.markExemptionAsEnded(
                            activeExecution.uuid,
                            logDate,
                            ExemptionNote.INVALIDATED.note
                        )

                        // For short haul, the end time is set on the object first, because
                        // transformExceptionLogsToOriginal builds its window from toTimestamp.
                        if (exceptionType == ExemptionType.SHORT_HAUL) {
                            activeExecution.toTimestamp = logDate.toDate()
                            transformExceptionLogsToOriginal(activeExecution)
                        }

                        if (!log.unidentifiedDriver) {
                            EventBus.getDefault().post(
                                LocalNotificationMessage(
                                    "$exceptionName Exception deactivated",
                                    "You left the radius boundary"
                                )
                            )
                        }

                        return ExemptionType.NONE
                    }
                }
            }
        }

        return null
    }

    /**
     * Clears the exemption on DRIVING logs that carry SHORT_HAUL_EXECUTION within a window. The
     * window runs from 20 minutes before the later of the exemption start and the duty-window
     * start, up to one minute after the exemption end. Example: exemption 10:00–12:00 with duty
     * start 06:00 gives end 12:01 and start max(10:00, 06:00) minus 20 minutes, which is 09:40.
     */
    private fun transformExceptionLogsToOriginal(exception: LogExemption) {
        val endTime = DateTime(exception.toTimestamp).plusMinutes(1)
        val maxStartTime =
            DateTime(GraphClockAPI.instance.timeClockManager.getStartOfDutyWindow(endTime).first ?: 0L)
        val minStartTime = KodaTimex.maxOf(
            DateTime(exception.fromTimestamp),
            maxStartTime
        ).minusMinutes(20)

        logRepository.fetchRawLogs(minStartTime, endTime).forEach { log ->
            if ((log.state == LogState.DRIVING.name) &&
                (log.exemptionType == ExemptionType.SHORT_HAUL_EXECUTION.name)
            ) {
                logRepository.updateLogException(log.timestamp, null)
            }
        }
    }

    /**
     * Returns false if any SHORT_HAUL_EXECUTION exemption falls between the start of the current
     * duty window and date. When the duty start is unknown, the range shrinks to date itself.
     */
    private fun isShortHaulAvailableForThisDutyDay(date: DateTime): Boolean {
        val duty = GraphClockAPI.instance.timeClockManager.getStartOfDutyWindow(date)
        fetchAllExceptions(DateTime(duty.first ?: date.millis), date).forEach {
            if (it.type == ExemptionType.SHORT_HAUL_EXECUTION.name) return false
        }

        return true
    }

    /**
     * Returns the first exemption whose type matches target, with true, or (false, null) when none
     * matches. A time less than 2 minutes old uses the active exemptions. An older one uses the
     * exemptions as of that date, and that list goes through the label rename in
     * currentExemptions(fromDate). Example: a log 30 seconds old uses activeExemptions, and one 5
     * minutes old uses currentExemptions(date).
     */
    private fun isExceptionActive(
        target: ExemptionType,
        date: DateTime
    ): Pair<Boolean, LogExemption?> {
        // 2 minutes
        val exceptionsList = if (DateTime().millis - date.millis < 120000)
            activeExemptions()
        else
            currentExemptions(date)
        exceptionsList.forEach {
            if (it.type == target.name) return Pair(true, it)
        }

        return Pair(false, null)
    }

    /**
     * Upload errors are only printed. The next master sync starts a new upload.
     */
    private fun syncImages() {
        safeUnsubscribe(docImagesSubscription)
        docImagesSubscription.set(logRepository.sendNoSyncedImages().subscribe({}) { print(it) })
    }

    /**
     * Works only while the status is DRIVING and driving characteristics are stored. It also skips
     * while more than 10 device records are still waiting to be downloaded. Example: last update
     * at 10:00; a tick at 10:05:30 shows the prompt, and a tick at 10:06:30 records the change
     * with the time 10:06.
     */
    private fun velocityCheck() {
        val drivingCharacteristics = ElectronicDeviceManager.instance.preferences!!.currentDrivingCharacteristics() ?: return
        val eldDevice = deviceLiveData
        if (eldDevice != null && eldDevice.numberOfPendingRecordsToDownload > 10) {
            return
        }

        var status: LogState? = currentStatusValue()
        if (status != LogState.DRIVING) return
        val currentTime = DateTime.now()
        // 6 minutes after the last driving update the driving status is left automatically,
        // after 5 minutes the driver is asked whether still driving
        val prompt5_1 = drivingCharacteristics.lastUpdate.plusMinutes(6)
        if (prompt5_1 <= currentTime) {
            EventBus.getDefault().post(HideStillDrivingPromptEvent())
            // The plain status is DRIVING by this point. The status with exceptions picks the
            // target: PC and AG go to OFF_DUTY; DRIVING, SH and YM go to ON_DUTY. Any other value
            // changes nothing, although the prompt is still hidden.
            status = currentStatusWithExceptionsValue()
            when {
                status == LogState.OFF_DUTY_PC -> {
                    // The new status is dated at the 6-minute mark, not at the tick time.
                    newStatus(
                        LogState.OFF_DUTY,
                        prompt5_1,
                        "Automatically changed after 5+1 without velocity PC. $status | $prompt5_1"
                    )
                    fixStatusFromVelocityCheckChanges(prompt5_1, LogState.OFF_DUTY)
                }
                status == LogState.OFF_DUTY_AG -> {
                    newStatus(
                        LogState.OFF_DUTY,
                        prompt5_1,
                        "Automatically changed after 5+1 without velocity AG. $status | $prompt5_1"
                    )
                    fixStatusFromVelocityCheckChanges(prompt5_1, LogState.OFF_DUTY)
                }
                status == LogState.DRIVING || status == LogState.ON_DUTY_SH || status == LogState.ON_DUTY_YM -> {
                    newStatus(
                        LogState.ON_DUTY,
                        prompt5_1,
                        "Automatically changed after 5+1 without velocity. $status | $prompt5_1"
                    )
                    fixStatusFromVelocityCheckChanges(prompt5_1, LogState.ON_DUTY)
                }
            }
        } else {
            val prompt5_0 = drivingCharacteristics.lastUpdate.plusMinutes(5)
            if (prompt5_0 <= currentTime) {
                // A missing device or velocity counts as 0. At 8 or more, the stored
                // characteristics are cleared instead of prompting, so later ticks return early
                // until updateDrivingCharacteristics stores new ones.
                if ((deviceLiveData?.velocity ?: 0.0) >= 8) {
                    ElectronicDeviceManager.instance.preferences!!.updateDrivingCharacteristics(null)
                } else {
                    EventBus.getDefault().post(ShowStillDrivingPromptEvent())
                }
            }
        }
    }

    /**
     * Logs after the dated change that are still DRIVING at velocity 5 or below are rewritten to
     * the target state. Example: change at 10:06 to ON_DUTY; a DRIVING log at 10:06:30 with
     * velocity 0 becomes ON_DUTY.
     */
    private fun fixStatusFromVelocityCheckChanges(prompt5_1: DateTime, to: LogState) {
        logsAfter(prompt5_1.millis).forEach {
            if (it.velocity <= 5 && it.state == LogState.DRIVING.name) {
                logRepository.updateStatus(it.timestamp, to, "5+1 status adjustment")
            }
        }
    }

    override fun tripsFor(date: DateTime): List<FormTrip> {
        return logRepository.tripsFor(date)
    }

    private fun doInternetCheck() {

    }

    /**
     * Runs at most once every 3 minutes. Example: last run at 10:00, so a tick at 10:02 returns
     * and one at 10:03 proceeds. The in-progress flag is cleared first, so the throttled call
     * always reaches masterSync even if an earlier request has not finished. Each run also
     * restores chat state and checks for pending messages.
     */
    private fun masterSyncIfNeeded() {
        val now = DateTime()
        if (lastMasterSync != null) {
            if (now.millis - lastMasterSync!!.millis < 3 * 60000L) return
        }

        lastMasterSync = now
        masterSyncInProgress = false
        masterSync()
        ChatService.instance.firstRestore()
        ChatService.instance.checkForPendingMessages()
    }

    override fun masterSync() {
        // The check and set happen together under the lock, so two callers cannot both pass this
        // point while the flag is true.
        synchronized(this) {
            if (masterSyncInProgress) return
            masterSyncInProgress = true
        }

        syncImages()
        eventBus.post(UploadingRecordsToServer())
        // Velocities are converted to miles on the log objects themselves before sending.
        val ownLogs = logRepository.notSyncedUserLogs().map { it.convertVelocityToMi(); it }
        val exception = logRepository.findNotSentExemptions().map { it.makeNameToType(); it }
        val violations = logRepository.notSyncedViolations()
        // Trips and DVIRs that are not ready are left out here, so they stay pending and are
        // picked up by a later sync.
        val trips = logRepository.findNotSentTrips().filter(FormTrip::isReadyToBeSent)
        val tripsToDelete = logRepository.findDeletedTrips()
        val annotations = logRepository.findNotSyncedAnnotations()
        val annotationsToDelete = logRepository.findDeletedAnnotations()
        val dvirs =
            logRepository.findNotSentDVIRs().filter(VehicleInspectionReport::isReadyToBeSent)
        val acceptedAssignedLogs = logRepository.getAssignedBackendRecords(true)
        val rejectedAssignedLogs = logRepository.getAssignedBackendRecords(false)
        val carrierLogs = logRepository.getCarrierLogs().map { it.convertVelocityToMi(); it }
        val fuelEvents = FuelServiceManager.shared.pendingEventsForSync()
        // Holds at most one malfunction report. It is cleared after a successful sync.
        val malfunctions: List<MalfunctionReport> = EldConnectionManager.malfunctionReport?.let { listOf(it) } ?: emptyList()

        // With nothing to send, the call only asks for a refresh and releases the flag.
        if (ownLogs.isEmpty() && exception.isEmpty() && violations.isEmpty() && trips.isEmpty() && tripsToDelete.isEmpty() &&
            annotations.isEmpty() && annotationsToDelete.isEmpty() && dvirs.isEmpty() &&
            acceptedAssignedLogs.isEmpty() && rejectedAssignedLogs.isEmpty() && carrierLogs.isEmpty() && fuelEvents.isEmpty() &&
            malfunctions.isEmpty()
        ) {
            EventBus.getDefault().post(SessionEvents.CheckForRefresh)
            masterSyncInProgress = false
            return
        }

        val request = MasterSyncRequest(
            ownLogs,
            trips,
            tripsToDelete,
            exception,
            annotations,
            annotationsToDelete,
            violations,
            dvirs.map { DVIRRequest.requestFrom(it) },
            carrierLogs,
            acceptedAssignedLogs.map { it.guid ?: "" },
            rejectedAssignedLogs.map { it.guid ?: "" },
            fuelEvents,
            malfunctions
        )

        safeUnsubscribe(masterSyncSubscription)
        masterSyncSubscription.set(
            logRepository.postMasterSync(request)
                .subscribe({
                    eventBus.post(UploadingRecordsToServer(true))
                    masterSyncInProgress = false
                    // Only the items collected before the request are marked, so records created
                    // while it was running stay pending.
                    markAllObjectsAsSynced(
                        ownLogs + carrierLogs,
                        exception,
                        violations,
                        trips + tripsToDelete,
                        annotations + annotationsToDelete,
                        dvirs,
                        acceptedAssignedLogs,
                        rejectedAssignedLogs
                    )
                }, {
                    masterSyncInProgress = false
                    println("Error post master sync  ${it.message}")
                })
        )
    }

    /**
     * Accepted assigned logs go through markAsAccepted, while rejected ones are only marked as
     * synced. Fuel events are reported as synced, and the malfunction report is cleared, each time
     * this runs.
     */
    private fun markAllObjectsAsSynced(
        ownLogs: List<Log>,
        exceptions: List<LogExemption>,
        violations: List<Violation>,
        trips: List<FormTrip>,
        annotations: List<Annotation>,
        dvirs: List<VehicleInspectionReport>,
        acceptedAssignedLogs: List<Log>,
        rejectedAssignedLogs: List<Log>
    ) {
        if (ownLogs.isNotEmpty())
            logRepository.markLogsAsSynced(ownLogs)

        exceptions.forEach { logRepository.markExemtionAsSynced(it.uuid) }

        violations.forEach { logRepository.markViolationAsSynced(it.uuid) }

        trips.forEach { logRepository.markTripAsSynced(it.id) }

        annotations.forEach { logRepository.markAnnotationAsSynced(it.id) }

        dvirs.forEach { logRepository.markDVIRAsSynced(it.uuid) }

        if (acceptedAssignedLogs.isNotEmpty()) {
            logRepository.markAsAccepted(acceptedAssignedLogs)
        }

        if (rejectedAssignedLogs.isNotEmpty()) {
            logRepository.markLogsAsSynced(rejectedAssignedLogs)
        }

        FuelServiceManager.shared.eventsWereSynced()

        // Posts CheckForRefresh from the main looper, after the current message has been handled.
        Handler(Looper.getMainLooper()).postDelayed({
            EventBus.getDefault().post(SessionEvents.CheckForRefresh)
        }, 0)

        EldConnectionManager.malfunctionReport = null
    }

    /**
     * Handles only logs from today whose VIN is longer than 5 characters, or that are forced, or
     * that are REGULAR. Miles are odometer divided by 1.609344, so 160.9344 gives 100. A moving
     * REGULAR log opens a new trip when today has none, when the last trip's VIN differs, or when
     * the last trip already has a post-trip DVIR. Each REGULAR log then updates the last trip with
     * the mileage.
     */
    override fun updateDrivingCharacteristics(log: Log, forceUpdate: Boolean) {
        val now = DateTime.now()
        val miles = log.odometer / 1.609344

        val timestampDate = DateTime(log.timestamp)
        if (
            timestampDate.isAfter(KodaTimex.startOfDay(now)) &&
            (log.vin.length > 5 || forceUpdate || log.kind == LogKind.REGULAR.name)
        ) {
            val trips = logRepository.tripsFor(now)
            // Counts as moving at MIN_DRIVING_SPEED or above.
            var velocity = if (log.velocity >= MIN_DRIVING_SPEED) true else false
            if (velocity && log.kind == LogKind.REGULAR.name) {
                if (trips.size == 0) {
                    logRepository.updateDailyLogAddNewTrip(
                        shortDateToString(
                            now.monthOfYear,
                            now.dayOfMonth,
                            now.year
                        ),
                        log.vin
                    )
                } else {
                    // VINs are compared without dashes or surrounding whitespace, so "1AB-C"
                    // matches "1ABC".
                    if (cleanVin(trips.last().vin) == cleanVin(log.vin)) {
                        if (trips.last().postTripDvir != null) {
                            logRepository.updateDailyLogAddNewTrip(
                                shortDateToString(
                                    now.monthOfYear,
                                    now.dayOfMonth,
                                    now.year
                                ),
                                log.vin
                            )
                        }
                    } else {
                        logRepository.updateDailyLogAddNewTrip(
                            shortDateToString(
                                now.monthOfYear,
                                now.dayOfMonth,
                                now.year
                            ),
                            log.vin
                        )
                    }
                }
            }
            if (log.kind == LogKind.REGULAR.name) {
                logRepository.updateDailyLogAddToLastTrip(
                    shortDateToString(now.monthOfYear, now.dayOfMonth, now.year),
                    miles,
                    DateTime(log.timestamp),
                    log.vin
                )
            }

            // A forced update moves the start back one minute. Example: a log at 10:00 stores
            // 09:59. Without movement or force, the stored characteristics stay as they were.
            if (velocity || forceUpdate) {
                var startTime = DateTime(log.timestamp)

                if (forceUpdate) {
                    startTime = startTime.minusMinutes(1)
                }

                val data = CurrentDriveCharacteristics(
                    startTime,
                    miles.toFloat(),
                    log.vin,
                    log.velocity
                )
                ElectronicDeviceManager.instance.preferences!!.updateDrivingCharacteristics(data)
            }
        }
    }

    private fun cleanVin(vin: String): String {
        return vin.replace("-", "").trim()
    }

    /**
     * Carries yesterday's last status and exemption over to date. With no logs yesterday it uses
     * OFF_DUTY with NONE. valueOf throws on names it does not know.
     */
    private fun createFirstLogOfTheDay(date: DateTime) {
        val yesterday = date.minusDays(1)
        val logs = logRepository.validLogsForDate(yesterday)
        var exception = ExemptionType.NONE
        var status = LogState.OFF_DUTY

        if (logs.size > 0) {
            exception = ExemptionType.valueOf(logs.last().exemptionType.toExemptionKey())
            status = LogState.valueOf(logs.last().state)
        }

        safeUnsubscribe(dailyCheckSubscription)
        dailyCheckSubscription.set(
            logRepository.addLogWithNewStatus(
                status,
                date,
                "Auto-fill first status by App. Cod 1",
                exception
            ).subscribe()
        )
    }

    /**
     * Does nothing until the logs are ready, and runs once per calendar day in the default zone.
     * The first call after construction always passes. lastDayCheck is set before the fill, so a
     * failed fill is not retried until the next day. NewDay is posted without waiting for the fill
     * to finish.
     */
    override fun doDayCheck() {
        if (!ElectronicDeviceManager.instance.logsAreReady) {
            return
        }

        if (lastDayCheck != null) {
            if (KodaTimex.startOfDay(lastDayCheck!!).isEqual(KodaTimex.startOfDay(DateTime()))) {
                return
            }
        }

        lastDayCheck = DateTime()
        // The new day, and any of the last 16 without one, gets its empty daily log first.
        LogLocalDataSource().fillPreviousDailyLogs().subscribe({}, { println("Error filling daily logs: ${it.message}") })
        eventBus.post(
            NewDay
        )
    }

    /**
     * Always reports true, whatever the stored logs contain.
     */
    override fun isSleeperBerthActive(): Boolean {
        return true
    }

    override fun cleanExceptionsCache() {

    }
}
