/*
 * Describes a truck's device; connection and long-check flags can change after creation.
 */
package com.brirario.eldlogapi.model

data class EldTruckDevice(
    val identifier: String,
    val macAddress: String,
    val truckNumber: String,
    var isConnected: Boolean,
    var needsLongCheck: Boolean
)
