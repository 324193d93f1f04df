/*
 * Immutable snapshot of ELD readings; engine hours and odometer are strings, while speed and
 * coordinates are doubles.
 */
package com.brirario.eldlogapi.notification

import java.util.Date

class EldInformation(
        val macAddress: String,
        val firmwareVersion: String,
        val speed: Double,
        val vin: String,
        val gpsDateTime: Date,
        val engineHours: String,
        val odometer: String,
        val latitude: Double,
        val longitude: Double
)
