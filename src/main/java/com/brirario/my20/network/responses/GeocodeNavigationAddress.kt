/*
 * Gson-mapped address fields of a geocode result, joined into one display line.
 */
package com.brirario.my20.network.responses

import com.google.gson.annotations.SerializedName

data class GeocodeNavigationAddress(
    @SerializedName("State")
    val state: String?,
    @SerializedName("County")
    val county: String?,
    @SerializedName("City")
    val city: String?
) {
    fun addressText(): String {
        val addressList = arrayListOf<String>()
        if (city != null) addressList.add(city)
        if (county != null) addressList.add(county)
        if (state != null) addressList.add(state)
        // Null parts are skipped, in city, county, state order: city "Paris", county null, state
        // "TX" gives "Paris, TX", and all null gives an empty string.
        return addressList.joinToString(", ")
    }
}
