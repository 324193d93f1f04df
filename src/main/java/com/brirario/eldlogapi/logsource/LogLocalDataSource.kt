/*
 * Stores and queries the driver's duty-status logs, daily logs, trips, vehicle inspection reports,
 * exemptions, violations, annotations and image documents in a local Realm database. Each method
 * opens the default EldRealm inside a `use` block so the realm closes on return, and most hand
 * back detached copies made with copyFromRealm so results stay usable after the realm is closed.
 * Reactive variants wrap the same work in Observable.fromCallable or map with named callables and
 * transactions, so nothing runs until a subscriber arrives. Status changes go through
 * addLogWithNewStatus and updateLog, which stamp a normalized time, choose an exemption type, save
 * in a transaction and then notify the logging device. Sync support pairs finders for unsynced or
 * deleted records with mark-as-synced writes keyed by timestamp or uuid.
 */
package com.brirario.eldlogapi.logsource

import com.github.debop.kodatimes.startOfDay
import com.brirario.eldlogapi.DateUtils
import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.allowedEldDevices
import com.brirario.eldlogapi.location
import com.brirario.eldlogapi.commonsource.isStatusChanged
import com.brirario.eldlogapi.commonsource.getLastTodayLog
import com.brirario.eldlogapi.commonsource.latestLogBefore
import com.brirario.eldlogapi.config.LOG_CERTIFICATION_ID
import com.brirario.eldlogapi.eldconnection.deviceLiveData
import com.brirario.eldlogapi.eldconnection.lastOdometer
import com.brirario.eldlogapi.logsource.api.model.DailyLogResponse
import com.brirario.eldlogapi.model.Annotation
import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport
import com.brirario.eldlogapi.model.DailyLog
import com.brirario.eldlogapi.model.ExemptionType
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.LogExemption
import com.brirario.eldlogapi.model.LogKind
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.model.logsWithoutDriving
import com.brirario.eldlogapi.model.Violation
import com.brirario.eldlogapi.model.form.FormTrip
import com.brirario.eldlogapi.model.form.ImageDocument
import com.brirario.eldlogapi.notification.NewDay
import com.brirario.eldlogapi.storage.EldRealm
import com.brirario.eldlogapi.util.applySchedulers
import com.brirario.eldlogapi.util.carrierFilterOut
import com.brirario.eldlogapi.util.findChangedLogs
import com.brirario.eldlogapi.util.unIdentifiedDriverFilterOut
import com.brirario.eldlogapi.util.validKind
import com.brirario.eldlogapi.util.validLog
import com.brirario.eldlogapi.util.dummy.endDay
import com.brirario.eldlogapi.util.dummy.normalizeDateUtc
import com.brirario.eldlogapi.util.dummy.normalizeParseUtc
import com.brirario.eldlogapi.util.dummy.normalizedSeconds
import com.brirario.eldlogapi.util.dummy.shortDateToString
import com.brirario.eldlogapi.util.dummy.shortParse
import com.brirario.eldlogapi.util.dummy.shortParseToDateTime
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import kotlin.io.use
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import rx.Completable
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Has no fields of its own; each call opens and closes its own realm, and the only shared state it
 * touches is the top-level location and device values used by fillWithBaseContent.
 */
class LogLocalDataSource {

    /**
     * Returns the day's logs, but if the day has none it carries the latest earlier log forward to
     * the start of the day, marks it as a user status change, persists it and posts NewDay, so an
     * empty day still opens with the previous status.
     */
    fun logsFor(date: DateTime): Observable<List<Log>> {
        return Observable.fromCallable {
            EldRealm.getDefault().use { eldRealm ->
                val startOfDay = date.startOfDay()
                // Realm's between is inclusive, so a log stamped exactly at the endDay value is
                // part of this day.
                val startOfNextDay = startOfDay.endDay()
                var value =
                    eldRealm.where(Log::class.java)
                        .between("timestamp", startOfDay.millis, startOfNextDay.millis)
                        .findChangedLogs().let {
                            eldRealm.copyFromRealm(it)
                        }
                // The carry-over only happens for an empty day; when no earlier log exists the ?.
                // chain stops and the result stays an empty list.
                if (value.isEmpty()) {
                    latestLogBefore(startOfDay.millis)?.copy(startOfDay)
                        ?.apply {
                            isStatusChanged = true
                            isManualStatusChangeByUser = true
                            // Saved before NewDay is posted so listeners reacting to the event can
                            // already read the carried-over log.
                            saveValue(this)
                            EventBus.getDefault().post(NewDay)
                            value = listOf(this)
                        }
                }
                value
            }
        }.compose(applySchedulers())
    }

    /**
     * Same day query as logsFor but synchronous and with no carry-over, so an empty day returns an
     * empty list.
     */
    fun logsForDate(date: DateTime): List<Log> {
        return EldRealm.getDefault().use { eldRealm ->
            val startOfDay = date.startOfDay()
            val startOfNextDay = startOfDay.endDay()
            eldRealm.where(Log::class.java)
                .between("timestamp", startOfDay.millis, startOfNextDay.millis)
                .findChangedLogs().let {
                    eldRealm.copyFromRealm(it)
                }
        }
    }

    /**
     * Keeps only logs passing validKind and validLog and excludes carrier logs, sorted oldest
     * first; unlike logsForDate it does not use findChangedLogs.
     */
    fun validLogsForDate(date: DateTime): List<Log> {
        return EldRealm.getDefault().use { eldRealm ->
            val startOfDay = date.startOfDay()
            val startOfNextDay = startOfDay.endDay()
            eldRealm.where(Log::class.java)
                .between("timestamp", startOfDay.millis, startOfNextDay.millis)
                .validKind().and().carrierFilterOut().validLog().findAll().sort("timestamp")
                .let {
                    eldRealm.copyFromRealm(it)
                }
        }
    }

    fun logsWithEventsFor(date: DateTime): Observable<List<Log>> {
        return Observable.fromCallable(LogsWithEventsFor(date))
            .compose(applySchedulers())
    }

    /**
     * Appends a copy of the day's last log stamped with the current time, so the list reaches
     * "now" even when the requested day is in the past.
     */
    fun updatedLogsFor(date: DateTime): Observable<List<Log>> {
        return Observable.fromCallable {
            EldRealm.getDefault().use { eldRealm ->
                val startOfDay = date.startOfDay()
                val startOfNextDay = startOfDay.endDay()
                eldRealm.where(Log::class.java)
                    .between("timestamp", startOfDay.millis, startOfNextDay.millis)
                    .findChangedLogs().let {
                        populateWithNowLog(eldRealm, it)
                    }
            }
        }.compose(applySchedulers())
    }

