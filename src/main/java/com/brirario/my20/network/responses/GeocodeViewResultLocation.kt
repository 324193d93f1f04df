/*
 * Location of a match: display coordinates plus an address that may be null.
 */
package com.brirario.my20.network.responses

import com.google.gson.annotations.SerializedName

data class GeocodeViewResultLocation(
    @SerializedName("DisplayPosition")
    val position: GeocodeNavigationPosition,
    @SerializedName("Address")
    val address: GeocodeNavigationAddress?
)
