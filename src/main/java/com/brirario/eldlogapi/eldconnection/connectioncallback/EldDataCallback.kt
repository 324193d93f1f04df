/*
 * Drives the download of cached records from an ELD over BLE and forwards live data to a listener.
 * Buffer records announce a range of sequence numbers stored on the device. handleBufferRecord
 * queues them, and a 50 ms loop on the main looper asks for them one at a time through
 * onRequestRecord, keeping up to ten in flight and retrying them in turn. Each cached record that
 * arrives clears the waiting flag, leaves the in-flight queue, is dispatched by type and may
 * trigger onDeleteRecord for ranges already received. Sequence numbers wrap from 65535 to 0, and
 * both the queueing and the deleting handle that.
 */
package com.brirario.eldlogapi.eldconnection.connectioncallback

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.iosix.eldblelib.EldBleDataCallback
import com.iosix.eldblelib.EldBroadcast
import com.iosix.eldblelib.EldBroadcastTypes
import com.iosix.eldblelib.EldBufferRecord
import com.iosix.eldblelib.EldCachedDataRecord
import com.iosix.eldblelib.EldCachedEngineoffRecord
import com.iosix.eldblelib.EldCachedEngineonRecord
import com.iosix.eldblelib.EldCachedPeriodicRecord
import com.iosix.eldblelib.EldCachedPoweronRecord
import com.iosix.eldblelib.EldDataRecord
import com.iosix.eldblelib.EldEngineStates
import com.iosix.eldblelib.EldFuelRecord

import java.util.Date
import java.util.LinkedList
import java.util.Queue

import kotlin.math.abs

import org.joda.time.DateTime

class EldDataCallback : EldBleDataCallback() {

    /**
     * Must be assigned before any record is delivered; every handler calls it, and reading an
     * unset lateinit throws.
     */
    lateinit var dataListener: EldDataListener
    private var amountOfDataRecord = 0
    private var lastRequestCall: DateTime? = null
    private var lastWaitCycleCount = 0
    /**
     * Starts above DRIVING_MODE_MAX so that the very first data record calls startDrivingMode.
     */
    private var drivingModeCall = 6
    /**
     * Highest sequence number before the device counter wraps back to 0.
     */
    private val maxSeqId = 65535
    /**
     * Last sequence number put into recordsQueue. -1 means none yet; it is also set to -1 at the
     * wrap so that the next one enqueued is 0.
     */
    private var lastMemoryPosition = -1
    private var lastDeletedPosition = -1
    private val maxMultipleRecordRequests = 10
    /**
     * Sequence numbers already asked for but not yet received, topped up to at most
     * maxMultipleRecordRequests.
     */
    private var requestedQueue: Queue<Int> = LinkedList()
    /**
     * Sequence numbers known to exist on the device but not yet moved to requestedQueue.
     */
    private var recordsQueue: Queue<Int> = LinkedList()
    /**
     * Highest received sequence not yet covered by a delete call; lastDeletedPosition is the end
     * of the last range deleted.
     */
    private var lastPendingDelete = -1
    private var startSeq = -1
    /**
     * True while one onRequestRecord call awaits its cached record; no new request is sent until
     * it clears.
     */
    private var isThereAPendingRequestedRecord = false
    private var downloadInProgress = false
    private val requesterHandler = Handler(Looper.getMainLooper())
    private val requesterRunnable = Runnable { requester() }

    /**
     * A null type is only logged, ELD_UNKNOWN is handled as a cached record, and any other type is
     * ignored.
     */
    override fun OnDataRecord(dataRec: EldBroadcast?, recordType: EldBroadcastTypes?) {
        if (recordType == null) {
            handleEmptyRecord()
        } else {
            when (recordType) {
                EldBroadcastTypes.ELD_FUEL_RECORD -> handleFuelRecord(dataRec as EldFuelRecord)
                EldBroadcastTypes.ELD_DATA_RECORD -> handleDataRecord(dataRec as EldDataRecord)
                EldBroadcastTypes.ELD_CACHED_RECORD, EldBroadcastTypes.ELD_UNKNOWN -> handleCachedRecord(dataRec as EldCachedDataRecord)
                EldBroadcastTypes.ELD_BUFFER_RECORD -> handleBufferRecord(dataRec as EldBufferRecord)
                else -> {
                }
            }
        }
    }

