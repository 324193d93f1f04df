/*
 * Holds one fuel station record, with coordinates and prices kept as strings rather than numbers.
 */
package com.brirario.my20.models

data class FuelLocation(
    val id: Int,
    val stationId: String,
    val storeNumber: String,
    val city: String,
    val state: String,
    val lat: String,
    val lon: String,
    val description: String,
    val discountedPrice: String,
    val regularPrice: String,
    val createdAt: String
)