    fun dailyLogFor(date: String): Observable<DailyLog?> {
        return Observable.fromCallable {
            dailyLogValueFor(date)
        }.compose(applySchedulers())
    }

    /**
     * Matches the date string exactly, so the caller must pass the same format the daily logs were
     * stored with; returns null when none matches.
     */
    fun dailyLogValueFor(date: String): DailyLog? {
        return EldRealm.getDefault().use { eldRealm ->
            eldRealm.where(DailyLog::class.java)
                .equalTo("date", date)
                .findFirst()?.let {
                    eldRealm.copyFromRealm(it)
                }
        }
    }

    fun tripFor(uuid: String): FormTrip? {
        return EldRealm.getDefault().use { eldRealm ->
            eldRealm.where(FormTrip::class.java)
                .equalTo("id", uuid).findFirst()?.let {
                    eldRealm.copyFromRealm(it)
                }
        }
    }

    /**
     * Picks the most recent non-deleted trip whose dateTimestamp is strictly earlier than the
     * given time.
     */
    fun tripBefore(date: DateTime): FormTrip? {
        return EldRealm.getDefault().use { eldRealm ->
            eldRealm.where(FormTrip::class.java)
                .lessThan("dateTimestamp", date.millis)
                .sort("dateTimestamp", Sort.DESCENDING)
                .equalTo("isDeleted", false)
                .findFirst()?.let {
                    eldRealm.copyFromRealm(it)
                }
        }
    }

    /**
     * Covers start of day through endDay inclusive and returns only non-deleted trips, earliest
     * first.
     */
    fun tripsFor(date: DateTime): List<FormTrip> {
        return EldRealm.getDefault().use { eldRealm ->
            eldRealm.where(FormTrip::class.java)
                .between(
                    "dateTimestamp",
                    date.startOfDay().millis,
                    date.endDay().millis
                ).sort("dateTimestamp", Sort.ASCENDING)
                .equalTo("isDeleted", false)
                .findAll().let {
                    eldRealm.copyFromRealm(it)
                }
        }
    }

    /**
     * The run block returns the query it extends, so findFirst sees both conditions: a trip
     * matches when either its post-trip or its pre-trip inspection has this uuid.
     */
    fun tripWithDvirUuid(uuid: String): FormTrip? {
        return EldRealm.getDefault().use { eldRealm ->
            val result = eldRealm.where(FormTrip::class.java)
            result.run {
                equalTo("postTripDvir.uuid", uuid)
                or().equalTo("preTripDvir.uuid", uuid)
            }.findFirst()?.let {
                eldRealm.copyFromRealm(it)
            }
        }
    }

    fun dvirFor(uuid: String?): VehicleInspectionReport? {
        // A null uuid returns null without opening the realm.
        uuid ?: return null
        return EldRealm.getDefault().use { eldRealm ->
            eldRealm.where(VehicleInspectionReport::class.java)
                .equalTo("uuid", uuid)
                .findFirst()?.let {
                    eldRealm.copyFromRealm(it)
                }
        }
    }

    /**
     * Includes logs at the given time and later, then adds a copy of the last one stamped now.
     */
    fun logsAfter(date: DateTime): Observable<List<Log>> {
        return Observable.fromCallable {
            EldRealm.getDefault().use { eldRealm ->
                eldRealm.where(Log::class.java)
                    .greaterThanOrEqualTo("timestamp", date.millis)
                    .findChangedLogs().let {
                        populateWithNowLog(eldRealm, it)
                    }
            }
        }.compose(applySchedulers())
    }

    /**
     * Both bounds are inclusive; the now-stamped copy of the last log is added even when toDate
     * lies in the past.
     */
    fun logsAfter(fromDate: DateTime, toDate: DateTime): List<Log> {
        return EldRealm.getDefault().use { eldRealm ->
            eldRealm.where(Log::class.java)
                .greaterThanOrEqualTo("timestamp", fromDate.millis)
                .and()
                .lessThanOrEqualTo("timestamp", toDate.millis)
                .findChangedLogs().let {
                    populateWithNowLog(eldRealm, it)
                }
        }
    }

    /**
     * Unlike logsAfter it skips findChangedLogs, carrier filtering, sorting and the now-copy,
     * returning the stored valid logs as found.
     */
    fun fetchRawLogs(fromDate: DateTime, toDate: DateTime): List<Log> {
        return EldRealm.getDefault().use { eldRealm ->
            eldRealm.where(Log::class.java)
                .greaterThanOrEqualTo("timestamp", fromDate.millis)
                .and()
                .lessThanOrEqualTo("timestamp", toDate.millis).validKind()
                .validLog().findAll().let {
                    eldRealm.copyFromRealm(it)
                }
        }
    }

    /**
     * Returns exemptions in force at fromDate: started at or before it and either open-ended or
     * ending at or after it; for one running 10:00 to 12:00, a fromDate of 11:00 matches and 13:00
     * does not.
     */
    fun fetchExceptions(fromDate: DateTime): List<LogExemption> {
        return EldRealm.getDefault().use { eldRealm ->
            eldRealm.where(LogExemption::class.java).run {
                beginGroup()
                lessThanOrEqualTo("fromTimestamp", fromDate.toDate())
                and().isNull("toTimestamp")
                endGroup()
                or()
                beginGroup()
                lessThanOrEqualTo("fromTimestamp", fromDate.toDate())
                and()
                greaterThanOrEqualTo("toTimestamp", fromDate.toDate())
                endGroup()
            }.findAll()
                .sort("fromTimestamp")
                .let {
                    eldRealm.copyFromRealm(it)
                }
        }
    }

    fun fetchExceptions(): List<LogExemption> {
        return EldRealm.getDefault().use { eldRealm ->
            eldRealm.where(LogExemption::class.java).findAll().sort("fromTimestamp").let {
                eldRealm.copyFromRealm(it)
            }
        }
    }

    /**
     * Selects by start time only, so an exemption that began before fromDate and is still running
     * is not returned.
     */
    fun fetchAllExceptions(fromDate: DateTime, toDate: DateTime): List<LogExemption> {
        return EldRealm.getDefault().use { eldRealm ->
            eldRealm.where(LogExemption::class.java)
                .beginGroup()
                .greaterThanOrEqualTo("fromTimestamp", fromDate.toDate())
                .and()
                .lessThanOrEqualTo("fromTimestamp", toDate.toDate())
                .endGroup()
                .findAll()
                .sort("fromTimestamp")
                .let {
                    eldRealm.copyFromRealm(it)
                }
        }
    }