    private fun handleBufferRecord(bufferRecord: EldBufferRecord) {
        // Destructured through the component1/component2 extensions into the first and last stored
        // sequence on the device.
        val (start, end) = bufferRecord
        var maxReading = end
        startSeq = start
        // A wrapping range, for example start 65530 and end 3, is first read up to 65535.
        if (end < start) {
            maxReading = maxSeqId
        }
        // The first buffer record starts at its start; later ones continue after the last enqueued
        // sequence, so nothing is queued twice.
        if (lastMemoryPosition == -1) {
            lastMemoryPosition = start - 1
        }
        while (lastMemoryPosition < maxReading) {
            lastMemoryPosition++
            if (lastMemoryPosition != -1) {
                recordsQueue.add(lastMemoryPosition)
            }
            // At the wrap the position resets to -1 and the bound switches to end, so in the
            // example above 65530..65535 and then 0..3 are queued, ten in all.
            if (lastMemoryPosition >= maxSeqId) {
                lastMemoryPosition = -1
                maxReading = end
            }
        }
        // A download still marked in progress whose last request is more than a second old is
        // treated as stalled, so startRequester can restart it.
        lastRequestCall?.let {
            if (downloadInProgress && it < DateTime().minusSeconds(1)) {
                downloadInProgress = false
                lastRequestCall = null
            }
        }
        startRequester()
    }

    /**
     * Starts the polling loop only once; it sends a request at once and then runs requester, which
     * reschedules itself.
     */
    private fun startRequester() {
        if (downloadInProgress) return
        downloadInProgress = true
        requesterHandler.removeCallbacks(requesterRunnable)
        requestRecords()
        requester()
    }

    /**
     * Runs every 50 ms until both queues are empty, then marks the download finished.
     */
    private fun requester() {
        if (recordsQueue.size == 0 && requestedQueue.size == 0) {
            downloadInProgress = false
            lastRequestCall = null
            return
        }
        requestRecords()
        requesterHandler.postDelayed(requesterRunnable, 50)
    }

    private fun requestRecords() {
        // While a request is unanswered, each tick only counts. After more than 1000 ticks, about
        // 50 seconds at 50 ms, cleanData drops all state, which also ends the loop because the
        // queues are then empty.
        if (isThereAPendingRequestedRecord) {
            lastWaitCycleCount++
            if (lastWaitCycleCount > 1000) {
                lastWaitCycleCount = 0
                cleanData()
            }
            return
        }
        lastRequestCall = DateTime()
        var requestLeft = maxMultipleRecordRequests - requestedQueue.size
        while (recordsQueue.size > 0 && requestLeft > 0) {
            val seq = recordsQueue.poll()
            requestedQueue.add(seq)
            requestLeft--
        }
        if (requestedQueue.size > 0) {
            // Rotating the head to the tail means unanswered sequences are asked for again in
            // turn: [5,6,7] becomes [6,7,5] and 5 is requested.
            val seq = requestedQueue.poll()
            requestedQueue.add(seq)
            Log.d("AQWR", "***** $seq requested")
            dataListener.onRequestRecord(seq)
            isThereAPendingRequestedRecord = true
        }
    }

    /**
     * Resets all download and delete tracking to its initial values, so the next buffer record
     * starts queueing from its own start.
     */
    fun cleanData() {
        startSeq = -1
        lastMemoryPosition = -1
        lastDeletedPosition = -1
        requestedQueue = LinkedList()
        recordsQueue = LinkedList()
        lastPendingDelete = -1
        lastRequestCall = null
        downloadInProgress = false
        lastWaitCycleCount = 0
        isThereAPendingRequestedRecord = false
    }

    private fun deleteRecords() {
        // Nothing new has been received since the last delete.
        if (abs(lastPendingDelete - lastDeletedPosition) == 0) {
            return
        }
        if (lastPendingDelete > lastDeletedPosition) {
            // Deletes are batched. With lastDeletedPosition at 100, a pending 105 waits while more
            // than five requests are in flight, but a pending 110 is deleted at once.
            if (lastPendingDelete - lastDeletedPosition >= 10 || requestedQueue.size <= 5) {
                if (lastPendingDelete == -1) return
                dataListener.onDeleteRecord(startSeq, lastPendingDelete)
                lastDeletedPosition = lastPendingDelete
            }
        } else {
            // Pending is below the last deleted position, so the counter wrapped. When the last
            // delete ended within 30 of 65535, for example at 65520, the tail from startSeq to
            // 65535 is deleted first, then 0 up to pending.
            if (maxSeqId - (lastDeletedPosition + 1) < maxMultipleRecordRequests * 3) {
                dataListener.onDeleteRecord(startSeq, maxSeqId)
            }
            dataListener.onDeleteRecord(0, lastPendingDelete)
            lastDeletedPosition = lastPendingDelete
        }
    }

