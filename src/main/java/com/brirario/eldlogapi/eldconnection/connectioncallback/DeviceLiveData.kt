/*
 * One live update from the ELD, kept as deviceLiveData and sent to the live view and the fuel
 * service. numberOfPendingRecordsToDownload holds the device's totalRecords.
 */
package com.brirario.eldlogapi.eldconnection.connectioncallback

import com.iosix.eldblelib.EldEngineStates

class DeviceLiveData(
    val firmware: String,
    val vin: String,
    val macAddress: String,
    val velocity: Double,
    val numberOfPendingRecordsToDownload: Int,
    val lat: Double,
    val lon: Double,
    val engineHours: Double,

    val odometer: Double,
    val engineState: EldEngineStates,
    val rpm: Double,
    val mslAlt: Double
)