    fun fetchActiveExceptions(): List<LogExemption> {
        return EldRealm.getDefault().use { eldRealm ->
            eldRealm.where(LogExemption::class.java)
                .equalTo("active", true)
                .findAll().sort("fromTimestamp").let {
                    eldRealm.copyFromRealm(it)
                }
        }
    }

    fun fetchException(uuid: String): LogExemption? {
        return EldRealm.getDefault().use { eldRealm ->
            eldRealm.where(LogExemption::class.java).equalTo("uuid", uuid)
                .findFirst()?.let {
                    eldRealm.copyFromRealm(it)
                }
        }
    }

    /**
     * No scheduler is applied, so the callable runs on whichever thread subscribes.
     */
    fun provisionalLogFor(dateTime: DateTime): Observable<Log> {
        return Observable.fromCallable(ProvisionalLogForCallable(dateTime))
    }

    /**
     * Needs an exact millisecond match and skips unidentified-driver and carrier logs.
     */
    fun logForTime(dateTime: DateTime): Log? {
        return EldRealm.getDefault().use { eldRealm ->
            eldRealm.where(Log::class.java).equalTo("timestamp", dateTime.millis)
                .validLog().unIdentifiedDriverFilterOut().carrierFilterOut()
                .sort("timestamp")
                .findFirst()?.let {
                    eldRealm.copyFromRealm(it)
                }
        }
    }

    /**
     * Records a status change at the given time: if a REGULAR log already sits at that exact time
     * it is replaced through updateLog, otherwise a new REGULAR_NO_ELD log is built, given an
     * exemption, saved and posted to the logging device.
     */
    fun addLogWithNewStatus(
        status: LogState, manualChange: Boolean,
        date: DateTime = DateTime(), description: String = "New by status changed by user (new)",
        exemption: ExemptionType? = null
    ): Observable<Log> {
        return Observable.fromCallable {
            EldRealm.getDefault().use { eldRealm ->
                val time = date.normalizedSeconds().millis
                // The result is a managed object, valid only while this realm stays open, which it
                // does for the whole block.
                val currentLog = getRegularLogAt(time, eldRealm)
                if (currentLog != null) {
                    updateLog(
                        currentLog,
                        time,
                        status,
                        manualChange,
                        eldRealm,
                        manualExemption = exemption?.name ?: ExemptionType.NONE.name
                    )
                } else {
                    val newLog = Log().apply {
                        timestamp = time
                        this.state = status.name
                        this.kind = LogKind.REGULAR_NO_ELD.name
                        this.exemptionType = ExemptionType.NONE.name
                        this.odometer = 0.0f
                        this.eldConnected = false
                        this.velocity = 0
                        this.isManualStatusChangeByUser = manualChange
                        this.isStatusChanged = manualChange
                        this.rawData = description
                    }
                    // Runs after the apply block, so the isStatusChanged value it computes
                    // replaces the manualChange value set just above.
                    newLog.fillWithBaseContent()
                    val exceptionType =
                        ElectronicDeviceManager.instance.loggingDevice.processGeofenceException(newLog)
                    // Precedence: an explicit non-NONE exemption wins; otherwise the geofence
                    // result; if there is none, the first active log-parameter exemption's
                    // fixedType; if nothing matches the log keeps NONE.
                    when {
                        exemption != null && exemption != ExemptionType.NONE -> newLog.exemptionType =
                            exemption.name
                        exceptionType == null -> {
                            ElectronicDeviceManager.instance.loggingDevice.currentExemptions()
                                .firstOrNull {
                                    it.isForLogParameter() && it.isActiveFor(DateTime(newLog.timestamp))
                                }?.apply {
                                    newLog.exemptionType = fixedType()
                                }
                        }
                        else -> newLog.exemptionType = exceptionType.name
                    }
                    // Driving characteristics are only filled for manual DRIVING entries, not for
                    // other states.
                    if (newLog.isManualStatusChangeByUser && newLog.state == LogState.DRIVING.name) {
                        ElectronicDeviceManager.instance.loggingDevice.updateDrivingCharacteristics(
                            newLog, true
                        )
                    }
                    // The log is persisted before postNewLog, so anything reacting to the post can
                    // find it in the database.
                    eldRealm.executeTransaction(AddLogWithNewStatusTransaction(newLog))
                    ElectronicDeviceManager.instance.loggingDevice.postNewLog(newLog)
                    newLog
                }
            }
        }.compose(applySchedulers())
    }

    /**
     * Returns a managed, uncopied log, so callers must use it before the realm closes.
     */
    private fun getRegularLogAt(time: Long, realm: Realm): Log? {
        return realm.where(Log::class.java)
            .equalTo("timestamp", time)
            .and()
            .equalTo("kind", LogKind.REGULAR.name)
            .unIdentifiedDriverFilterOut().carrierFilterOut()
            .sort("timestamp").findFirst()
    }

    /**
     * Strictly later than time, excluding unidentified-driver and carrier logs, detached and in
     * Realm's default order.
     */
    fun getLogsAfter(time: Long, realm: Realm): Array<Log> {
        return realm.copyFromRealm(
            realm.where(Log::class.java).greaterThan("timestamp", time)
                .unIdentifiedDriverFilterOut().carrierFilterOut()
                .findAll()
        ).toTypedArray()
    }

    /**
     * Only REGULAR, valid, non-carrier logs after time; unlike getLogsAfter it does not filter out
     * unidentified-driver logs.
     */
    fun getRegularLogsAfter(time: Long, realm: Realm): Array<Log> {
        return realm.copyFromRealm(
            realm.where(Log::class.java).greaterThan("timestamp", time)
                .carrierFilterOut().equalTo("kind", LogKind.REGULAR.name).validLog()
                .findAll()
        ).toTypedArray()
    }

    /**
     * Returns a detached copy, so edits made to it are only stored when written back in a
     * transaction.
     */
    fun getLogAt(time: Long, realm: Realm): Log? {
        return realm.where(Log::class.java).equalTo("timestamp", time).findFirst()?.let {
            realm.copyFromRealm(it)
        }
    }