    private fun handleCachedRecord(cachedDataRecord: EldCachedDataRecord) {
        // The awaited record has arrived, so the next tick may request another.
        isThereAPendingRequestedRecord = false
        requestedQueue.remove(cachedDataRecord.seqNum)
        // Tracks the highest sequence received. A value more than 20 below it, such as 2 after
        // 65530, is taken as a wrap and adopted, which sends deleteRecords into its wrap branch.
        if (cachedDataRecord.seqNum > lastPendingDelete) {
            lastPendingDelete = cachedDataRecord.seqNum
        } else if (lastPendingDelete - cachedDataRecord.seqNum > maxMultipleRecordRequests * 2) {
            lastPendingDelete = cachedDataRecord.seqNum
        }
        Log.d("AQWR", "***** ${cachedDataRecord.seqNum} received")
        deleteRecords()
        // The periodic check runs first; anything matching none of the four cases is reported
        // through onMalfunctionEvent.
        when {
            cachedDataRecord.isPeriodicRecord() -> {
                dataListener.onPeriodicEvent(cachedDataRecord as EldCachedPeriodicRecord)
            }
            cachedDataRecord is EldCachedEngineonRecord -> {
                dataListener.onEngineOnEvent(cachedDataRecord)
            }
            cachedDataRecord is EldCachedEngineoffRecord -> {
                dataListener.onEngineOffEvent(cachedDataRecord)
            }
            cachedDataRecord is EldCachedPoweronRecord -> {
                dataListener.onPowerOnEvent(cachedDataRecord)
            }
            else -> dataListener.onMalfunctionEvent(cachedDataRecord)
        }
    }

    private fun handleDataRecord(dataRecord: EldDataRecord) {
        // Fires on the first record and then on every sixth, since the counter is reset to 0 and
        // incremented once per record.
        if (drivingModeCall > DRIVING_MODE_MAX) {
            drivingModeCall = 0
            dataListener.startDrivingMode(dataRecord.speed)
        }
        // Speeds below 13 are passed to updateManualStatusChange as permission to change status
        // manually.
        val movingBelow13 = dataRecord.speed < 13
        if (movingBelow13) amountOfDataRecord++ else amountOfDataRecord = 0
        drivingModeCall++
        val totalRecords = recordsQueue.size + requestedQueue.size
        dataListener.onUpdateEldInformation(
            dataRecord.firmwareVersion,
            dataRecord.speed,
            dataRecord.vin,
            dataRecord.gpsDateTime,
            dataRecord.engineHours,
            dataRecord.odometer,
            dataRecord.latitude,
            dataRecord.longitude,
            dataRecord.rpm,
            dataRecord.engineState,
            dataRecord.mslAlt,
            totalRecords
        )
        dataListener.updateManualStatusChange(movingBelow13)
    }

    private fun handleFuelRecord(fuelRecord: EldFuelRecord) {
        dataListener.onFuelEvent(fuelRecord)
    }

    private fun handleUnknownRecord() {
        Log.d("RANDOM", "UNKNOWN record")
    }

    private fun handleEmptyRecord() {
        Log.d("RANDOM", "EMPTY record")
    }

    /**
     * Receives live values, decoded cached events, and the request and delete calls through which
     * this class asks the device for stored records and clears them.
     */
    interface EldDataListener {
        fun onUpdateEldInformation(
            firmwareVersion: String,
            speed: Double,
            vin: String,
            gpsDateTime: Date,
            engineHours: Double,
            odometer: Double,
            lattitude: Double,
            longitude: Double,
            rpm: Double,
            engineState: EldEngineStates,
            alt: Int,
            totalRecords: Int
        )

        fun onRequestRecord(sequence: Int)
        fun onDeleteRecord(start: Int, end: Int)
        fun onPeriodicEvent(cachedDataRecord: EldCachedPeriodicRecord)
        fun onPowerOnEvent(cachedDataRecord: EldCachedPoweronRecord)
        fun onEngineOnEvent(cachedDataRecord: EldCachedEngineonRecord)
        fun onEngineOffEvent(cachedDataRecord: EldCachedEngineoffRecord)
        fun onMalfunctionEvent(cachedDataRecord: EldCachedDataRecord)
        fun startDrivingMode(currentSpeed: Double)
        fun onFuelEvent(fuelRecord: EldFuelRecord)
        fun updateManualStatusChange(canChangeManually: Boolean)
    }

}
