/*
 * Runs the ELD Bluetooth lifecycle and turns live device data into app events. The init block
 * registers the manager as the listener on all four callbacks and subscribes it to the default
 * EventBus. Scanning leads to connectWith. A failure goes to retryConnection, which rescans after
 * 2 s unless disconnect has set forceDisconnected. Live updates feed speed, GPS, VIN write-back
 * and driving detection. Cached records go to EldConnectionController. A preference flag records
 * whether to reconnect when Bluetooth returns. Package-level vars share live data and odometer
 * state with the controller and with other code.
 */
package com.brirario.eldlogapi.eldconnection

import com.brirario.eldlogapi.eldconnection.connectioncallback.DeviceLiveData
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.iosix.eldblelib.EldBleError
import com.iosix.eldblelib.EldBroadcastTypes
import com.iosix.eldblelib.EldCachedDataRecord
import com.iosix.eldblelib.EldCachedEngineoffRecord
import com.iosix.eldblelib.EldCachedEngineonRecord
import com.iosix.eldblelib.EldCachedPeriodicRecord
import com.iosix.eldblelib.EldCachedPoweronRecord
import com.iosix.eldblelib.EldDtcCallback
import com.iosix.eldblelib.EldEngineStates
import com.iosix.eldblelib.EldFuelRecord
import com.iosix.eldblelib.EldScanObject
import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.LogModuleManager
import com.brirario.eldlogapi.allowedEldDevices
import com.brirario.eldlogapi.config.IosixBridge
import com.brirario.eldlogapi.config.PreferenceModule
import com.brirario.eldlogapi.currentEldStatus
import com.brirario.eldlogapi.eldconnection.connectioncallback.EldConnectionStateCallback
import com.brirario.eldlogapi.eldconnection.connectioncallback.EldDataCallback
import com.brirario.eldlogapi.eldconnection.connectioncallback.EldFirmwareUpdateCallback
import com.brirario.eldlogapi.eldconnection.connectioncallback.EldScanCallback
import com.brirario.eldlogapi.eldconnection.connectioncallback.lastConnectionDate
import com.brirario.eldlogapi.eldconnection.datasource.onProcessUnidentified
import com.brirario.eldlogapi.eldconnection.model.EldStatus
import com.brirario.eldlogapi.model.CleanForceFWUpdateEvent
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.model.LogoutProcessEvent
import com.brirario.eldlogapi.model.TruckVin
import com.brirario.eldlogapi.notification.BluetoothNotEnabled
import com.brirario.eldlogapi.notification.DownloadingRecordsFromEld
import com.brirario.eldlogapi.notification.DriverStatusChanged
import com.brirario.eldlogapi.notification.ELDConnected
import com.brirario.eldlogapi.notification.ELDDisconnected
import com.brirario.eldlogapi.notification.EldInformation
import com.brirario.eldlogapi.notification.EldStatusAction
import com.brirario.eldlogapi.notification.ManualDriverState
import com.brirario.eldlogapi.notification.NewLogAdded
import com.brirario.eldlogapi.notification.SendDebugLog
import com.brirario.eldlogapi.notification.TransmissionReloadNeeded
import com.brirario.eldlogapi.notification.UpdateCancelled
import com.brirario.eldlogapi.notification.UpdateCompleted
import com.brirario.eldlogapi.notification.UpdateStarted
import com.brirario.eldlogapi.service.FuelServiceManager
import com.brirario.eldlogapi.service.LiveViewManager
import com.brirario.eldlogapi.storage.EldRealm
import com.brirario.eldlogapi.util.doClean
import com.brirario.eldlogapi.util.PublishSubjectWrapper
import com.google.gson.GsonBuilder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import rx.Observable
import rx.internal.subscriptions.SequentialSubscription
import java.util.Date
import java.util.EnumSet
import java.util.concurrent.TimeUnit

const val SELECTION_ELD_MAC = "-2"

const val INVALID_LOG_ID = -1
const val INVALID_ELD_MAC = "-1"

