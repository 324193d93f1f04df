/*
 * Snapshot of odometer, velocity and update time; only vin can be reassigned.
 */
package com.brirario.eldlogapi.model

import org.joda.time.DateTime

data class CurrentDriveCharacteristics(val lastUpdate: DateTime, val odometer: Float, var vin: String, val velocity: Int)
