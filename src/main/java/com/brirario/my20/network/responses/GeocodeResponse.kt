/*
 * Top level of a geocode reply; its nullable "Response" object holds the views.
 */
package com.brirario.my20.network.responses

import com.google.gson.annotations.SerializedName

data class GeocodeResponse(
    @SerializedName("Response")
    val response: GeocodeObject?
)
