/*
 * Wraps the list of views found under the reply's "View" key.
 */
package com.brirario.my20.network.responses

import com.google.gson.annotations.SerializedName

data class GeocodeObject(
    @SerializedName("View")
    val views: List<GeocodeView>
)
