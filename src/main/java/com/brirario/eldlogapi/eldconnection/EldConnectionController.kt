/*
 * Turns ELD records into saved logs through the repository, and runs a repeating timer that
 * removes synced logs. EldConnectionManager calls it for each record it receives and writes
 * maxVelocityInPastSegment and startDatePastSegment from live updates. savePeriodicLog reads those
 * values and resets the maximum. It also compares each periodic record with the one saved before
 * it to work out the distance travelled, and stores the record either as a periodic log or as a
 * motion event.
 */
package com.brirario.eldlogapi.eldconnection

import com.iosix.eldblelib.EldCachedDataRecord
import com.iosix.eldblelib.EldCachedEngineoffRecord
import com.iosix.eldblelib.EldCachedEngineonRecord
import com.iosix.eldblelib.EldCachedPeriodicRecord
import com.iosix.eldblelib.EldCachedPoweronRecord
import com.brirario.eldlogapi.eldconnection.datasource.EldConnectionRepository
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.LogKind
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.util.doCleaning

import java.util.concurrent.TimeUnit

import org.joda.time.DateTime

import rx.Observable
import rx.subscriptions.CompositeSubscription

class EldConnectionController(private val logRepository: EldConnectionRepository) {

    private val SYNC_CLEANING_LOOP_TIME = 10L
    private val SLOWING_DOWN_TIME = 5L

    /**
     * Holds the single interval started by startSyncedLogCleaning; stopLogIntervals tears it down.
     */
    private val provisionalSubscription = CompositeSubscription()

    /**
     * Highest speed in mph seen during the current segment, which is about one minute long.
     * EldConnectionManager raises it on each live update and resets it when the minute runs out;
     * savePeriodicLog copies it into a log and zeroes it.
     */
    var maxVelocityInPastSegment = 0.0
    var startDatePastSegment = DateTime()


    fun startSyncedLogCleaning() {
        // Clearing first stops repeated calls (one per onConnected) from stacking intervals. The
        // first removal runs after 10 minutes, then every 10 minutes.
        provisionalSubscription.clear()
        provisionalSubscription.add(Observable.interval(SYNC_CLEANING_LOOP_TIME, SYNC_CLEANING_LOOP_TIME, TimeUnit.MINUTES)
            .subscribe(
                {
                    logRepository.removeSyncedLogs()
                },
                {
                    println("Error updating: ${it.message}")
                }
            ))
    }

    fun stopLogIntervals() {
        provisionalSubscription.doCleaning()
    }

    fun createConnectedLog() {
        val log = logRepository.buildConnectedLog()
        logRepository.saveLog(log)
    }

    fun createNoConnectedLog() {
        val log = logRepository.buildNoConnectedLog()
        logRepository.saveLog(log)
    }

    fun currentStatus() = logRepository.currentStatus()

    fun savePowerOnLog(cachedDataRecord: EldCachedPoweronRecord): Log {
        val log = logRepository.buildPowerOnLog(cachedDataRecord)

        logRepository.saveLog(log)

        return log
    }

    fun saveEngineOnLog(cachedDataRecord: EldCachedEngineonRecord): Log {
        val log = logRepository.buildEngineOnLog(cachedDataRecord)

        // Passes the engine-on time to the repository's stopStatusRevert before this log is saved.
        logRepository.stopStatusRevert(log.timestamp)

        log.isStatusChanged = true
        logRepository.saveLog(log)

        return log
    }

    fun saveEngineOffLog(cachedDataRecord: EldCachedEngineoffRecord): Log {
        val log = logRepository.buildEngineOffLog(cachedDataRecord)

        log.isStatusChanged = true

        logRepository.saveLog(log)

        return log
    }

    fun savePeriodicLog(
        cachedDataRecord: EldCachedPeriodicRecord,
        currentOdometerValue: EldConnectionManager.DistanceOdometerCurrentValue?
    ): Log {
        val log = logRepository.buildPeriodicLog(cachedDataRecord)

        // Reads the package-level deviceLiveData kept by EldConnectionManager. With no live data
        // yet, the default of 2 keeps the speed maximum from being attached. It is attached only
        // when 0 or 1 records are left to download, so the value is used only once the backlog is
        // nearly done.
        var pendingRecords = deviceLiveData?.numberOfPendingRecordsToDownload ?: 2

        if (pendingRecords <= 1) {
            log.maxVelocityInMiles = maxVelocityInPastSegment
            maxVelocityInPastSegment = 0.0
        }


        //Distance Crosscheck
        if (currentOdometerValue != null && cleanVin(log.vin) == cleanVin(currentOdometerValue.vin) && currentOdometerValue.odometer > 0.01 && currentOdometerValue.seqId > log.sequenceId - 10 && currentOdometerValue.odometer < log.odometer) {
            log.distanceTravelled = log.odometer - currentOdometerValue.odometer
        }
        //Record not processed yet: save it as it is
        if (logRepository.isRecordNotProcessed(log)) {
            logRepository.savePeriodicLog(log)
        } else {
            //Otherwise save a motion event at the next free second of the same minute
            val timestamp = DateTime(log.timestamp)
            val savingSecond = logRepository.nextAvailableSpot(timestamp)

            // Keeps the minute and replaces only the second, so the motion event stays inside the
            // same minute as the record.
            val alternateDate = timestamp.withSecondOfMinute(savingSecond)

            val secondLog =
                log.updateDriverStatus(LogState.MOTION_START_STOP, alternateDate).apply {
                    kind = LogKind.MOTION_EVENT.name
                }

            logRepository.savePeriodicLog(secondLog)
        }

        // Returns the original periodic log even when the copy saved was the motion event.
        return log
    }

    /**
     * Example: " 1HG-ABC " becomes "1hgabc". Stored VINs may carry a leading "-", so both sides of
     * the check are cleaned.
     */
    private fun cleanVin(vin: String): String {
        return vin.replace("-", "").trim().toLowerCase()
    }

    fun newStatus(driving: LogState, rawData: String) {
        val log = logRepository.buildNewStatus(driving, rawData, true)
        logRepository.saveLog(log)
    }

    fun handleMalfunctionRecord(cachedDataRecord: EldCachedDataRecord) {
        // Saves the record's class name, type and sequence number as a MALFUNCTION debug log, so
        // unknown records are still traceable.
        val log = logRepository.buildDebugLog(
            LogState.MALFUNCTION,
            "Class: ${cachedDataRecord.javaClass.name} | rectType ${cachedDataRecord.recType} | seqNum ${cachedDataRecord.seqNum}"
        )

        logRepository.saveLog(log)
    }

    fun startMainLooper() {
        logRepository.startMainLooper()
    }

    fun stopMainLooper() {
        logRepository.stopMainLooper()
    }
}