    /**
     * Changes a stored log's state, flags it for resync and appends addToRaw to its raw data;
     * isStatusChanged is false only when the previous log has the same state on the same local
     * day, e.g. DRIVING at 09:00 then DRIVING at 10:00 gives false, while a previous log from
     * yesterday gives true.
     */
    fun updateStatus(logTime: Long, status: LogState, addToRaw: String) {
        EldRealm.getDefault().use { eldRealm ->
            getLogAt(logTime, eldRealm)?.apply {
                this.state = status.name
                this.syncedWithBackend = false
                this.rawData += " / $addToRaw"
                latestLogBefore(logTime)?.let {
                    if (it.state == status.name && DateTime(it.timestamp).toLocalDate()
                            .isEqual(DateTime(logTime).toLocalDate())
                    ) {
                        isStatusChanged = false
                    } else {
                        isStatusChanged = true
                    }
                    // The write sits inside the let, so when no earlier log exists the edits are
                    // not saved.
                    eldRealm.executeTransaction(UpdateStatusTransaction(this))
                }
            }
        }
    }

    fun updateLogException(logTime: Long, exception: ExemptionType?) {
        EldRealm.getDefault().use { eldRealm ->
            getLogAt(logTime, eldRealm)?.let {
                // A null exemption is stored as NONE.
                it.exemptionType = exception?.name ?: ExemptionType.NONE.name
                eldRealm.executeTransaction(UpdateLogExceptionTransaction(it))
            }
        }
    }

    /**
     * Writes a copy of the existing log at time with the new status, marked as a status change and
     * unsynced, with its raw data extended; driving characteristics are updated before the
     * geofence check so that check sees them.
     */
    private fun updateLog(
        log: Log,
        time: Long,
        status: LogState,
        manualChange: Boolean,
        realm: Realm,
        manualExemption: String = ExemptionType.NONE.name
    ): Log {
        return log.createWith(DateTime(time)).apply {
            this.state = status.name
            this.syncedWithBackend = false
            this.isStatusChanged = true
            this.isManualStatusChangeByUser = manualChange
            this.rawData = "${log.rawData} / Updated by new status (copy)"
            if (this.isManualStatusChangeByUser && this.state == LogState.DRIVING.name) {
                ElectronicDeviceManager.instance.loggingDevice.updateDrivingCharacteristics(
                    this, true
                )
            }
            val exceptionType =
                ElectronicDeviceManager.instance.loggingDevice.processGeofenceException(this)
            when {
                // Same precedence as in addLogWithNewStatus, except the active exemption
                // contributes its type rather than fixedType().
                manualExemption != ExemptionType.NONE.name -> this.exemptionType = manualExemption
                exceptionType == null -> {
                    ElectronicDeviceManager.instance.loggingDevice.currentExemptions().firstOrNull {
                        it.isForLogParameter() && it.isActiveFor(DateTime(this.timestamp))
                    }?.let {
                        this.exemptionType = it.type
                    }
                }
                else -> this.exemptionType = exceptionType.name
            }
            // Saved within the caller's open realm; the returned object is the same copy that was
            // written.
            realm.executeTransaction(UpdateLogTransaction(this))
        }
    }

    fun currentDriverStatus(): Observable<LogState> {
        return Observable.fromCallable {
            currentStatus()
        }
    }

    /**
     * Uses today's last log, else the latest log before now, else UNKNOWN; LogState.valueOf throws
     * if a stored state string is not a LogState name.
     */
    fun currentStatus(): LogState {
        return EldRealm.getDefault().use { eldRealm ->
            getLastTodayLog()?.let {
                LogState.valueOf(it.state)
            } ?: run {
                latestLogBefore(DateTime().millis)?.state?.let {
                    LogState.valueOf(it)
                }
            } ?: LogState.UNKNOWN
        }
    }

    fun currentDriverStatusWithException(): Observable<LogState> {
        return Observable.fromCallable {
            currentStatusWithException()
        }
    }

    /**
     * Like currentStatus but maps today's last log through getState, so driving under an exemption
     * is reported as its exemption state; the earlier-log fallback returns the raw stored state.
     */
    fun currentStatusWithException(): LogState {
        return EldRealm.getDefault().use { eldRealm ->
            val lastLog: Log? = getLastTodayLog()
            lastLog?.let {
                getState(it)
            }?.let {
                LogState.valueOf(it)
            } ?: run {
                latestLogBefore(DateTime().millis)?.state?.let {
                    LogState.valueOf(it)
                }
            } ?: LogState.UNKNOWN
        }
    }

    /**
     * The return from inside use still closes the realm; UNKNOWN only when no log precedes date.
     */
    fun currentStatusWithExceptionWithTime(date: DateTime): LogState {
        EldRealm.getDefault().use { eldRealm ->
            latestLogBefore(date.millis)?.let {
                return LogState.valueOf(getState(it))
            }
        }
        return LogState.UNKNOWN
    }

    /**
     * Maps DRIVING (any letter case) combined with a driving exemption to a dedicated state, e.g.
     * DRIVING with PERSONAL_CONVEYANCE gives OFF_DUTY_PC; any other state or exemption returns the
     * stored state unchanged.
     */
    fun getState(log: Log): String {
        return if (
            log.state.equals(LogState.DRIVING.name, ignoreCase = true) &&
            log.exemptionType == ExemptionType.YARD_MOVES.name
        ) {
            LogState.ON_DUTY_YM.name
        } else if (
            log.state.equals(LogState.DRIVING.name, ignoreCase = true) &&
            log.exemptionType == ExemptionType.PERSONAL_CONVEYANCE.name
        ) {
            LogState.OFF_DUTY_PC.name
        } else if (
            log.state.equals(LogState.DRIVING.name, ignoreCase = true) &&
            log.exemptionType == ExemptionType.AGRICULTURE_EXECUTION.name
        ) {
            LogState.OFF_DUTY_AG.name
        } else if (
            log.state.equals(LogState.DRIVING.name, ignoreCase = true) &&
            log.exemptionType == ExemptionType.SHORT_HAUL_EXECUTION.name
        ) {
            LogState.ON_DUTY_SH.name
        } else {
            log.state
        }
    }

    fun deleteImage(uuid: String) {
        EldRealm.getDefault().use { eldRealm ->
            eldRealm.executeTransaction(DeleteImageTransaction(uuid))
        }
    }

    fun deleteDVIR(uuid: String) {
        EldRealm.getDefault().use { eldRealm ->
            eldRealm.executeTransaction(DeleteDvirTransaction(uuid))
        }
    }

    /**
     * observeOn only moves delivery to the io scheduler; the map itself runs on the subscribing
     * thread.
     */
    fun save(log: Log): Observable<Int> {
        return Observable.just(log).map(SaveLogFunc).observeOn(Schedulers.io())
    }

    /**
     * Synchronous save in its own transaction, on the calling thread.
     */
    fun saveValue(log: Log) {
        EldRealm.getDefault().use {
            it.executeTransaction(SaveValueTransaction(log))
        }
    }

