/*
 * Declares the public contract of the logging module: initialising it, recording duty-status
 * changes, querying logs by day or time range, scanning for and connecting to an ELD, managing
 * exemptions, and listing records not yet sent. Reactive operations return RxJava 1 Observable or
 * Completable streams. Methods ending in Value, and several list-returning overloads, return their
 * result directly instead. ProductionModule.create returns a LogModuleManager typed as this
 * interface, so callers see only these members.
 */
package com.brirario.eldlogapi

import com.iosix.eldblelib.EldScanObject
import com.brirario.eldlogapi.config.LogModuleConfiguration
import com.brirario.eldlogapi.eldconnection.model.EldStatus
import com.brirario.eldlogapi.model.Annotation
import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport
import com.brirario.eldlogapi.model.DailyLog
import com.brirario.eldlogapi.model.ExemptionType
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.LogExemption
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.model.LogView
import com.brirario.eldlogapi.model.form.DistanceDriven
import com.brirario.eldlogapi.model.form.FormTrip
import com.brirario.eldlogapi.model.form.ImageDocument
import org.joda.time.DateTime
import rx.Completable
import rx.Observable

interface ElectronicLoggingDevice {
    fun init(): Completable
    /**
     * Kotlin default arguments on interface methods apply to every implementation. A caller
     * writing init(config) therefore passes cleanDb = true.
     */
    fun init(
        config: LogModuleConfiguration,
        cleanDb: Boolean = true
    ): Completable

    fun currentStatusValue(): LogState

    // add log section
    fun newStatus(status: LogState)
    /**
     * exemption defaults to null, so callers only supply it when the new status is tied to an
     * exemption type.
     */
    fun newStatus(
        status: LogState,
        date: DateTime,
        description: String,
        exemption: ExemptionType? = null
    )

    fun postNewLog(log: Log)

    // log view section
    fun logsFor(month: Int, day: Int, year: Int): Observable<List<LogView>>
    fun logsForToday(): Observable<List<LogView>>
    fun notSentLogs(): Observable<List<Log>>
    fun logsWithEventsFor(month: Int, day: Int, year: Int): Observable<List<LogView>>
    /**
     * This is the direct counterpart of dailyLogsFor. Both yield a nullable DailyLog, so callers
     * must handle a day with no result.
     */
    fun dailyLogsForValue(month: Int, day: Int, year: Int): DailyLog?
    fun dailyLogsFor(month: Int, day: Int, year: Int): Observable<DailyLog?>
    /**
     * This one-argument form is reactive and bounded only by its start time. The two-argument
     * overload below bounds both ends and returns a plain list directly.
     */
    fun logsAfterTimestamp(date: DateTime): Observable<List<LogView>>
    fun logsAfterTimestamp(fromDate: DateTime, toDate: DateTime): List<LogView>

    // ELD Connection
    fun scanNearbyEld(): Observable<List<EldScanObject>>
    fun connectTo(eldId: String)
    fun disconnectFromEld()

    fun writeToDevice(vin: String)

    fun currentEldConnectionState(): Observable<EldStatus>
    fun fetchWholeDailyLogs(): Observable<Boolean>
    fun driverSignRecord(date: DateTime): Completable

    fun currentStatus(): Observable<LogState>
    fun currentStatusWithExceptions(): Observable<LogState>
    fun currentStatusWithExceptionWithTime(date: DateTime): LogState

    fun fetchUnidentifiedLogs(): Observable<List<Log>>
    fun assignUnidentifiedLogs(logs: List<Log>): Observable<Boolean>
    fun assignUnidentifiedLogsToCarrier(logs: List<Log>): Observable<Boolean>
    fun removeAllLogs(): Observable<Boolean>

    fun bluetoothOff()
    fun bluetoothOn()

    fun isWellWaitingActive(): Boolean
    fun isWellWaitingActive(currentDate: DateTime?): Boolean
    fun isSleeperBerthActive(): Boolean
    fun is24hrsCycleExceptionActive(): Boolean
    fun isOilFieldActive(): Boolean

    fun currentExemptions(): List<LogExemption>
    fun currentExemptions(fromDate: DateTime): List<LogExemption>
    fun activeExemptions(): List<LogExemption>
    fun startExemption(type: ExemptionType): Observable<Boolean>
    /**
     * The startExemption overloads add, in turn, the ended flag and then an explicit date.
     * startExemptionWithCoordinates further takes latitude, longitude and optional notes.
     * stopExemption identifies the exemption by its uuid string.
     */
    fun startExemption(
        type: ExemptionType,
        ended: Boolean
    ): Observable<Boolean>
    fun startExemption(
        type: ExemptionType,
        ended: Boolean,
        date: DateTime
    ): Observable<Boolean>
    fun startExemptionWithCoordinates(
        type: ExemptionType,
        ended: Boolean,
        lat: Double,
        lon: Double,
        date: DateTime,
        notes: String?
    ): Observable<Boolean>
    fun stopExemption(uuid: String): Observable<Boolean>
    fun updateEldFirmware(version: String)
    fun selectableDriverStatus(): Observable<List<String>>

    fun sendDebugLogs()
    fun updatedTodayLogs(): Observable<List<LogView>>
    /**
     * forceUpdate defaults to false, so the one-argument call form passes false.
     */
    fun updateDrivingCharacteristics(log: Log, forceUpdate: Boolean = false)
    fun updateLocation(latitude: Float, longitude: Float)
    fun checkEldConnectivity()
    fun logsAfter(time: Long): Array<Log>

    fun doDayCheck()
    fun odometerTotalCount(): Observable<DistanceDriven>
    /**
     * This is declared as a read-only property rather than a function, so implementations provide
     * it through a getter.
     */
    val apiDeviceEld: Observable<String>
    fun updateLocation(logId: String, location: String)
    fun masterSync()
    fun numberOfLogsNotSent(): Observable<Int>

    fun processGeofenceException(log: Log): ExemptionType?
    fun existUpdatedRegularLog(): Boolean
    fun deleteAllLogs()
    fun cleanExceptionsCache()

    fun fetchAllExceptions(
        fromDate: DateTime,
        toDate: DateTime
    ): List<LogExemption>
    fun notSentTrips(): List<FormTrip>
    fun notSentDocuments(): List<ImageDocument>
    fun notSentDVIRs(): List<VehicleInspectionReport>
    fun notSentAnnotations(): List<Annotation>
    fun notSentExemptions(): List<LogExemption>
    fun notSentUDRLogsValue(): List<Log>
    fun tripsFor(date: DateTime): List<FormTrip>

    /**
     * The result is delivered by invoking the callback rather than through a return value or
     * stream.
     */
    fun fetchAssignedUnidentifiedCall(callback: () -> Unit)
}
