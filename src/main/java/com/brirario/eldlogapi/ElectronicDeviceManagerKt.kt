/*
 * Process-wide settings that ElectronicDeviceManager writes; Java sees them as static members of
 * ElectronicDeviceManagerKt.
 */
@file:JvmName("ElectronicDeviceManagerKt")

package com.brirario.eldlogapi

import com.brirario.eldlogapi.eldconnection.model.EldStatus
import com.brirario.eldlogapi.model.EldTruckDevice

var speedEventDefault = 0.0
var speedMaxDefault = 0.0
var brakingDefault = 0.0
var accelDefault = 0.0

var currentEldStatus = EldStatus.NOT_CONNECTED

var allowedEldDevices: MutableList<EldTruckDevice> = ArrayList()

var location: Pair<Float, Float> = 0.0f to 0.0f