    /**
     * As with save(log), the mapping runs on the subscribing thread and only downstream work moves
     * to io.
     */
    fun save(exemption: LogExemption): Observable<Boolean> {
        return Observable.just(exemption).map(SaveExemptionFunc).observeOn(Schedulers.io())
    }

    fun updateLastFirstLogState(date: DateTime): Observable<Boolean> {
        return Observable.just(date).map(UpdateLastFirstLogState).compose(applySchedulers())
    }

    /**
     * Takes today's valid, non-carrier, identified logs whose state is in logsWithoutDriving and
     * returns the latest, or null; the result is managed.
     */
    private fun getLastTodayNoDrivingLog(realm: Realm): Log? {
        return realm.where(Log::class.java)
            .greaterThanOrEqualTo("timestamp", DateTime().startOfDay().millis).and()
            .lessThanOrEqualTo("timestamp", DateTime().endDay().millis)
            .validKind().unIdentifiedDriverFilterOut().carrierFilterOut()
            .and().`in`("state", logsWithoutDriving)
            .findAll().sort("timestamp").let {
                if (it.size > 0) {
                    it.last()
                } else {
                    null
                }
            }
    }

    /**
     * Has no upper bound, so a log stamped later than today would also qualify; returns the first
     * of the filtered results, or null.
     */
    private fun getFirstTodayLog(realm: Realm): Log? {
        return realm.where(Log::class.java)
            .greaterThanOrEqualTo("timestamp", DateTime().startOfDay().millis)
            .findChangedLogs().let {
                if (it.size > 0) {
                    it.first()
                } else {
                    null
                }
            }
    }

    // Appends a copy of the last log stamped with the current time
    private fun populateWithNowLog(realm: Realm, logs: RealmResults<Log>): List<Log> {
        // copyFromRealm gives a mutable list, which is why the add works; with no logs nothing is
        // appended, and for logs at 08:00 and 10:00 the result is 08:00, 10:00 and a now-stamped
        // copy of the 10:00 log.
        return realm.copyFromRealm(logs).let { realmLogs ->
            realmLogs.lastOrNull()?.let {
                it.createWith(DateTime.now())
            }?.let {
                realmLogs.add(it)
            }
            realmLogs as List<Log>
        }.toList()
    }

    /**
     * Fills gaps only when more than one day separates the last saved log from today, e.g. 3 days
     * runs the transaction while 1 returns false and is left to addTodayLog.
     */
    private fun addMissingLogs(daysInBetween: Int, realm: Realm, lastSavedLog: Log): Boolean {
        if (daysInBetween > 1) {
            realm.executeTransaction(AddMissingLogsTransaction(daysInBetween, lastSavedLog))
            return true
        }
        return false
    }

    /**
     * Handles exactly a one-day gap by copying the last saved log to the current normalized time;
     * copyToRealmOrUpdate replaces any log already stored under the same key.
     */
    private fun addTodayLog(daysInBetween: Int, realm: Realm, lastSavedLog: Log): Boolean {
        if (daysInBetween == 1) {
            realm.executeTransaction {
                lastSavedLog.createWith(DateTime.now().normalizedSeconds()).apply {
                    this.fillWithBaseContent()
                }.let { newLog ->
                    it.copyToRealmOrUpdate(newLog)
                }
            }
            return true
        }
        return false
    }

    fun removeAll(): Observable<Boolean> {
        return Observable.fromCallable(RemoveAllCallable).compose(applySchedulers())
    }

    /**
     * Only subscribeOn is set, so results are also delivered on the io thread.
     */
    fun createNoRegularCopyWith(newDate: DateTime, logToCopy: Log): Observable<Boolean> {
        return Observable.fromCallable(CreateNoRegularCopyWithCall(this, logToCopy, newDate))
            .subscribeOn(Schedulers.io())
    }

    fun createLogWith(date: DateTime, state: LogState): Observable<Boolean> {
        return Observable.fromCallable(CreateLogWithCall(this, date, state))
            .subscribeOn(Schedulers.io())
    }

    fun saveDailyLogs(dailyLogs: List<DailyLog>): Observable<Boolean> {
        return Observable.just(dailyLogs).map(SaveDailyLogsFunc(dailyLogs)).subscribeOn(Schedulers.io())
    }

    fun saveDailyLog(dailyLog: DailyLog) {
        EldRealm.getDefault().use {
            it.executeTransaction(SaveDailyLogTransaction(dailyLog))
        }
    }

    fun saveDailyLogTrip(trip: FormTrip) {
        EldRealm.getDefault().use {
            it.executeTransaction(SaveDailyLogTripTransaction(trip))
        }
    }

    fun saveDailyLogDvir(dvir: VehicleInspectionReport) {
        EldRealm.getDefault().use {
            it.executeTransaction(SaveDailyLogDvirTransaction(dvir))
        }
    }

    fun saveLogs(logs: List<Log>): Observable<Boolean> {
        return Observable.just(logs).map(SaveLogsFunc).subscribeOn(Schedulers.io())
    }

    fun saveRawLogs(logs: List<Log>): Observable<Boolean> {
        return Observable.just(logs).map(SaveRawLogsFunc).subscribeOn(Schedulers.io())
    }

    fun saveTrips(trips: List<FormTrip>): Observable<Boolean> {
        return Observable.just(trips).map(SaveTripsFunc).subscribeOn(Schedulers.io())
    }

    fun saveExceptions(exceptions: List<LogExemption>): Observable<Boolean> {
        return Observable.just(exceptions).map(SaveExceptionsFunc).subscribeOn(Schedulers.io())
    }

    fun saveViolations(violations: List<Violation>): Observable<Boolean> {
        return Observable.just(violations).map(SaveViolationsFunc).subscribeOn(Schedulers.io())
    }

    /**
     * Completes once the debug log callable finishes; its Boolean result is discarded.
     */
    fun createDebugLog(logState: LogState, rawData: String): Completable {
        return Observable.fromCallable(CreateDebugLogCall(this, logState, rawData))
            .subscribeOn(Schedulers.io()).toCompletable()
    }

    /**
     * Deleted trips are left out here and are returned by findDeletedTrips instead.
     */
    fun findNotSentTrips(): List<FormTrip> {
        return EldRealm.getDefault().use { db ->
            val filteredLogs = db.where(FormTrip::class.java)
                .equalTo("synced", false)
                .equalTo("isDeleted", false)
                .findAll()
            db.copyFromRealm(filteredLogs)
        }
    }

