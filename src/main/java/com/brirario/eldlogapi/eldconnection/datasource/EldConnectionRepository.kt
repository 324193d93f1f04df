/*
 * Builds `Log` records for an ELD connection and saves them. The inputs are cached ELD records
 * (power on, engine on/off, periodic), manual or debug status changes, and driver login/logout.
 * Most builders end with baseData, which stamps device fields and derives the changed-status and
 * unidentified-driver flags from fields already set on the log. Periodic records also get a kind
 * from their age and missing parameters, and a duty state from provisional logs, speed and earlier
 * logs in the local source. A Handler loop ticks every 60 s after startMainLooper and ends on its
 * own some time after stopMainLooper.
 */
package com.brirario.eldlogapi.eldconnection.datasource

import android.os.Handler
import com.iosix.eldblelib.EldCachedEngineoffRecord
import com.iosix.eldblelib.EldCachedEngineonRecord
import com.iosix.eldblelib.EldCachedPeriodicRecord
import com.iosix.eldblelib.EldCachedPoweronRecord
import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.location
import com.brirario.eldlogapi.commonsource.isStatusChanged
import com.brirario.eldlogapi.config.LOG_DEBUG_ID
import com.brirario.eldlogapi.config.LOG_ENGINE_OFF_ID
import com.brirario.eldlogapi.config.LOG_ENGINE_ON_ID
import com.brirario.eldlogapi.config.LOG_LOGIN_ID
import com.brirario.eldlogapi.config.LOG_LOGOUT_ID
import com.brirario.eldlogapi.config.MIN_DRIVING_SPEED
import com.brirario.eldlogapi.eldconnection.deviceLiveData
import com.brirario.eldlogapi.eldconnection.lastOdometer
import com.brirario.eldlogapi.eldconnection.connectioncallback.lastConnectionDate
import com.brirario.eldlogapi.logsource.LogRemoteDataSource
import com.brirario.eldlogapi.model.ExemptionType
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.LogKind
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.model.validKindState
import com.brirario.eldlogapi.util.dummy.normalizeParse
import com.brirario.eldlogapi.util.dummy.normalizedSeconds
import com.brirario.eldlogapi.util.dummy.parseEldUnixTime
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import java.util.concurrent.TimeUnit
import kotlin.math.truncate

var unidentifiedAlertShown: Boolean = false

/**
 * savePeriodicLog sets this to true before asking for unidentified logs, and nothing in this file
 * clears it.
 */
var onProcessUnidentified: Boolean = false

