/*
 * A single match, holding the location read from its "Location" key.
 */
package com.brirario.my20.network.responses

import com.google.gson.annotations.SerializedName

data class GeocodeViewResult(
    @SerializedName("Location")
    val location: GeocodeViewResultLocation
)