    fun findNotSentAnnotations(): List<Annotation> {
        return EldRealm.getDefault().use { db ->
            val filteredAnnotations = db.where(Annotation::class.java)
                .equalTo("synced", false)
                .equalTo("isDeleted", false)
                .findAll()
            db.copyFromRealm(filteredAnnotations)
        }
    }

    fun findDeletedTrips(): List<FormTrip> {
        return EldRealm.getDefault().use { db ->
            val filteredLogs = db.where(FormTrip::class.java)
                .equalTo("isDeleted", true)
                .findAll()
            db.copyFromRealm(filteredLogs)
        }
    }

    fun findDeletedAnnotations(): List<Annotation> {
        return EldRealm.getDefault().use { db ->
            val filteredAnnotations = db.where(Annotation::class.java)
                .equalTo("isDeleted", true)
                .findAll()
            db.copyFromRealm(filteredAnnotations)
        }
    }

    fun findNotSentDocuments(): List<ImageDocument> {
        return EldRealm.getDefault().use { db ->
            val filteredDocs = db.where(ImageDocument::class.java)
                .equalTo("synced", false)
                .findAll()
            db.copyFromRealm(filteredDocs)
        }
    }

    /**
     * The cast picks the String overload of equalTo so the query matches trips whose id is null.
     */
    fun findTripsWithoutId(): List<FormTrip> {
        return EldRealm.getDefault().use { db ->
            db.copyFromRealm(
                db.where(FormTrip::class.java)
                    .equalTo("id", null as String?)
                    .findAll()
            )
        }
    }

    fun findNotSentDVIRs(): List<VehicleInspectionReport> {
        return EldRealm.getDefault().use { db ->
            val allReports = db.where(VehicleInspectionReport::class.java)
                .equalTo("synced", false)
                .findAll()
            db.copyFromRealm(allReports)
        }
    }

    fun findNotSentExemptions(): List<LogExemption> {
        return EldRealm.getDefault().use { db ->
            val allRecords = db.where(LogExemption::class.java)
                .equalTo("synced", false)
                .findAll()
            db.copyFromRealm(allRecords)
        }
    }

    fun findNotSentViolations(): List<Violation> {
        return EldRealm.getDefault().use { db ->
            val filteredLogs = db.where(Violation::class.java)
                .equalTo("synced", false)
                .findAll()
            db.copyFromRealm(filteredLogs)
        }
    }

    fun findNotSentLogs(): Observable<List<Log>> {
        return Observable.fromCallable(FindNotSentLogs).compose(applySchedulers())
    }

    /**
     * Selects unsynced logs flagged as unidentified driver, with no batch limit.
     */
    fun findNotSentUDRLogsValue(): List<Log> {
        return EldRealm.getDefault().use { db ->
            val filteredLogs = db.where(Log::class.java)
                .equalTo("syncedWithBackend", false)
                .and()
                .equalTo("unidentifiedDriver", true)
                .findAll()
            db.copyFromRealm(filteredLogs)
        }
    }

    /**
     * No scheduler is applied; the task runs on the subscriber's thread.
     */
    fun updateLog(
        startTimestamp: Long,
        endTimestamp: Long,
        status: String,
        notes: String?
    ): Observable<Boolean> {
        return Observable.fromCallable(UpdateLogTask(startTimestamp, endTimestamp, status, notes))
    }

    /**
     * Returns true whenever the transaction completes; a failing transaction throws instead of
     * returning false.
     */
    fun markAsSync(timestamp: Long): Boolean {
        EldRealm.getDefault().use { db ->
            db.executeTransaction(MarkAsSyncTransaction(timestamp))
            return true
        }
    }

    fun markBackendAssignedAsSync(timestamp: Long) {
        EldRealm.getDefault().use { db ->
            db.executeTransaction(MarkBackendAssignedAsSyncTransaction(timestamp))
        }
    }

    fun markAsTripAsSynced(uuid: String): Boolean {
        EldRealm.getDefault().use { db ->
            db.executeTransaction(MarkTripAsSyncedTransaction(uuid))
            return true
        }
    }

    fun markAsAnnotationAsSynced(uuid: String): Boolean {
        EldRealm.getDefault().use { db ->
            db.executeTransaction(MarkAnnotationAsSyncedTransaction(uuid))
            return true
        }
    }

    fun markTripAsDeleted(uuid: String): Boolean {
        EldRealm.getDefault().use { db ->
            db.executeTransaction(MarkTripAsDeletedTransaction(uuid))
            return true
        }
    }

    fun markAsExemptionAsSynced(uuid: String): Boolean {
        EldRealm.getDefault().use { db ->
            db.executeTransaction(MarkAsExemptionAsSyncedTransaction(uuid))
            return true
        }
    }

    fun markAsViolationAsSynced(uuid: String): Boolean {
        EldRealm.getDefault().use { db ->
            db.executeTransaction(MarkAsViolationAsSyncedTransaction(uuid))
            return true
        }
    }

    fun stopExemption(uuid: String): Observable<Boolean> {
        return Observable.fromCallable(StopExemptionCall(uuid))
    }

    /**
     * Synchronous, unlike stopExemption which defers its work to a subscriber.
     */
    fun markExemptionAsEnded(uuid: String, date: DateTime, notes: String?) {
        EldRealm.getDefault().use { it.executeTransaction(MarkExemptionAsEndedTransaction(uuid, date, notes)) }
    }

    fun markDVIRAsSynced(uuid: String): Boolean {
        EldRealm.getDefault().use { db ->
            db.executeTransaction(MarkDvirAsSyncedTransaction(uuid))
            return true
        }
    }

    fun markDocumentAsSynced(uuid: String, backendId: Int, url: String): Observable<Boolean> {
        return Observable.fromCallable(MarkDocumentAsSyncedCallable(uuid, backendId, url))
    }

    fun fillPreviousDateLogs(): Observable<Boolean> {
        return Observable.fromCallable(FillPreviousDateLogs)
    }

    fun fillPreviousDailyLogs(): Observable<Boolean> {
        return Observable.fromCallable(FillPreviousDailyLogs)
    }

    fun getDailyLogWithLogs(): Observable<Map<DailyLog, List<Log>>> {
        return Observable.fromCallable(GetDailyLogWithLogs).compose(applySchedulers())
    }

