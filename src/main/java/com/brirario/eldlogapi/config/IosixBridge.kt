/*
 * Interface over the ELD Bluetooth library's operations: scanning, connecting with data and state
 * callbacks, requesting and deleting records, firmware updates, fuel and diagnostic data, and
 * debug logs. IosixWrapper implements it on an EldManager, so callers depend on this interface
 * rather than on the library class.
 */
package com.brirario.eldlogapi.config

import com.iosix.eldblelib.EldBleConnectionStateChangeCallback
import com.iosix.eldblelib.EldBleDataCallback
import com.iosix.eldblelib.EldBleError
import com.iosix.eldblelib.EldBroadcastTypes
import com.iosix.eldblelib.EldDtcCallback
import com.brirario.eldlogapi.eldconnection.connectioncallback.EldFirmwareUpdateCallback
import com.brirario.eldlogapi.eldconnection.connectioncallback.EldScanCallback

interface IosixBridge {
    fun setVin(vin: String)
    fun enableFuelData(callback: EldDtcCallback)
    fun scanForEld(scanCallback: EldScanCallback): EldBleError
    fun connectToEld(
        dataCallback: EldBleDataCallback,
        subscribedRecordTypes: Set<EldBroadcastTypes>,
        stateChangeCallback: EldBleConnectionStateChangeCallback,
        deviceId: String
    ): Boolean

    fun disconnectEld()
    /**
     * Scan, record request and record delete return the library's EldBleError as is, while connect
     * and update reduce it to a Boolean.
     */
    fun requestRecord(sequence: Int): EldBleError
    fun deleteRecord(startSec: Int, endSec: Int): EldBleError
    fun updateDevice(
        eldFirmwareUpdateCallback: EldFirmwareUpdateCallback,
        firmwareVersion: String
    ): Boolean

    fun getApiDevice(): String
    fun sendDebugLogs(): Boolean
}