class EldConnectionRepository(
    private val localSource: EldLocalDataSource,
    private val remoteSource: LogRemoteDataSource,
    private val eventBus: EventBus
) {

    /**
     * Set by stopMainLooper and cleared by startMainLooper. createProvisionalLog compares it with
     * a 6-minute limit.
     */
    private var mainLooperStoppedTime: DateTime? = null
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the repository
     * must be created on a thread that has one.
     */
    private val mainLooper = Handler()
    private var stopLooper = false
    private var stopStatusRevert = false
    /**
     * stopLooper is checked before createProvisionalLog runs. A tick that sets it still reposts
     * once, and the next tick is the one that stops.
     */
    private val looperRunner = Runnable {
        if (!stopLooper) {
            createProvisionalLog()
            runMainLooper()
        }

    }

    /**
     * Both flags are cleared by buildPowerOnLog when the power-on time is current.
     */
    private var toOnDuty = false
    private var toOffDuty = false

    fun buildNewStatus(state: LogState, rawData: String, isManualChange: Boolean = false) =
        setupLog(state, rawData, isManualChange)

    /**
     * Builds a log that has no ELD data. The first exemption that applies to log parameters sets
     * exemptionType. A manual change always counts as a status change.
     */
    private fun setupLog(state: LogState, rawData: String, isManualChange: Boolean): Log {
        val newLog = Log().apply {
            this.state = state.name
            // Runs when only state is set, before timestamp and location are filled in.
            ElectronicDeviceManager.instance.loggingDevice
                .processGeofenceException(this)
            val exemptions = ElectronicDeviceManager.instance.loggingDevice.activeExemptions()
            kind = LogKind.REGULAR_NO_ELD.name
            timestamp = DateTime().normalizedSeconds().millis
            exemptionType = ExemptionType.NONE.name
            for (exemption in exemptions) {
                if (exemption.isForLogParameter()) {
                    exemptionType = exemption.fixedType()
                    break
                }
            }

            odometer = 0F
            // There is no ELD speed here, so DRIVING gets a fixed 8 and every other state gets 0.
            velocity = if (state == LogState.DRIVING) 8 else 0
            // Live device coordinates are used first, and the global location pair is the
            // fallback.
            latitude = deviceLiveData?.lat?.toFloat() ?: com.brirario.eldlogapi.location.first.toFloat()
            longitude = deviceLiveData?.lon?.toFloat() ?: com.brirario.eldlogapi.location.second.toFloat()
            eldConnected = false
            this.rawData = rawData
            isManualStatusChangeByUser = isManualChange
            isStatusChanged = if (isManualChange) true else isStatusChanged(this)
        }
        return newLog
    }

    /**
     * Uses the current wall-clock time, not a time from the record.
     */
    fun buildPowerOnLog(cachedDataRecord: EldCachedPoweronRecord): Log {

        val powerOnLog = Log().apply {
            timestamp = DateTime().millis
            sequenceId = cachedDataRecord.seqNum
            rawData = cachedDataRecord.broadcastString
            kind = LogKind.REGULAR.name
            state = LogState.POWER_ON.name
            baseData(this)
            if (localSource.isCurrent(timestamp)) {
                toOnDuty = false
                toOffDuty = false
            }
        }

        return powerOnLog
    }

    /**
     * The ELD unix time is shifted by LOG_ENGINE_ON_ID seconds. buildEngineOffLog uses
     * LOG_ENGINE_OFF_ID in the same way.
     */
    fun buildEngineOnLog(cachedDataRecord: EldCachedEngineonRecord): Log {

        val engineOnLog = Log().apply {
            timestamp =
                cachedDataRecord.unixTime.parseEldUnixTime().plusSeconds(LOG_ENGINE_ON_ID).millis
            sequenceId = cachedDataRecord.seqNum
            rawData = cachedDataRecord.broadcastString
            kind = LogKind.REGULAR.name
            state = LogState.ENGINE_ON.name
            odometer = cachedDataRecord.odometer.toFloat()
            latitude = cachedDataRecord.latitude.toFloat()
            longitude = cachedDataRecord.longitude.toFloat()
            baseData(this)
        }
        return engineOnLog
    }

    fun buildEngineOffLog(cachedDataRecord: EldCachedEngineoffRecord): Log {

        val engineOffLog = Log().apply {
            timestamp =
                cachedDataRecord.unixTime.parseEldUnixTime().plusSeconds(LOG_ENGINE_OFF_ID).millis
            sequenceId = cachedDataRecord.seqNum
            rawData = cachedDataRecord.broadcastString
            kind = LogKind.REGULAR.name
            state = LogState.ENGINE_OFF.name
            odometer = cachedDataRecord.odometer.toFloat()
            latitude = cachedDataRecord.latitude.toFloat()
            longitude = cachedDataRecord.longitude.toFloat()
            baseData(this)
        }
        return engineOffLog
    }

    /**
     * Sets the flag only when the local source treats the engine log's time as current.
     */
    fun stopStatusRevert(engineLogTimestamp: Long) {
        if (localSource.isCurrent(engineLogTimestamp))
            stopStatusRevert = true
    }


    fun buildPeriodicLog(
        cachedDataRecord: EldCachedPeriodicRecord
    ): Log {

        // Unlike setupLog, each exemption is also checked against the record's own time below.
        val exemptions = ElectronicDeviceManager.instance.loggingDevice.currentExemptions()

        val unsaved = Log().apply {
            timestamp = cachedDataRecord.unixTime.parseEldUnixTime().millis
            debugTimestamp = DateTime(timestamp).normalizeParse()
            exemptionType = ExemptionType.NONE.name
            for (it in exemptions) {
                if (it.isForLogParameter() && it.isActiveFor(DateTime(timestamp))) {
                    exemptionType = it.fixedType()
                    break
                }
            }
            sequenceId = cachedDataRecord.seqNum
            latitude = cachedDataRecord.latitude.toFloat()
            longitude = cachedDataRecord.longitude.toFloat()
            rawData = cachedDataRecord.broadcastString
            velocity = cachedDataRecord.speed.toInt()
            // Speeds of 160 or more are stored as 0. For example, 175 becomes 0 and 159 is kept.
            if (velocity >= 160) velocity = 0

            val od = cachedDataRecord.odometer.toFloat()
            // Readings above 4,000,000 become 0, and checkOdometerValue then skips them.
            if (od > 4000000) odometer = 0F
            else {
                odometer = od
            }
            engineHours = cachedDataRecord.engineHours.toFloat()
            // The kind is decided before baseData fills vin, macAddress and firmware.
            kind = determineKind(this).name

            val status = calculateStatus(cachedDataRecord)
            val statusState = status.first
            val statusManual = status.second
            // A null state from calculateStatus falls back to OFF_DUTY.
            state = statusState?.name ?: LogState.OFF_DUTY.name
            isManualStatusChangeByUser = statusManual
            // Must follow the timestamp, state and manual flag, because the flags computed in
            // baseData read them.
            baseData(this)
            // vin is only available after baseData, so the odometer update has to come after it.
            if (validKindState.contains(kind))
                checkOdometerValue(odometer.toDouble(), vin)

            // Well waiting is applied only to OFF_DUTY logs that carry no other exemption.
            if (exemptionType == ExemptionType.NONE.name && state == LogState.OFF_DUTY.name &&
                ElectronicDeviceManager.instance.loggingDevice.isWellWaitingActive(
                    DateTime(
                        timestamp
                    )
                )
            ) {
                exemptionType = ExemptionType.WELL_WAITING.name
            }

        }
        return unsaved
    }

    /**
     * Zero and negative values are ignored. Positive ones lose their fraction, so 12345.7 is saved
     * as 12345.0.
     */
    private fun checkOdometerValue(odometerValue: Double, vin: String) {
        if (odometerValue > 0) {
            localSource.updateOdometerParams(truncate(odometerValue), vin)
        }
    }

    /**
     * This builder does not call baseData, so eldConnected, vin and the flags stay as Log() leaves
     * them. The exemption is copied from today's last log.
     */
    fun buildDebugLog(
        state: LogState,
        rawData: String
    ): Log {
        val newLog = Log().apply {
            var now = DateTime()
            // Raises the second to LOG_DEBUG_ID when it is earlier. Times already past that second
            // keep their own value.
            if (now.secondOfMinute < LOG_DEBUG_ID) now = now.withSecondOfMinute(LOG_DEBUG_ID)
            timestamp = now.millis
            this.state = state.name
            exemptionType = localSource.getLastTodayLog()?.exemptionType ?: ExemptionType.NONE.name
            kind = LogKind.DEBUG.name
            latitude = com.brirario.eldlogapi.location.first.toFloat()
            longitude = com.brirario.eldlogapi.location.second.toFloat()
            this.rawData = rawData

        }
        return newLog
    }

    /**
     * Timestamps are the current time with normalized seconds plus LOG_LOGIN_ID seconds.
     * buildNoConnectedLog does the same with LOG_LOGOUT_ID.
     */
    fun buildConnectedLog(): Log {
        val loginLog = Log().apply {
            timestamp = DateTime().normalizedSeconds().plusSeconds(LOG_LOGIN_ID).millis
            state = LogState.DRIVER_LOGIN.name
            kind = LogKind.REGULAR_NO_ELD.name
            odometer = lastOdometer
            engineHours = deviceLiveData?.engineHours?.toFloat() ?: 0F
            latitude = com.brirario.eldlogapi.location.first.toFloat()
            longitude = com.brirario.eldlogapi.location.second.toFloat()
            baseData(this)
            // Overrides the value baseData just computed, so login logs are never marked
            // unidentified.
            unidentifiedDriver = false

        }
        return loginLog
    }

    fun buildNoConnectedLog(): Log {
        val loginLog = Log().apply {
            timestamp = DateTime().normalizedSeconds().plusSeconds(LOG_LOGOUT_ID).millis
            state = LogState.DRIVER_LOGOUT.name
            kind = LogKind.REGULAR_NO_ELD.name
            odometer = lastOdometer
            engineHours = deviceLiveData?.engineHours?.toFloat() ?: 0F
            latitude = com.brirario.eldlogapi.location.first.toFloat()
            longitude = com.brirario.eldlogapi.location.second.toFloat()
            baseData(this)
            unidentifiedDriver = false

        }
        return loginLog
    }

    private fun Log.isDrivingWithoutExemption() = state == LogState.DRIVING.name
            && exemptionType == ExemptionType.NONE.name

    private fun Log.isDrivingWithYarnMoves() = state == LogState.DRIVING.name
            && ExemptionType.YARD_MOVES.name == exemptionType

    private fun Log.isDrivingWithPersonalConveyance() = state == LogState.DRIVING.name
            && ExemptionType.PERSONAL_CONVEYANCE.name == exemptionType

    /**
     * Example: stopMainLooper at 10:00, an engine-off log stored, and a tick at 10:07 give
     * stopLooper = true. Without an engine-off log the loop keeps running.
     */
    private fun createProvisionalLog() {

        val engineLogTimeStamp = engineOffTimestamp()
        // Stop the looper once it has been stopped for more than 6 minutes after an engine off
        if (mainLooperStoppedTime != null && engineLogTimeStamp != null && mainLooperStoppedTime!!.millis < DateTime().minusMinutes(
                6
            ).millis
        ) {
            stopLooper = true
            return
        }
        val currentStatus = localSource.currentStatus() ?: LogState.OFF_DUTY
        engineLogTimeStamp?.let {
            val currentTime = DateTime()
            // 300000 ms is 5 minutes.
            if (currentTime.millis - it > 300000)
                return
            else {
                // within 5 minutes of engine off, return unless status is DRIVING
                if (currentStatus != LogState.DRIVING) {
                    return
                }
            }
        }
    }

    private fun engineOffTimestamp() = localSource.getLastEngineOff()?.timestamp
    /**
     * Callers must set timestamp, state and isManualStatusChangeByUser first. A missing live
     * device gives empty strings for macAddress, vin and firmware.
     */
    private fun baseData(log: Log) {
        log.eldConnected = true
        log.syncedWithBackend = false
        log.isFromCarrier = false
        log.macAddress = deviceLiveData?.macAddress ?: ""
        log.vin = deviceLiveData?.vin ?: ""
        log.firmware = deviceLiveData?.firmware ?: ""

        log.isStatusChanged = isStatusChanged(log)
        log.unidentifiedDriver = isUnIdentified(log)

    }

    /**
     * Checks run in order. A manual change is never unidentified, and a missing lastConnectionDate
     * always is. Logs more than 6 months old are identified, and otherwise a log is unidentified
     * only if it precedes the last connection by more than 15 minutes. Example: last connection at
     * 12:00, a log at 11:40 is unidentified and a log at 11:50 is not.
     */
    private fun isUnIdentified(log: Log): Boolean {
        if (log.isManualStatusChangeByUser) return false
        if (lastConnectionDate == null) return true
        if (DateTime(log.timestamp).millis < DateTime().minusMonths(6).millis) return false

        if (log.timestamp < (lastConnectionDate?.minusMinutes(15) ?: DateTime().minusMinutes(
                15
            )).millis
        ) return true

        return false
    }

    private fun isRealUnidentified(unidentifiedDate: Long): Boolean {
        return unidentifiedDate < (lastConnectionDate ?: DateTime()).minusMinutes(15).millis
    }

    /**
     * Both limits are inclusive. A log exactly 180 days old, or 2 hours or more in the future,
     * becomes DEBUG, and this check comes before the missing-parameter check.
     */
    private fun determineKind(log: Log): LogKind {
        val todayTimestamp = DateTime().millis
        if (log.timestamp <= todayTimestamp - TimeUnit.DAYS.toMillis(180)) {
            return LogKind.DEBUG
        }
        if (log.timestamp >= todayTimestamp + TimeUnit.HOURS.toMillis(2)) {
            return LogKind.DEBUG
        }
        if (log.hasMissingParams()) {
            return LogKind.WARNING_MISSING_PARAMETER
        }
        return LogKind.REGULAR
    }

    /**
     * For current timestamps, a provisional log wins over speed, and the fallback is the current
     * status. For older records, speed above MIN_DRIVING_SPEED wins, then a provisional log, then
     * the latest earlier log, whose state may be null. The manual flag is true only when it comes
     * from a provisional log.
     */
    private fun calculateStatus(record: EldCachedPeriodicRecord): Pair<LogState?, Boolean> {

        val newTimeStamp = record.unixTime.parseEldUnixTime().millis

        lateinit var calculatedStatus: Pair<LogState?, Boolean>

        if (localSource.isCurrent(newTimeStamp)) {
            var provisional = localSource.provisionalLogAt(newTimeStamp)
            calculatedStatus = when {
                provisional != null -> Pair(
                    LogState.valueOf(provisional.state),
                    provisional.isManualStatusChangeByUser
                )
                record.speed > MIN_DRIVING_SPEED -> Pair(LogState.DRIVING, false)
                else -> Pair(localSource.currentStatus(), false)
            }
        } else {
            when {

                record.speed > MIN_DRIVING_SPEED -> calculatedStatus = Pair(LogState.DRIVING, false)
                else -> {
                    val provisional = localSource.provisionalLogAt(newTimeStamp)
                    if (provisional != null) calculatedStatus =
                        Pair(
                            LogState.valueOf(provisional.state),
                            provisional.isManualStatusChangeByUser
                        )
                    else {
                        val lastLogNotProvisional = localSource.latestLogBefore(newTimeStamp)
                        calculatedStatus = Pair(
                            lastLogNotProvisional?.state?.let { LogState.valueOf(it) },
                            false
                        )
                    }
                }
            }
        }
        return calculatedStatus
    }


    /**
     * Only the first matching branch runs. Identified regular user-state logs update driving
     * characteristics as non-manual. Manual DRIVING logs update them as manual. The log is saved
     * in every case.
     */
    fun saveLog(
        log: Log
    ) {
        val loggingDevice = ElectronicDeviceManager.instance.loggingDevice

        when {
            log.kind == LogKind.REGULAR.name && !log.unidentifiedDriver && log.isForUserState() -> {
                loggingDevice.updateDrivingCharacteristics(log, false)
            }
            log.isManualStatusChangeByUser
                    && log.state == LogState.DRIVING.name -> {
                loggingDevice.updateDrivingCharacteristics(log, true)
            }
        }
        localSource.saveLog(log)

    }

    fun savePeriodicLog(
        log: Log
    ) {

        // Any exception from geofence or driving-characteristic processing is swallowed, so the
        // log is still saved.
        try {
            val loggingDevice = ElectronicDeviceManager.instance.loggingDevice
            loggingDevice.processGeofenceException(log)

            when {
                log.kind == LogKind.REGULAR.name && !log.unidentifiedDriver && log.isForUserState() -> {
                    loggingDevice.updateDrivingCharacteristics(log, false)
                }
            }
        } catch (
            exception: Exception
        ) {

        }

        localSource.saveLog(log)

        // The unidentified-log lookup runs for the first identified REGULAR log while the flag is
        // false.
        if (!onProcessUnidentified && !log.unidentifiedDriver && log.kind == LogKind.REGULAR.name) {
            onProcessUnidentified = true
            localSource.unidentifiedLogsForDriverAt(DateTime(log.timestamp))
        }
    }

    fun currentStatus() = localSource.currentStatus()

    /**
     * Only records the time and leaves the pending tick posted. createProvisionalLog ends the loop
     * later.
     */
    fun stopMainLooper() {
        mainLooperStoppedTime = DateTime()
    }

    fun startMainLooper() {
        // Removing the pending runnable first keeps repeated starts from running two tick chains.
        mainLooper.removeCallbacks(looperRunner)
        mainLooperStoppedTime = null
        stopLooper = false
        runMainLooper()
    }

    private fun runMainLooper() {
        mainLooper.postDelayed(looperRunner, 60000)
    }

    fun removeSyncedLogs() {
        localSource.removedSyncedLogs()
    }

    fun isRecordNotProcessed(log: Log) =
        !localSource.isRecordProcessed(log.timestamp)

    fun nextAvailableSpot(minute: DateTime) = localSource.nextAvailableSpot(minute)

}
