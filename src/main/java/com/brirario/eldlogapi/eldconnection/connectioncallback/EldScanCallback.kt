/*
 * Turns one BLE scan result into exactly one listener callback. A null list is reported as an
 * empty found list. A single device is checked against the remembered MAC. Larger or empty lists
 * are first narrowed to known valid ELDs. `listener` must be assigned before the scan callback
 * fires, because it is `lateinit`.
 */
package com.brirario.eldlogapi.eldconnection.connectioncallback

import com.iosix.eldblelib.EldBleScanCallback
import com.iosix.eldblelib.EldScanObject
import com.brirario.eldlogapi.config.PreferenceModule
import com.brirario.eldlogapi.config.validElds
import com.brirario.eldlogapi.eldconnection.INVALID_ELD_MAC
import com.brirario.eldlogapi.eldconnection.SELECTION_ELD_MAC

/**
 * Example: three scanned devices, two of them listed in validElds, give SELECTION_ELD_MAC, and all
 * three scanned devices go to onEldsAvailableForSelection.
 */
class EldScanCallback(private val preference: PreferenceModule) : EldBleScanCallback() {
    lateinit var listener: EldScanListener

    /**
     * An empty, non-null list takes the hasValidElds branch, finds no valid ELD and ends up in
     * onEldsFound with an empty list.
     */
    override fun onScanResult(scanList: ArrayList<EldScanObject>?) {
        if (scanList == null) {
            replayEmptyState()
        } else {
            // "-1": no remembered ELD found, "-2": several valid ELDs to choose from, otherwise the remembered MAC
            val result = if (scanList.size == 1) {
                findLastConnectedEld(scanList)
            } else {
                hasValidElds(scanList)
            }
            when (result) {
                INVALID_ELD_MAC -> return listener.onEldsFound(scanList.toList())
                SELECTION_ELD_MAC -> return listener.onEldsAvailableForSelection(scanList.toList())
            }
            // Reached only when result is the stored MAC string, returned in the case it was saved
            // with.
            listener.onLastEldAvailable(result)
        }
    }

    fun replayEmptyState() {
        listener.onEldsFound(emptyList())
    }

    /**
     * The device ID match ignores case, so a stored "AA:BB" matches a scanned "aa:bb". An empty
     * stored MAC never matches anything.
     */
    private fun findLastConnectedEld(scanList: ArrayList<EldScanObject>): String {
        val mac = preference.getString("brirario.eldlogapi.config.CURRENT_CONNECTED_MAC")
        if (mac.isEmpty()) return INVALID_ELD_MAC
        for (eldScanObject in scanList) {
            if (eldScanObject.deviceId.toLowerCase() == mac.toLowerCase()) return mac
        }
        return INVALID_ELD_MAC
    }


    private fun hasValidElds(scanList: ArrayList<EldScanObject>): String {
        val list = scanList.filter { eld ->
            validElds.contains(eld.deviceId.toLowerCase())
        }
        if (list.isEmpty()) return INVALID_ELD_MAC
        // With exactly one valid ELD, the remembered MAC is searched in the full scan list, not
        // only in the filtered one.
        return if (list.size == 1) findLastConnectedEld(scanList) else SELECTION_ELD_MAC
    }

    interface EldScanListener {

        fun onEldsFound(elds: List<EldScanObject>)

        fun onLastEldAvailable(eldId: String)

        fun onEldsAvailableForSelection(elds: List<EldScanObject>)
    }
}