    /**
     * Writes a DRIVER_CERTIFICATION_RECORDS log recording which day was certified, placed just
     * past the current minute so it does not take a status log's timestamp.
     */
    fun createCertificationLog(date: DateTime): Completable {
        return Observable.fromCallable {
            EldRealm.getDefault().use { eldRealm ->
                val exitLog = Log().apply {
                    // Set six seconds past the current minute, where status logs are stamped, so
                    // a log recorded in this same minute keeps its own timestamp, and a second
                    // later while a log (a day certified just before) already holds it.
                    timestamp = DateTime().normalizedSeconds().plusSeconds(LOG_CERTIFICATION_ID).millis
                    while (eldRealm.where(Log::class.java).equalTo("timestamp", timestamp).findFirst() != null) timestamp += 1000
                    this.state = LogState.DRIVER_CERTIFICATION_RECORDS.name
                    this.kind = LogKind.REGULAR_NO_ELD.name
                    // Uses the last known odometer rather than zero, unlike logs made by
                    // addLogWithNewStatus.
                    this.odometer = lastOdometer
                    // The certified day is kept in rawData in short date form, not in the
                    // timestamp.
                    this.rawData = date.shortParse()
                }
                exitLog.fillWithBaseContent()
                // Set after fillWithBaseContent so nothing computed there can change it.
                exitLog.unidentifiedDriver = false
                eldRealm.executeTransaction(CreateCertificationLogTransaction(exitLog))
            }
        }.compose(applySchedulers()).toCompletable()
    }

    fun updateAll(response: List<DailyLogResponse>?): Observable<Boolean> {
        return Observable.just(response).map(UpdateAllFunc(response)).compose(applySchedulers())
    }

    /**
     * Non-carrier counterpart of getNoSyncCarrierLogs, capped by the same 200-record limit.
     */
    fun getNoSyncLogs(): List<Log> {
        return getNoSyncLogFrom(false)
    }

    fun getNoSyncTrips(): Observable<List<FormTrip>> {
        return Observable.fromCallable(GetNoSyncTrips)
    }

    fun getNoSyncDVIRs(): Observable<List<VehicleInspectionReport>> {
        return Observable.fromCallable(GetNoSyncDVIRs)
    }

    fun getNoSyncExceptions(): Observable<List<LogExemption>> {
        return Observable.fromCallable(GetNoSyncExceptions)
    }

    fun getNoSyncImages(): Observable<List<ImageDocument>> {
        return Observable.fromCallable(GetNoSyncImages)
    }

    /**
     * Applies a log's odometer to that day's trips for the same VIN: with no trips it creates one
     * and closes the day's last trip, otherwise it updates the trip whose time window holds the
     * log, or the first trip's start or last trip's end when none does.
     */
    fun fixTripsWith(log: Log) {
        // Readings below 0.1 are treated as missing and ignored.
        if (log.odometer < 0.1f) return
        EldRealm.getDefault().use {
            val logDate = DateTime(log.timestamp)
            // kilometres to miles
            val miles = log.odometer / 1.609344
            val day = logDate.run { shortDateToString(monthOfYear, dayOfMonth, year) }
            // VINs are compared ignoring dashes, surrounding spaces and letter case, and trips are
            // ordered by start time.
            val trips = tripsFor(logDate).filter {
                it.vin.cleanVin() == log.vin.cleanVin()
            }.sortedWith(TripStartTimeComparator<FormTrip>())
            if (trips.isEmpty()) {
                // A new trip is created only for VINs longer than four characters, so for shorter
                // ones updateDailyLogAddToLastTrip may find no trip and write nothing.
                updateDailyLogAddNewTrip(log.vin, logDate)
                updateDailyLogAddToLastTrip(day, miles, logDate, log.vin)
            } else {
                var canFix = false
                for ((index, trip) in trips.withIndex()) {
                    val startDate = trip.startTime.normalizeDateUtc()
                    var endDate = trip.endTime?.normalizeDateUtc()
                    // An open trip, or one without a post-trip inspection, is treated as lasting
                    // until the next trip starts, or to the end of the log's day if it is the
                    // last; e.g. trips at 08:00 (open) and 13:00, log at 11:00, matches the first.
                    if (endDate == null || trip.postTripDvir == null) {
                        val nextIndex = index + 1
                        endDate = if (nextIndex < trips.size) {
                            trips[nextIndex].startTime?.normalizeDateUtc()
                        } else {
                            logDate.endDay()
                        }
                    }
                    if (endDate != null) {
                        if (logDate >= startDate && logDate <= endDate && miles > 0.0) {
                            updateDailyLogTrip(trip.id, miles, logDate)
                            canFix = true
                            break
                        }
                    }
                }
                val trip = trips.first()
                val tripStartDate = trip.startTime.normalizeDateUtc()
                // When no window matched, a log at or before the first trip's start moves that
                // trip's start; any later log extends the last trip's end.
                if (!canFix && logDate <= tripStartDate) {
                    updateDailyLogTripStart(trip.id, miles, logDate)
                } else if (!canFix) {
                    updateDailyLogTrip(trips.last().id, miles, logDate)
                }
            }
        }
    }

    private fun String.cleanVin(): String {
        // Example: "AB-12 " becomes "ab12"; lower-casing uses the default locale.
        return replace("-", "").trim().toLowerCase()
    }

    /**
     * Closes the last trip of the given day with endOdometer, provided the reading is at least 1
     * and does not go below the trip's current end miles, and the VINs match after removing dashes
     * and trimming (letter case counts here).
     */
    fun updateDailyLogAddToLastTrip(date: String, endOdometer: Double, endDate: DateTime, vin: String) {
        EldRealm.getDefault().use { eldRealm ->
            fun getLastTripFor(dateStr: String): FormTrip? {
                val day = dateStr.shortParseToDateTime()
                return tripsFor(day).lastOrNull()
            }
            eldRealm.executeTransaction { realm ->
                val trip = getLastTripFor(date)
                val isVinValid =
                        trip == null ||
                        (!(endOdometer < trip.endMiles) &&
                                trip.vin.replace("-", "").trim() == vin.replace("-", "").trim())
                if (endOdometer >= 1.0 && isVinValid) {
                    trip?.run { endMiles = endOdometer }
                    trip?.run {
                        // A trip with no start reading takes the end reading as its start, giving
                        // a span of 0 miles.
                        if (startMiles <= 0.1) {
                            startMiles = endOdometer
                        }
                    }
                    // Spans of 1000 miles or more abort the write; the trip is a detached copy, so
                    // the changes made above are dropped, e.g. start 500 and end 1600 are not
                    // saved.
                    if (trip != null && trip.endMiles - trip.startMiles >= 1000) {
                        return@executeTransaction
                    }
                    trip?.run { endTime = endDate.normalizeParseUtc()}
                    trip?.run { synced = false }
                    if (trip != null) {
                        realm.copyToRealmOrUpdate(trip)
                    }
                }
            }
        }
    }

