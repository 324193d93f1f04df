/*
 * Summary of one load: customer, pickup and delivery estimates, pricing, distance, and origin and
 * destination locations that may be null.
 */
package com.brirario.my20.models.goload

import java.util.Date

data class BasicLoad(
    val customerId: String,
    val estimatedDeliveryDate: Date,
    val estimatedPickupDate: Date,
    val bidTotal: Double,
    val distanceMiles: Double,
    val offer: String,
    var isRead:Boolean,
    val minRatePerMile: Double,
    val deadHead: Double,
    val id: Int,
    val origin: LoadLocation?,
    val destination: LoadLocation?,
)
