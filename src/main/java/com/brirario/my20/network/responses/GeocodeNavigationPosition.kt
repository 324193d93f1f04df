/*
 * Latitude and longitude of a geocode result, read from capitalized JSON keys.
 */
package com.brirario.my20.network.responses

import com.google.gson.annotations.SerializedName

data class GeocodeNavigationPosition(
    @SerializedName("Latitude")
    val lat: Double,
    @SerializedName("Longitude")
    val lon: Double
)