/**
 * Returns 0.0f until the first live update sets currentOdometer.
 */
val lastOdometer: Float
    get() = currentOdometer ?: 0.0f

/**
 * Null means no live update has arrived since the last connect, retry or disconnect. The first
 * update after that posts ELDConnected.
 */
var deviceLiveData: DeviceLiveData? = null


private var currentOdometer: Float? = null

//Gps Stuff
var gpsTimeAcquired = true
/**
 * Both GPS flags start and reset to true. Each change posts TransmissionReloadNeeded.
 */
var gpsLocationAcquired = true

class EldConnectionManager(
        private val iosixManager: IosixBridge,
        private val eventBus: EventBus,
        private val preference: PreferenceModule,
        private val eldController: EldConnectionController,
        private val eldScanner: EldScanCallback,
        private val eldDataFilter: EldDataCallback,
        private val eldConnection: EldConnectionStateCallback,
        private val eldFirmwareUpdate: EldFirmwareUpdateCallback,
        val publisherWrapper: PublishSubjectWrapper<List<EldScanObject>>
) : EldDataCallback.EldDataListener,
        EldConnectionStateCallback.ConnectionStateListener,
        EldScanCallback.EldScanListener,
        EldFirmwareUpdateCallback.UpdateListener {

    /**
     * Counts retries since the last onConnected. When it is 1, startScan leaves the status
     * NOT_CONNECTED. At 2 and 5, retryConnection forces an ELD disconnect.
     */
    private var scanningCount: Int = 0
    private var currentOdometerValue: DistanceOdometerCurrentValue? = null
    private val WAS_CONNECTED_TO_ELD = "my20.WAS_CONNECTED_TO_ELD"
    /**
     * Record types passed to connectToEld, so the data callback receives buffer, cached, data and
     * fuel records.
     */
    private val broadcastToListen: EnumSet<EldBroadcastTypes> = EnumSet.of(
            EldBroadcastTypes.ELD_BUFFER_RECORD,
            EldBroadcastTypes.ELD_CACHED_RECORD,
            EldBroadcastTypes.ELD_DATA_RECORD,
            EldBroadcastTypes.ELD_FUEL_RECORD
    )
    private var reStartScanSubscription: SequentialSubscription = SequentialSubscription()
    private var manualEventSubscription: SequentialSubscription = SequentialSubscription()

    fun checkEldConnectivity() {
        // Reconnects only if connectWith stored DO_RECONNECTION and disconnect or cleanEldAction
        // has not cleared it, and only while nothing is connected.
        if ((preference.getString(WAS_CONNECTED_TO_ELD, EldAction.NOTHING.name) == EldAction.DO_RECONNECTION.name) && currentEldStatus == EldStatus.NOT_CONNECTED) {
            retryConnection("Call 2")
        }
    }

    init {
        eldDataFilter.dataListener = this
        eldConnection.changeListener = this
        eldScanner.listener = this
        eldFirmwareUpdate.updateListener = this

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    private var driverEventSentAmount: Int = 0
    private var lastManualState: Boolean? = null
    private var eldsReadyToConnect: MutableList<EldScanObject> = mutableListOf();
    private var lastRecordRequested: Int? = null
    private var endSeqBuffer = 0
    private var startSeqBuffer = 0
    private var emptyVinReceived = 0
    private var secondsInSlowSpeed = 0
    private var disconnectCalledFromConnectionError = false
    private var disconnectNeeded = true
    private var updateCompleted = false
    private var forceDisconnected: Boolean = false
    private var writeBackVin: String? = null

    fun writeVin(vin: String) {
        // Example: "1hg-abc" is stored as "-1HGABC". onUpdateEldInformation reports this value
        // when the device's own VIN is shorter than 8 characters.
        writeBackVin = "-" + vin.replace("-", "").toUpperCase()
        Handler(Looper.getMainLooper())
                .postDelayed({
                    iosixManager.setVin(vin)
                }, 0)
    }


    fun handleBluetoothConnection() {
        checkEldConnectivity()
    }

    fun handleBluetoothDisconnection() {

    }

    fun startScan() {
        // Clearing the flag lets retryConnection's delayed rescans run again after a manual
        // disconnect.
        forceDisconnected = false
        try {
            if (currentEldStatus != EldStatus.NOT_CONNECTED) {
                return
            }

            val result = iosixManager.scanForEld(eldScanner)
            // ELD_NOT_CONNECTED from the scan is reported to the UI as Bluetooth being disabled.
            if (result == EldBleError.ELD_NOT_CONNECTED) {
                setNewEldStatus(EldStatus.NOT_CONNECTED)
                eventBus.post(BluetoothNotEnabled)
            } else {
                if (scanningCount == 1) {
                    return
                }
                setNewEldStatus(EldStatus.SCANNING)
            }
        } catch (e: Exception) {
            retryConnection("Call 3")
        }
    }

    private var writeBackPerformed = false;


    fun connectWith(eldId: String) {
        // Reset so progress failures of a new firmware update are reported again.
        updateCompleted = false
        if (currentEldStatus == EldStatus.CONNECTED) {
            return
        }
        if (eldId.isEmpty()) {
            return
        }
        // connectSetup must run before connectToEld: it sets CONNECTING, clears the old live data
        // and stores the MAC that later live updates use to look up the VIN.
        connectSetup(eldId)
        val result = iosixManager.connectToEld(eldDataFilter, broadcastToListen, eldConnection, eldId)

        if (!result) {
            Handler(Looper.getMainLooper()).post {
                iosixManager.disconnectEld()
            }
            retryConnection("Call 4")
        }
        saveConnectedToEld()
    }

    private fun saveConnectedToEld() {
        preference.save(WAS_CONNECTED_TO_ELD, EldAction.DO_RECONNECTION.name)
    }

    fun sendDebugLogs() {
        eventBus.post(SendDebugLog(iosixManager.sendDebugLogs()))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLiveData(event: LogoutProcessEvent) {
        disconnect()
    }


    private fun connectSetup(eldId: String) {
        setNewEldStatus(EldStatus.CONNECTING)
        deviceLiveData = null;
        eldsReadyToConnect.clear();
        lastConnectionDate = DateTime();
        preference.save("brirario.eldlogapi.config.CURRENT_CONNECTED_MAC", eldId)
    }

    /**
     * The argument only labels the debug log with the caller.
     */
    private fun retryConnection(s: String = "") {
        if (forceDisconnected) {
            return
        }

        LogModuleManager.createDebugLog("BT CONNECTION WAS LOST", s)
        deviceLiveData = null
        // CONNECTING is posted to listeners, then the status is set to NOT_CONNECTED without an
        // event, so that startScan's guard lets the delayed rescan through.
        setNewEldStatus(EldStatus.CONNECTING)
        currentEldStatus = EldStatus.NOT_CONNECTED
        scanningCount++

        if (disconnectNeeded || scanningCount == 2 || scanningCount == 5) {
            Handler(Looper.getMainLooper()).post {
                try {
                    iosixManager.disconnectEld()
                    disconnectNeeded = false
                } catch (e: Exception) {
                }
            }
        }

        // Checks forceDisconnected again at run time, because disconnect may be called during the
        // 2 s delay.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!forceDisconnected) {
                startScan()
            }
        }, 2000)
    }

    override fun forceDisconnect(){
        iosixManager.disconnectEld()
    }

    fun disconnect() {
        // Stops the retry loop: retryConnection and its delayed startScan both check this flag.
        forceDisconnected = true
        writeBackPerformed = false

        // A connected link keeps its status here; every other state is reported as NOT_CONNECTED
        // right away.
        if (currentEldStatus != EldStatus.CONNECTED) {
            setNewEldStatus(EldStatus.NOT_CONNECTED)
        }

        Handler(Looper.getMainLooper()).postDelayed({
            iosixManager.disconnectEld()
            deviceLiveData = null
        }, 50)

        reStartScanSubscription.doClean()
        eldsReadyToConnect.clear()
        lastConnectionDate = null;
        onProcessUnidentified = false
        eldController.createNoConnectedLog()
        // Clears the reconnect flag so checkEldConnectivity won't reconnect after Bluetooth
        // returns.
        stopReConnectActionToEld()

        preference.save("brirario.eldlogapi.config.CURRENT_CONNECTED_MAC", "")
        eldController.stopLogIntervals()
        // Resets GPS time, the long-check setting and the speed counter so the next device is
        // judged fresh.
        firstGpsTime = null
        needsLongCheck = null
        secondInSpeed = 0

        eventBus.post(ELDDisconnected)
        writeBackVin = null
        gpsLocationAcquired = true
        gpsTimeAcquired = true
        deviceLiveData = null
        eldDataFilter.cleanData()
        val disconnectingTime = 200L
        Handler(Looper.getMainLooper()).postDelayed({
            eventBus.post(CleanForceFWUpdateEvent())
        }, disconnectingTime)

        // Sixty seconds after disconnecting, manual driver status changes are allowed again.
        manualEventSubscription.set(Observable.timer(60L, TimeUnit.SECONDS).subscribe( {
            updateManualStatusChange(true)
        }, { t: Throwable ->
            println("Manual update error: ${t.message}")
        })
        )

    }

    private fun stopReConnectActionToEld() {
        preference.save(WAS_CONNECTED_TO_ELD, EldAction.NOTHING.name)
    }

    override fun onEldsFound(elds: List<EldScanObject>) {
        setNewEldStatus(EldStatus.NOT_CONNECTED)
        // An empty result goes through checkEldConnectivity, which retries only if a reconnect is
        // pending.
        if (elds.size == 0) {
            checkEldConnectivity()
        }
        if (!publisherWrapper.hasCompleted()) {
            publisherWrapper.onNext(elds)
        }
    }

    override fun onLastEldAvailable(eldId: String) {
        connectWith(eldId)
    }

    override fun onFuelEvent(fuelRecord: EldFuelRecord) {
        FuelServiceManager.shared.processFuelData(fuelRecord)
        LiveViewManager.instance.sendFuelRecord(fuelRecord)
    }

    override fun onEldsAvailableForSelection(elds: List<EldScanObject>) {
        onEldsFound(elds)
    }

    override fun onRequestRecord(sequence: Int) {
        eventBus.post(DownloadingRecordsFromEld)

        Handler(Looper.getMainLooper()).post {
            // On BLE_WRITE_ERROR the same request is retried every 50 ms until the write no longer
            // fails.
            if (iosixManager.requestRecord(sequence) == EldBleError.BLE_WRITE_ERROR) {
                Handler(Looper.getMainLooper()).postDelayed({
                    onRequestRecord(sequence)
                }, 50)
            }
        }
    }

    override fun onDeleteRecord(start: Int, end: Int) {
        Log.d("AQWR", "***** delete $start to $end")
        // A start of -1 means there is no range to delete.
        if (start == -1) {
            return
        }
        Handler(Looper.getMainLooper()).post {
            if (iosixManager.deleteRecord(start, end) == EldBleError.BLE_WRITE_ERROR) {

                Handler(Looper.getMainLooper()).postDelayed({
                    onDeleteRecord(start, end)
                }, 100)
            }
        }

    }

    private var firstGpsTime: Long? = null
    private var secondInSpeed = 0
    private var needsLongCheck: Boolean? = null
    private var previousVin = ""

    override fun onUpdateEldInformation(firmwareVersion: String,
                                        speed: Double,
                                        vin: String, gpsDateTime: Date,
                                        engineHours: Double,
                                        odometer: Double,
                                        lattitude: Double,
                                        longitude: Double,
                                        rpm: Double,
                                        engineState: EldEngineStates,
                                        alt: Int, totalRecords: Int
    ) {
        currentOdometer = odometer.toFloat()
        // Keeps the GPS time of the first update since the last disconnect.
        firstGpsTime = firstGpsTime ?: gpsDateTime.time
        val speedMin = 1.0
        val speedMax = 160.0
        var clampedSpeed = speed
        // Speeds of 160 or more are treated as 0. Speeds under 1 add one to secondsInSlowSpeed per
        // update, and any faster speed resets it. Example: 170 becomes 0 and adds one.
        if (clampedSpeed >= speedMax) {
            clampedSpeed = 0.toDouble()
        }
        if (clampedSpeed < speedMin) {
            secondsInSlowSpeed = (secondsInSlowSpeed + 1)
        } else {
            secondsInSlowSpeed = 0
        }

        val mac = preference.getString("brirario.eldlogapi.config.CURRENT_CONNECTED_MAC")

        var reportedVin = vin
        if (vin.length < 8 && writeBackVin != null) {
            reportedVin = writeBackVin ?: ""
        }

        // totalRecords becomes numberOfPendingRecordsToDownload, which savePeriodicLog reads.
        val liveData = DeviceLiveData(firmwareVersion, reportedVin, preference.getString("brirario.eldlogapi.config.CURRENT_CONNECTED_MAC"), clampedSpeed, totalRecords, lattitude, longitude, engineHours, odometer, engineState, rpm, alt.toDouble())
        if (deviceLiveData == null) {
            deviceLiveData = liveData
            eventBus.post(ELDConnected(getVinFor(mac) ?: vin))
        } else {
            deviceLiveData = liveData
        }
        eventBus.post(EldInformation(mac ?: "", firmwareVersion, clampedSpeed, reportedVin, gpsDateTime, engineHours.toString(), odometer.toString(), lattitude, longitude))
        // Uses the km-to-mile factor: 100 becomes 62.14 mph.
        val speedMph = clampedSpeed * 0.621371
        val currentDate = DateTime.now()
        // Starts a new one-minute segment once the old one is over a minute old, then raises the
        // segment maximum that savePeriodicLog consumes.
        if (eldController.startDatePastSegment.plusMinutes(1) < currentDate) {
            eldController.maxVelocityInPastSegment = 0.0
            eldController.startDatePastSegment = currentDate
        }
        if (speedMph > eldController.maxVelocityInPastSegment) {
            eldController.maxVelocityInPastSegment = speedMph
        }

        LiveViewManager.instance.sendLiveData(liveData)
        val oldLocationState = gpsLocationAcquired
        // A position of (0,0) or (-1,-1) counts as no GPS fix.
        gpsLocationAcquired = ((lattitude == 0.0 && longitude == 0.0) || (lattitude == -1.0 && longitude == -1.0)).not()
        if (oldLocationState != gpsLocationAcquired) {
            eventBus.post(TransmissionReloadNeeded)
        }
        FuelServiceManager.shared.processLiveData(liveData)

        if (previousVin != vin) {
            preference.save("brirario.eldlogapi.config.CURRENT_VIN", vin)
            previousVin = vin
        }

        if (needsLongCheck == null) {
            setNeedsLongCheck(mac)
        }


        // VIN write-back is checked only while the engine turns over 10 rpm. A reported VIN
        // matching the configured identifier ends it. Otherwise the first three mismatching
        // updates only count up (0 to 3), and the fourth calls writeBack.
        if (writeBackPerformed == false && rpm > 10) {

            if (vin.isNotEmpty() && cleanVin(vin) == cleanVin(getVinFor(mac) ?: "")) {
                return
            }

            if (emptyVinReceived > 2) {
                writeBack(mac)
            } else {
                emptyVinReceived++
            }
        }
    }

    private fun writeBack(mac: String?) {
        // If no identifier is configured for the MAC, the flag is reset so later updates try
        // again.
        writeBackPerformed = true

        val vin = getVinFor(mac);
        if (vin != null) {
            eventBus.post(TruckVin(vin.replace("-", "")))
        } else {
            writeBackPerformed = false
        }
    }

    /**
     * MACs match ignoring case, surrounding spaces and colons: "AA:BB" matches "aabb". mac and
     * each device macAddress must be non-null. The first match wins.
     */
    private fun getVinFor(mac: String?): String? {
        allowedEldDevices.forEach {
            if (mac!!.trim().toLowerCase().replace(":", "") == it.macAddress!!.trim().toLowerCase().replace(":", "")) {
                return it.identifier
            }
        }
        return null
    }

    /**
     * Leaves needsLongCheck null when no device matches, so the next live update looks again.
     */
    private fun setNeedsLongCheck(mac: String?) {
        if (needsLongCheck != null) {
            return
        }
        allowedEldDevices.forEach {
            if (mac!!.trim().toLowerCase().replace(":", "") == it.macAddress!!.trim().toLowerCase().replace(":", "")) {
                needsLongCheck = it.needsLongCheck
                return
            }
        }
    }

    private fun cleanVin(vin: String) = vin.replace("-", "").trim().toLowerCase()

    override fun updateManualStatusChange(canChangeManually: Boolean) {
        // Posts only on change. The first call always posts because lastManualState starts as
        // null.
        if (lastManualState != canChangeManually) {
            lastManualState = canChangeManually
            eventBus.post(ManualDriverState(canChangeManually))
        }
    }

    override fun startDrivingMode(currentSpeed: Double) {
        // Already driving: resets the speed counter and does nothing else.
        if (ElectronicDeviceManager.instance.loggingDevice.currentStatusValue() == LogState.DRIVING) {
            if (secondInSpeed > 0) {
                secondInSpeed = 0
            }
            return
        }
        secondsInSlowSpeed = 0
        driverEventSentAmount = 0

        // Each call above 8 counts one. Long-check devices need 25 calls in a row: the 24th
        // returns, the 25th switches to DRIVING. Others switch on the first call. Slower speed
        // resets the count.
        if (currentSpeed > 8) {
            //if it moved faster than 8 then start driving mode
            secondInSpeed = secondInSpeed + 1

            if (needsLongCheck == true && secondInSpeed < 25) {
                return
            }

            eldController.newStatus(LogState.DRIVING, "Changed to Driving by app (speed detected)")
            eventBus.post(DriverStatusChanged(true))
            eventBus.post(NewLogAdded)
        } else {
            secondInSpeed = 0
        }
    }

    override fun onPeriodicEvent(cachedDataRecord: EldCachedPeriodicRecord) {
        // Save speed in intervals
        val savedPeriodicLog = eldController.savePeriodicLog(cachedDataRecord, currentOdometerValue)
        // Periodic logs saved without a VIN get "-" plus the cleaned configured identifier, and
        // are written again through Realm with copyToRealmOrUpdate.
        if (savedPeriodicLog.vin.isEmpty()) {
            val mac = preference.getString("brirario.eldlogapi.config.CURRENT_CONNECTED_MAC")
            val vin = getVinFor(mac)
            if (vin != null) {
                savedPeriodicLog.vin = "-" + cleanVin(vin)
            }
            EldRealm.getDefault().use { realm -> realm.executeTransaction { it.copyToRealmOrUpdate(savedPeriodicLog) } }
        }

        // Snapshot used as the previous record in the next periodic event's distance check.
        currentOdometerValue = DistanceOdometerCurrentValue(savedPeriodicLog.odometer, savedPeriodicLog.sequenceId, savedPeriodicLog.vin)
        if (!savedPeriodicLog.unidentifiedDriver) {
            val oldTimeState = gpsTimeAcquired
            // Time counts as acquired only if the record is under six months old. Logs of
            // unidentified drivers don't change it.
            gpsTimeAcquired = savedPeriodicLog.timestamp > DateTime().minusMonths(6).millis
            if (oldTimeState != gpsTimeAcquired) {
                eventBus.post(TransmissionReloadNeeded)
            }
        }
    }


    override fun onPowerOnEvent(cachedDataRecord: EldCachedPoweronRecord) {

        eldController.savePowerOnLog(cachedDataRecord)
    }

    override fun onEngineOnEvent(cachedDataRecord: EldCachedEngineonRecord) {
        eldController.saveEngineOnLog(cachedDataRecord)
    }

    override fun onEngineOffEvent(cachedDataRecord: EldCachedEngineoffRecord) {
        eldController.saveEngineOffLog(cachedDataRecord)
    }

    override fun onMalfunctionEvent(cachedDataRecord: EldCachedDataRecord) {
        eldController.handleMalfunctionRecord(cachedDataRecord)
    }

    companion object {
        /**
         * Latest DTC report with a non-null MIL value other than "0". It is shared through the
         * companion.
         */
        var malfunctionReport: MalfunctionReport? = null
    }

    override fun onConnected() {
        // Re-arms the first forced disconnect and resets retry counting for the next loss of
        // connection.
        disconnectNeeded = true
        disconnectCalledFromConnectionError = false;
        scanningCount = 0;
        driverEventSentAmount = 0;
        eldController.createConnectedLog();
        eldController.startSyncedLogCleaning()
        // Setting CONNECTED also cancels the restart-scan subscription and starts the repository's
        // main looper.
        setNewEldStatus(EldStatus.CONNECTED)

        iosixManager.enableFuelData(object : EldDtcCallback() {
            override fun onDtcDetected(status: String?, json: String?) {
                if (json != null) {
                    try {
                        val gson = GsonBuilder()
                                .serializeNulls()
                                .create();
                        val malfunctionReport = gson.fromJson(json, MalfunctionReport::class.java)
                        // Reports with a null or "0" MIL don't replace the stored one. JSON that
                        // fails to parse is saved as a debug log.
                        if (malfunctionReport.mil != "0" && malfunctionReport.mil != null) {
                            Companion.malfunctionReport = malfunctionReport
                        }
                    } catch (e: Exception) {
                        LogModuleManager.createDebugLog("DTC Parser error", json)
                    }
                    Companion.malfunctionReport
                }
            }
        })
    }

    override fun onFailedConnection() {
        eldDataFilter.cleanData();
        // NOT_CONNECTED stops the main looper before the retry is scheduled.
        setNewEldStatus(EldStatus.NOT_CONNECTED)
        retryConnection("Call 1")
    }

    /**
     * Every call posts EldStatusAction. Only CONNECTED and NOT_CONNECTED also start or stop the
     * looper.
     */
    private fun setNewEldStatus(newStatus: EldStatus) {
        currentEldStatus = newStatus;
        if (currentEldStatus === EldStatus.CONNECTED) {

            if (!reStartScanSubscription.isUnsubscribed) {
                reStartScanSubscription.unsubscribe()
            }
            eldController.startMainLooper()
        } else if (currentEldStatus === EldStatus.NOT_CONNECTED) {
            eldController.stopMainLooper()
        }

        eventBus.post(EldStatusAction(newStatus))

    }

    fun getApiDevice(): String {
        return iosixManager.getApiDevice()
    }

    fun updateDevice(firmwareVersion: String) {
        iosixManager.updateDevice(eldFirmwareUpdate, firmwareVersion)
    }

    override fun onCompleted() {
        updateCompleted = true
        eventBus.post(UpdateCompleted)
    }

    override fun onUpdating(status: String) {
        try {
            // Progress is the fourth space-separated token: "a b c 57" gives 57. Other formats
            // throw and are reported as a cancelled update unless one has completed.
            val split = status.split((" ").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val progress = split[3].toInt()
            eventBus.post(UpdateStarted(progress))
        } catch (e: Exception) {
            if (updateCompleted == false) {
                eventBus.post(UpdateCancelled(e.toString()))
            }
            println(e)
        }
    }

    override fun onError(status: String) {
        // Once onCompleted has run, later errors aren't reported as a cancellation.
        if (updateCompleted == false) {
            eventBus.post(UpdateCancelled(status))
        }
    }

    fun cleanEldAction() {
        preference.save(WAS_CONNECTED_TO_ELD, EldAction.NOTHING.name)
    }

    data class DistanceOdometerCurrentValue(val odometer: Float, val seqId: Int, val vin: String)
}
