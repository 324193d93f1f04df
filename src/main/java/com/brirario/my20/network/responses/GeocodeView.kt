/*
 * One view of the reply, carrying its list of matched results.
 */
package com.brirario.my20.network.responses

import com.google.gson.annotations.SerializedName

data class GeocodeView(
    @SerializedName("Result")
    val results: List<GeocodeViewResult>
)