    fun updateDailyLogTrip(uuid: String, endOdometer: Double, endDate: DateTime) {
        EldRealm.getDefault().use { eldRealm ->
            eldRealm.executeTransaction(UpdateDailyLogTripTransaction(uuid, endOdometer, endDate))
        }
    }

    fun updateDailyLogTripStart(uuid: String, startOdometer: Double, startDate: DateTime) {
        EldRealm.getDefault().use { eldRealm ->
            eldRealm.executeTransaction(UpdateDailyLogTripStartTransaction(uuid, startOdometer, startDate))
        }
    }

    /**
     * VINs of four characters or fewer create no trip; the new trip starts unsynced with the truck
     * number found for its VIN.
     */
    fun updateDailyLogAddNewTrip(vin: String, startTime: DateTime = DateTime.now()) {
        EldRealm.getDefault().use { eldRealm ->
            eldRealm.executeTransaction { realm ->
                if (vin.length > 4) {
                    val trip = FormTrip().apply {
                        this.startTime = startTime.normalizeParseUtc()
                        this.vin = vin
                        this.isHeavyUpdate = true
                        this.dateTimestamp = startTime.millis
                        this.truckNumber = getTruckNumber(vin)
                        this.synced = false
                    }
                    realm.copyToRealmOrUpdate(trip)
                }
            }
        }
    }

    /**
     * Returns the truck number of the first allowed device whose identifier matches the VIN after
     * cleanVin, or an empty string.
     */
    private fun getTruckNumber(vin: String): String {
        allowedEldDevices.forEach {
            if (it.identifier.cleanVin() == vin.cleanVin()) {
                return it.truckNumber
            }
        }
        return ""
    }

    fun getNoSyncCarrierLogs(): List<Log> {
        return getNoSyncLogFrom(true)
    }

    /**
     * Picks unsynced, locally created logs from the carrier or the driver as requested, at most
     * 200 per call.
     */
    private fun getNoSyncLogFrom(carrier: Boolean): List<Log> {
        return EldRealm.getDefault().use { db ->
            db.copyFromRealm(
                db.where(Log::class.java)
                    .equalTo("syncedWithBackend", false)
                    .and()
                    .equalTo("isFromCarrier", carrier)
                    .and()
                    .equalTo("isFromBackend", false)
                    .limit(200)
                    .unIdentifiedDriverFilterOut()
                    .findAll()
            )
        }
    }

    /**
     * Selects unsynced records from the backend, taking driver records when accepted is true and
     * carrier records when it is false.
     */
    fun getAssignedBackendRecords(accepted: Boolean): List<Log> {
        return EldRealm.getDefault().use { eldRealm ->
            eldRealm.where(Log::class.java)
                .equalTo("syncedWithBackend", false)
                .and()
                .equalTo("isFromCarrier", !accepted)
                .and()
                .equalTo("isFromBackend", true)
                .unIdentifiedDriverFilterOut()
                .findAll().let {
                    eldRealm.copyFromRealm(it)
                }
        }
    }

    fun updateLocation(latitude: Float, longitude: Float) {
        // Updates the shared location that fillWithBaseContent falls back on when there is no live
        // device position.
        location = Pair(latitude, longitude)
    }

    fun updateLocation(logId: String, location: String) {
        // The id is read as a timestamp; an id that isn't a number is ignored without opening the
        // realm.
        logId.toLongOrNull()?.let { timestamp ->
            EldRealm.getDefault().use { eldRealm ->
                eldRealm.executeTransaction(UpdateLocationTransaction(timestamp, location))
            }
        }
    }

    /**
     * Position comes from the live device data when available, else from the last stored location;
     * isStatusChanged is recomputed for this log.
     */
    internal fun Log.fillWithBaseContent() {
        latitude = deviceLiveData?.lat?.toFloat() ?: com.brirario.eldlogapi.location.first.toFloat()
        longitude = deviceLiveData?.lon?.toFloat() ?: com.brirario.eldlogapi.location.second.toFloat()
        isStatusChanged = isStatusChanged(this)
        if (vin.isEmpty()) {
            vin = ""
        }
    }

    /**
     * Selects identified, unsynced carrier logs not from the backend, oldest first, at most 200.
     */
    fun getUnidentifiedCarrierLogs(): List<Log> {
        return EldRealm.getDefault().use { db ->
            db.copyFromRealm(
                db.where(Log::class.java)
                    .equalTo("unidentifiedDriver", false).and()
                    .equalTo("isFromCarrier", true).and()
                    .equalTo("syncedWithBackend", false).and()
                    .equalTo("isFromBackend", false)
                    .sort("timestamp").limit(200)
                    .findAll()
            )
        }
    }

    fun getUnidentifiedLogs(): Observable<List<Log>> {
        return Observable.fromCallable(GetUnidentifiedLogs)
    }

    // Builds ten sample driving logs, seven minutes apart
    fun createLogs(): List<Log> {
        // Starting three hours back, the first log lands 2h53m ago and the tenth 1h50m ago, each
        // with seconds zeroed.
        var date = DateTime().minusHours(3)
        val list = mutableListOf<Log>()

        0.until(10).forEach { index ->
            date = date.plusMinutes(7)
            val dateWithoutSeconds = DateUtils.toDateTimeZeroSeconds(date.toDate())

            list.add(
                Log(
                    dateWithoutSeconds.millis,
                    DateUtils.toFullZUtc(dateWithoutSeconds.toDate()),
                    0f,
                    0f,
                    0f,
                    10f,
                    0,
                    if (index % 2 == 0) 8 else 7,
                    "",
                    "",
                    "",
                    "",
                    "234",
                    false,
                    false,
                    true,
                    false,
                    true,
                    "NONE",
                    "DRIVING",
                    LogKind.REGULAR.name
                )
            )
        }

        return list
    }

    fun assignUnidentifiedLogsToDriver(logs: List<Log>): Observable<Boolean> {
        return Observable.fromCallable(AssignUnidentifiedLogsToDriverCall(logs))
            .compose(applySchedulers())
    }

    fun assignUnidentifiedLogsToCarrier(logs: List<Log>): Observable<Boolean> {
        return Observable.fromCallable(AssignUnidentifiedLogsToCarrierCall(logs))
            .compose(applySchedulers())
    }

    /**
     * Runs the CleanDbTransaction synchronously in one transaction on the calling thread.
     */
    fun cleanDb() {
        EldRealm.getDefault().use { eldRealm ->
            eldRealm.executeTransaction(CleanDbTransaction)
        }
    }
}
