/*
 * Holds one vehicle's fuel and driving figures for a date. Every field has a default, and each new
 * instance gets its own random uuid.
 */
package com.brirario.eldlogapi.model

import java.util.Date
import java.util.UUID

open class FuelDaySummary(
    var uuid: String = UUID.randomUUID().toString(),
    var vinNumber: String = "",
    var speedEvent: Double = 0.0,
    var speedMax: Double = 0.0,
    var braking: Double = 0.0,
    var accel: Double = 0.0,
    var idleInSeconds: Int = 0,
    var fuelConsumed: Double = 0.0,
    var idleFuelConsumed: Double = 0.0,
    var fuelEconomy: Double = 0.0,
    var date: Date = Date()
)
