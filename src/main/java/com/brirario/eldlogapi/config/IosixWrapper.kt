/*
 * Passes each IosixBridge call to an EldManager, turning library results into Booleans for
 * connect, update and debug-log requests. Fuel data is enabled after a delay on the main thread,
 * and FuelServiceManager is told before the device disconnects.
 */
package com.brirario.eldlogapi.config

import android.os.Handler
import android.os.Looper
import com.iosix.eldblelib.EldBleConnectionStateChangeCallback
import com.iosix.eldblelib.EldBleDataCallback
import com.iosix.eldblelib.EldBleError
import com.iosix.eldblelib.EldBroadcastTypes
import com.iosix.eldblelib.EldDtcCallback
import com.iosix.eldblelib.EldManager
import com.iosix.eldblelib.EldParameterTypes
import com.brirario.eldlogapi.eldconnection.connectioncallback.EldFirmwareUpdateCallback
import com.brirario.eldlogapi.eldconnection.connectioncallback.EldScanCallback
import com.brirario.eldlogapi.service.FuelServiceManager

class IosixWrapper(val manager: EldManager) : IosixBridge {
    override fun setVin(vin: String) = manager.SetVin(vin)

    override fun enableFuelData(callback: EldDtcCallback) {
        // Both enable calls run on the main looper 2000 ms later, so enableFuelData returns at
        // once and no error reaches the caller.
        Handler(Looper.getMainLooper())
            .postDelayed({
                manager.apply {
                    EnableAdditionalParameters(EldParameterTypes.FUEL_PARAMETERS)
                    EnableDTCData(callback)
                }
            }, 2000)
    }

    override fun scanForEld(scanCallback: EldScanCallback) = manager.ScanForElds(scanCallback)

    override fun connectToEld(dataCallback: EldBleDataCallback, subscribedRecordTypes: Set<EldBroadcastTypes>, stateChangeCallback: EldBleConnectionStateChangeCallback, deviceId: String): Boolean =
            manager.ConnectToEld(dataCallback, subscribedRecordTypes, stateChangeCallback, deviceId).code == 0

    /**
     * eldDisconnected runs first, its result is ignored, and the let block then calls
     * DisconnectEld.
     */
    override fun disconnectEld() = FuelServiceManager.shared.eldDisconnected().let {
                manager.DisconnectEld()
            }

    override fun requestRecord(sequence: Int) = manager.RequestRecord(sequence)

    override fun deleteRecord(startSec: Int, endSec: Int) = manager.DeleteRecord(startSec, endSec)

    override fun updateDevice(eldFirmwareUpdateCallback: EldFirmwareUpdateCallback, firmwareVersion: String) = manager.StartUpdate(eldFirmwareUpdateCallback, firmwareVersion).code == 0

    override fun getApiDevice() = manager.GetApiVersion()

    /**
     * Here success is checked against EldBleError.SUCCESS rather than a numeric code.
     */
    override fun sendDebugLogs() = manager.RequestDebugData() == EldBleError.SUCCESS
}
