package com.brirario.eldlogapi.eldconnection

import com.brirario.eldlogapi.eldconnection.connectioncallback.DeviceLiveData

/**
 * Sentinel MAC values, kept distinct from each other.
 */
const val SELECTION_ELD_MAC = "-2"

const val INVALID_LOG_ID = -1
const val INVALID_ELD_MAC = "-1"

/**
 * Reads 0.0 until an odometer value is stored.
 */
val lastOdometer: Float
    get() = currentOdometer ?: 0.0f

/**
 * While null, periodic logs treat two records as pending.
 */
var deviceLiveData: DeviceLiveData? = null


private var currentOdometer: Float? = null

//Gps Stuff
var gpsTimeAcquired = true
var gpsLocationAcquired = true
