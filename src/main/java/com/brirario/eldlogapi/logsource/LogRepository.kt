/*
 * Gives the rest of the app one entry point for logs, daily logs, exemptions, trips, annotations,
 * violations and documents. Many methods pass straight through to LogLocalDataSource.
 * fetchMasterSync pulls a server snapshot and saves each part locally in a fixed order, then flags
 * ElectronicDeviceManager that logs are ready. sendNoSyncedImages pushes stored documents through
 * LogRemoteDataSource. The transformToView helpers turn stored logs into LogView objects, showing
 * exempted driving as another status. Some methods also read the shared deviceLiveData for the vin
 * and the count of pending records.
 */
package com.brirario.eldlogapi.logsource

import com.github.debop.kodatimes.KodaTimex
import com.google.gson.Gson
import com.iosix.eldblelib.EldScanObject
import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.config.PreferenceModule
import com.brirario.eldlogapi.eldconnection.deviceLiveData
import com.brirario.eldlogapi.logsource.api.model.MasterSyncRequest
import com.brirario.eldlogapi.model.Annotation
import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport
import com.brirario.eldlogapi.model.DailyLog
import com.brirario.eldlogapi.model.ExemptionType
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.LogExemption
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.model.LogView
import com.brirario.eldlogapi.model.ScannedEldRawDataModel
import com.brirario.eldlogapi.model.Violation
import com.brirario.eldlogapi.model.form.DistanceDriven
import com.brirario.eldlogapi.model.form.FormTrip
import com.brirario.eldlogapi.model.form.ImageDocument
import com.brirario.eldlogapi.model.form.ImageDocumentResponse
import com.brirario.eldlogapi.storage.EldRealm
import com.brirario.eldlogapi.util.dummy.normalizedSeconds
import com.brirario.eldlogapi.util.dummy.shortParse
import com.brirario.eldlogapi.util.dummy.shortParseToDateTime
import org.joda.time.DateTime
import rx.Completable
import rx.Observable

const val VISUAL_AMOUNT_OF_DAYS_BACK = 15

/**
 * localSource stores the data and remoteSource reaches the server; preference is touched only when
 * all data is removed.
 */
