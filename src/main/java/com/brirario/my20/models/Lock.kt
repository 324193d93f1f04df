/*
 * Describes a lock; every field except id is nullable, so callers must handle missing values.
 */
package com.brirario.my20.models

data class Lock(
    val name: String?,
    val lng: Double?,
    val carrierName: String?,
    val serialNumber: String?,
    val id: Int,
    val carrierId: Int?,
    val hierarchyItemId: Int?,
    val macAddress: String?,
    val lat: Double?
)