class LogRepository(
        private val localSource: LogLocalDataSource,
        private val remoteSource: LogRemoteDataSource,
        private val preference: PreferenceModule) {

    /**
     * Emits true right away and does no setup work.
     */
    fun init(): Observable<Boolean> {
        return Observable.just(true)
    }

    /**
     * Produces user-state logs only, with exempted driving shown as its substitute status, like
     * logsAfter and updatedTodayLogs.
     */
    fun logsFor(date: DateTime): Observable<List<LogView>> {
        return transformToView(localSource.logsFor(date))
    }

    fun logsForDate(date: DateTime): List<Log> {
        return localSource.logsForDate(date)
    }

    fun validLogsForDate(date: DateTime): List<Log> {
        return localSource.validLogsForDate(date)
    }

    /**
     * Uses the wider isForUserStateWithEvents filter but the same status substitution as
     * transformToView.
     */
    fun logsForWithEvents(date: DateTime): Observable<List<LogView>> {
        return transformToViewWithEvents(localSource.logsWithEventsFor(date))
    }

    fun dailyLogsFor(date: String): Observable<DailyLog?> {
        return localSource.dailyLogFor(date)
    }

    fun dailyLogsForValue(date: String): DailyLog? {
        return localSource.dailyLogValueFor(date)
    }

    fun tripsFor(date: DateTime): List<FormTrip> {
        return localSource.tripsFor(date)
    }

    fun logsAfter(date: DateTime): Observable<List<LogView>> {
        return transformToView(localSource.logsAfter(date))
    }

    /**
     * Synchronous overload: the list is filtered and mapped on the caller's thread.
     */
    fun logsAfter(fromDate: DateTime, toDate: DateTime): List<LogView> {
        return transformToView(localSource.logsAfter(fromDate, toDate))
    }

    fun fetchRawLogs(fromDate: DateTime, toDate: DateTime): List<Log> {
        return localSource.fetchRawLogs(fromDate, toDate)
    }


    fun updateStatus(logTime: Long, status: LogState, addToRaw: String) {
        localSource.updateStatus(logTime, status, addToRaw)
    }

    fun updateLogException(logTime: Long, exception: ExemptionType?) {
        localSource.updateLogException(logTime, exception)
    }

    fun updatedTodayLogs(date: DateTime): Observable<List<LogView>> {
        return transformToView(localSource.updatedLogsFor(date))
    }

    fun provisionalLogFor(dateTime: DateTime): Observable<Log> {
        return localSource.provisionalLogFor(dateTime)
    }

    fun getUnidentifiedLogs(): Observable<List<Log>> {
        return localSource.getUnidentifiedLogs()
    }

    /**
     * Passes true as the second argument; the dated overload below does the same and adds the
     * time, description and optional exemption.
     */
    fun addLogWithNewStatus(status: LogState): Observable<Log> {
        return localSource.addLogWithNewStatus(status, true)
    }

    fun addLogWithNewStatus(status: LogState, date: DateTime, description: String, exemption: ExemptionType? = null): Observable<Log> {
        return localSource.addLogWithNewStatus(status, true, date, description, exemption)
    }

    fun selectableDriverStatus(debug: Boolean): Observable<List<String>> {
        return Observable.just(debug).map { d ->
            val result = mutableListOf(LogState.OFF_DUTY.name, LogState.ON_DUTY.name, LogState.SLEEPER.name)
            // List plus element builds a new list, so debug true gives OFF_DUTY, ON_DUTY, SLEEPER,
            // DRIVING and debug false only the first three.
            if (d) result + LogState.DRIVING.name else result
        }
    }

    fun currentStatus(): Observable<LogState> {
        return localSource.currentDriverStatus()
    }

    /**
     * The Value variants return the status synchronously, while currentStatus and
     * currentStatusWithException return Observables.
     */
    fun currentStatusValue(): LogState {
        return localSource.currentStatus()
    }

    fun currentStatusWithException(): Observable<LogState> {
        return localSource.currentDriverStatusWithException()
    }

    fun currentStatusWithExceptionValue(): LogState {
        return localSource.currentStatusWithException()
    }

    fun currentStatusWithExceptionWithTime(date: DateTime): LogState {
        return localSource.currentStatusWithExceptionWithTime(date)
    }

    fun currentExemptions(fromDate: DateTime): List<LogExemption> {
        return localSource.fetchExceptions(fromDate)
    }

    fun activeExceptions(): List<LogExemption> {
        return localSource.fetchActiveExceptions()
    }

    fun fetchAllExceptions(fromDate: DateTime, toDate: DateTime): List<LogExemption> {
        return localSource.fetchAllExceptions(fromDate, toDate)
    }

    fun currentExemptions(): List<LogExemption> = localSource.fetchExceptions()

    /**
     * Starts an open exemption of the given type at the current time, taken through
     * normalizedSeconds, with no location or notes.
     */
    fun startExemption(type: ExemptionType): Observable<Boolean> = startExemption(type, false, DateTime().normalizedSeconds())

    /**
     * Builds a new unsynced exemption and saves it through localSource; the Boolean emitted is
     * whatever that save emits.
     */
    fun startExemption(type: ExemptionType, ended: Boolean, startTime: DateTime, lat: Double? = null, lon: Double? = null, notes: String? = null): Observable<Boolean> {

        val exemption = LogExemption()
        exemption.fromTimestamp = startTime.toDate()
        exemption.active = true
        // An exemption recorded as already ended gets a one-second span and is inactive; a start
        // of 08:00:00 ends at 08:00:01.
        if (ended) {
            exemption.toTimestamp = startTime.plusSeconds(1).toDate()
            exemption.active = false
        }
        exemption.synced = false
        // The type is stored by its enum name; YARD_MOVES becomes the string YARD_MOVES, which
        // transformToView later matches with contains.
        exemption.type = type.name
        exemption.lat = lat
        exemption.lon = lon
        exemption.notes = notes
        return localSource.save(exemption)
    }

    fun stopExemption(uuid: String): Observable<Boolean> {
        return localSource.stopExemption(uuid)
    }

    fun markExemptionAsEnded(uuid: String, date: DateTime, notes: String?) {
        localSource.markExemptionAsEnded(uuid, date = date, notes = notes)
    }

    /**
     * Each mark method returns the Boolean from localSource for the record with that uuid.
     */
    fun markExemtionAsSynced(uuid: String): Boolean = localSource.markAsExemptionAsSynced(uuid)

    fun markViolationAsSynced(uuid: String): Boolean = localSource.markAsViolationAsSynced(uuid)

    fun markTripAsSynced(uuid: String): Boolean = localSource.markAsTripAsSynced(uuid)

    fun markDVIRAsSynced(uuid: String): Boolean = localSource.markDVIRAsSynced(uuid)

    fun markAnnotationAsSynced(uuid: String): Boolean = localSource.markAsAnnotationAsSynced(uuid)

    fun save(log: Log): Observable<Int> = localSource.save(log)

    fun saveRawLogs(logs: ArrayList<Log>): Observable<Boolean> = localSource.saveRawLogs(logs)

    /**
     * Opens the default Realm for this call and hands it to localSource. use closes it once
     * getLogsAfter returns, so the lookup has to finish inside the block.
     */
    fun getLogsAfter(time: Long): Array<Log> = EldRealm.getDefault().use { localSource.getLogsAfter(time = time, realm = it) }

    /**
     * Personal conveyance and agriculture execution driving logs show as OFF_DUTY, while yard
     * moves and short haul execution show as ON_DUTY. The when takes the first match, so a log
     * whose exemptionType contains both PERSONAL_CONVEYANCE and YARD_MOVES shows OFF_DUTY.
     * Non-driving logs keep their own state.
     */
    private fun transformToView(logs: Observable<List<Log>>): Observable<List<LogView>> {
        return logs
                .map {
                    // Filtering runs before mapping, so an empty or fully filtered list gives an
                    // empty view list rather than an error.
                    it.filter {
                        it.isForUserState()
                    }.map {
                        when {
                            it.state == LogState.DRIVING.name && it.exemptionType.contains(ExemptionType.PERSONAL_CONVEYANCE.name) -> LogView(it, LogState.OFF_DUTY.name)
                            it.state == LogState.DRIVING.name && it.exemptionType.contains(ExemptionType.YARD_MOVES.name) -> LogView(it, LogState.ON_DUTY.name)
                            it.state == LogState.DRIVING.name && it.exemptionType.contains(ExemptionType.AGRICULTURE_EXECUTION.name) -> LogView(it, LogState.OFF_DUTY.name)
                            it.state == LogState.DRIVING.name && it.exemptionType.contains(ExemptionType.SHORT_HAUL_EXECUTION.name) -> LogView(it, LogState.ON_DUTY.name)
                            else -> LogView(it, it.state)
                        }
                    }
                }
    }

    /**
     * Same rules as the Observable overload above, applied to a plain list; both have to change
     * together for views to agree.
     */
    private fun transformToView(logs: List<Log>): List<LogView> {
        return logs.filter {
            it.isForUserState()
        }.map {
            when {
                it.state == LogState.DRIVING.name && it.exemptionType.contains(ExemptionType.PERSONAL_CONVEYANCE.name) -> LogView(it, LogState.OFF_DUTY.name)
                it.state == LogState.DRIVING.name && it.exemptionType.contains(ExemptionType.YARD_MOVES.name) -> LogView(it, LogState.ON_DUTY.name)
                it.state == LogState.DRIVING.name && it.exemptionType.contains(ExemptionType.AGRICULTURE_EXECUTION.name) -> LogView(it, LogState.OFF_DUTY.name)
                it.state == LogState.DRIVING.name && it.exemptionType.contains(ExemptionType.SHORT_HAUL_EXECUTION.name) -> LogView(it, LogState.ON_DUTY.name)
                else -> LogView(it, it.state)
            }
        }
    }

    /**
     * Differs from transformToView only in the isForUserStateWithEvents filter, so any event logs
     * that filter keeps are mapped too.
     */
    private fun transformToViewWithEvents(logs: Observable<List<Log>>): Observable<List<LogView>> {
        return logs
                .map {
                    it.filter {
                        it.isForUserStateWithEvents()
                    }.map {
                        when {
                            it.state == LogState.DRIVING.name && it.exemptionType.contains(ExemptionType.PERSONAL_CONVEYANCE.name) -> LogView(it, LogState.OFF_DUTY.name)
                            it.state == LogState.DRIVING.name && it.exemptionType.contains(ExemptionType.YARD_MOVES.name) -> LogView(it, LogState.ON_DUTY.name)
                            it.state == LogState.DRIVING.name && it.exemptionType.contains(ExemptionType.AGRICULTURE_EXECUTION.name) -> LogView(it, LogState.OFF_DUTY.name)
                            it.state == LogState.DRIVING.name && it.exemptionType.contains(ExemptionType.SHORT_HAUL_EXECUTION.name) -> LogView(it, LogState.ON_DUTY.name)
                            else -> LogView(it, it.state)
                        }
                    }
                }
    }

    /**
     * Preferences are cleared as soon as this is called, before anyone subscribes to the returned
     * removal, so they are gone even if the removal never runs.
     */
    fun removeAllDailyLogsAndLogs(): Observable<Boolean> {
        preference.removePreviousData()
        return localSource.removeAll()
    }

    fun fetchAssignedUnidentified(): Observable<ArrayList<Log>> {
        return remoteSource.fetchAssignedUnidentified()
    }

    /**
     * Emits true once every save stage below has finished for the server response.
     */
    fun fetchMasterSync(): Observable<Boolean> {
        // The requested window runs from nine days before today up to today, both as shortParse
        // strings.
        val today = DateTime().shortParse()
        // A new AnnotationLocalSource is made on each call and used only for the annotation stage.
        val annotationSource = AnnotationLocalSource()
        val lastWeek = DateTime().minusDays(9).shortParse()

        // concatMap keeps the saves strictly in order: daily logs, logs, the filled day starts,
        // trips, exceptions, annotations, violations. Each stage runs only after the previous save emits, and passes
        // the same response on.
        return remoteSource.fetchMasterSync(lastWeek, today)
                .concatMap { response ->
                    localSource.saveDailyLogs(response.signatures)
                            .map { response }
                }
                .concatMap { response ->
                    localSource.saveLogs(response.logs)
                            .map { response }
                }
                .concatMap { response ->
                    // Days that start without a log get the status carried over at midnight.
                    localSource.fillPreviousDateLogs()
                            .map { response }
                }
                .concatMap { response ->
                    localSource.saveTrips(response.trips)
                            .map { response }
                }
                .concatMap { response ->
                    ElectronicDeviceManager.instance.loggingDevice.cleanExceptionsCache()
                    // The device's exception cache is cleared first. makeTypeToName is then called
                    // on each exception, and the map returns that same object, so the saved list
                    // holds the received exceptions after that call.
                    localSource.saveExceptions(response.exceptions.map {
                        it.makeTypeToName()
                        it
                    }).map { response }
                }
                .concatMap { response ->
                    annotationSource.saveDailyAnnotations(response.annotations)
                            .map { response }
                }
                .concatMap { response ->
                    localSource.saveViolations(response.violations)
                            .map { response }
                }
                .toList()
                .map {
                    // Runs only after toList has gathered every response, so logsAreReady is set
                    // and doDayCheck runs once the whole chain succeeded; an error in any stage
                    // skips both.
                    ElectronicDeviceManager.instance.logsAreReady = true
                    ElectronicDeviceManager.instance.loggingDevice.doDayCheck()
                    true
                }

    }

    fun fetchExemption(uuid: String): LogExemption? {
        return localSource.fetchException(uuid)
    }

    /**
     * For a daily log dated on day D, loads the logs of D minus one and hands them to
     * updateLogStateWith.
     */
    private fun lookForPreviousDayLastLog(mainDailyLog: DailyLog): Observable<Boolean> {
        val previousDay = mainDailyLog.date.shortParseToDateTime()
                .minusDays(1)
        return localSource.logsFor(previousDay)
                .flatMap { list ->
                    updateLogStateWith(list, mainDailyLog)
                }
    }

    /**
     * Seeds a day from the day before. With earlier logs it copies the last one onto the daily
     * log's date; with none it creates an OFF_DUTY log at that date.
     */
    private fun updateLogStateWith(logs: List<Log>, mainDailyLog: DailyLog): Observable<Boolean> =
            Observable.just(logs to mainDailyLog)
                    .flatMap {

                        if (it.first.isNotEmpty()) {
                            localSource.createNoRegularCopyWith(newDate = it.second.date.shortParseToDateTime(), logToCopy = it.first.last())
                        } else {
                            localSource.createLogWith(it.second.date.shortParseToDateTime(), state = LogState.OFF_DUTY)
                        }

                    }

    /**
     * Records the device ids seen in a scan as one debug log with state USER_SCANNED_ELDS and the
     * ids as Gson JSON in rawData. An empty scan still produces a log with an empty id list.
     */
    fun createScannedEldLog(eldsList: List<EldScanObject>): Completable {
        val data = ArrayList<String>()
        eldsList.forEach {
            data.add(it.deviceId)
        }
        val model = ScannedEldRawDataModel(data)
        return localSource.createDebugLog(
                logState = LogState.USER_SCANNED_ELDS,
                rawData = Gson().toJson(model)
        )
    }

    /**
     * Adds the count of unsent violations to each emitted list of unsent logs, so 3 logs and 2
     * violations give 5. Violations are read synchronously inside map every time the log list
     * emits.
     */
    fun findNotSentLogsAmount(): Observable<Int> {
        return localSource.findNotSentLogs()
                .map {
                    var amount = it.size
                    amount += localSource.findNotSentViolations().size
                    amount
                }
    }

    fun findNotSentLogs(): Observable<List<Log>> = localSource.findNotSentLogs()

    fun findNotSentUDRLogsValue(): List<Log> = localSource.findNotSentUDRLogsValue()

    fun findNotSentTrips(): List<FormTrip> = localSource.findNotSentTrips()

    fun findNotSyncedAnnotations(): List<Annotation> = localSource.findNotSentAnnotations()

    fun findDeletedAnnotations(): List<Annotation> = localSource.findDeletedAnnotations()

    fun findDeletedTrips(): List<FormTrip> = localSource.findDeletedTrips()

    fun findNotSentDVIRs(): List<VehicleInspectionReport> = localSource.findNotSentDVIRs()

    fun findNotSentExemptions(): List<LogExemption> = localSource.findNotSentExemptions()

    /**
     * Issues one localSource call per log, identified by its timestamp.
     */
    fun markLogsAsSynced(logs: List<Log>) {
        logs.forEach {
            localSource.markAsSync(it.timestamp)
        }
    }

    fun findNotSentDocuments(): List<ImageDocument> = localSource.findNotSentDocuments()

    fun notSyncedUserLogs() = localSource.getNoSyncLogs()

    fun notSyncedCarrierLogs() = localSource.getNoSyncCarrierLogs()

    fun notSyncedViolations(): List<Violation> = localSource.findNotSentViolations()

    fun postMasterSync(request: MasterSyncRequest): Observable<Void> {
        return remoteSource.postMasterSync(request)
    }

    fun getAssignedBackendRecords(accepted: Boolean): List<Log> = localSource.getAssignedBackendRecords(accepted)

    fun getCarrierLogs() = localSource.getUnidentifiedCarrierLogs()

    /**
     * Like markLogsAsSynced, one call per log by timestamp, but through markBackendAssignedAsSync.
     */
    fun markAsAccepted(logs: List<Log>) {
        logs.forEach {
            localSource.markBackendAssignedAsSync(it.timestamp)
        }
    }

    /**
     * Uploads the documents one at a time in list order and marks each synced with the server id
     * and file. Emits true once all are done, and also for an empty list. doOnError only prints,
     * so an error still ends the stream and any documents already marked stay marked.
     */
    fun sendNoSyncedImages(): Observable<Boolean> {
        return localSource.getNoSyncImages()
                .concatMap {
                    Observable.from(it)
                }
                .concatMap { document ->
                    remoteSource.saveDocument(document)
                }
                .doOnError {
                    print("Couldn't send image")
                }
                .flatMap { data: Pair<ImageDocumentResponse, ImageDocument> ->
                    localSource.markDocumentAsSynced(data.second.uuid, data.first.id, data.first.file)
                }
                .toList()
                .flatMap {
                    Observable.just(true)
                }
    }

    fun updateDailyLogAddNewTrip(date: String, vin: String) {
        // A non-empty vin argument wins; otherwise the connected device's vin is used when
        // present. Nothing is updated unless the chosen vin is longer than four characters, so an
        // empty vin with no device does nothing.
        var currentVin = vin
        if (currentVin.isEmpty() && deviceLiveData != null && deviceLiveData?.vin != "") {
            currentVin = deviceLiveData?.vin ?: ""
        }
        if (currentVin.length > 4) {
            localSource.updateDailyLogAddNewTrip(currentVin)
        }
    }

    fun updateDailyLogAddToLastTrip(date: String, endOdometer: Double, endDate: DateTime, vin: String) {
        localSource.updateDailyLogAddToLastTrip(date, endOdometer, endDate, vin)
    }

    fun updateLocation(latitude: Float, longitude: Float) {
        localSource.updateLocation(latitude, longitude)
    }

    fun updateLocation(logId: String, location: String) {
        localSource.updateLocation(logId, location)
    }

    fun createCertificationLog(date: DateTime): Completable = localSource.createCertificationLog(date)

    fun assignUnidentifiedLogsToDriver(logs: List<Log>) = localSource.assignUnidentifiedLogsToDriver(logs)

    fun assignUnidentifiedLogsToCarrier(logs: List<Log>) = localSource.assignUnidentifiedLogsToCarrier(logs)

    /**
     * Sums endMiles minus startMiles over the trips from the start of today and converts to
     * kilometres. Trips of 10 to 25 and 30 to 40 give 25 miles and 40.2335 km. The sum is worked
     * out when this is called, not on subscription.
     */
    fun calculateDistanceDrivenToday(): Observable<DistanceDriven> {
        var miles = 0.0
        localSource.tripsFor(KodaTimex.startOfDay(DateTime())).forEach {
            miles += (it.endMiles - it.startMiles)
        }
        return Observable.just(DistanceDriven(miles, miles * 1.60934))
    }

    fun existUpdatedRegularLog(): Boolean {
        // True while the device reports fewer than four records pending download. With no device
        // data the count is taken as 0, so the result is true; 3 pending gives true and 4 gives
        // false.
        return ((deviceLiveData?.numberOfPendingRecordsToDownload ?: 0) < 4)
    }

    fun cleanDb() {
        localSource.cleanDb()
    }

}
