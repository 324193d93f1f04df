/*
 * Collects form fields in two styles: public nullable properties, and private lateinit fields that
 * can only be written through their setters. The nested Trip type groups a truck number, VIN and
 * trailers, and an instance is handed to FormRequest.setFormAttributes.
 */
package com.brirario.eldlogapi.logsource.api.model

import java.util.ArrayList

class FormAttributes {
    // Write-only fields: set from outside, read only by serialization
    private lateinit var driverName: String
    var coDriverId: String? = null
    private lateinit var outputFileComment: String
    private lateinit var shippingDocuments: String
    var fallbackVin: String? = null
    private lateinit var lat: String
    private lateinit var lng: String
    private lateinit var distance: String
    var timestamp: String? = null
    var officeTerminalAddress: String? = null
    var homeTerminalAddress: String? = null
    /**
     * Nullable but starts as an empty list, so it is null only if null is assigned.
     */
    var trips: List<Trip>? = ArrayList()
    /**
     * The reference cannot change, so callers fill this mutable list in place.
     */
    val trailers = ArrayList<String>()

    fun setDriverName(driverName: String) {
        this.driverName = driverName
    }

    fun setDistance(distance: String) {
        this.distance = distance
    }

    fun setShippingDocuments(shippingDocuments: String) {
        this.shippingDocuments = shippingDocuments
    }

    fun setOutputFileComment(outputFileComment: String) {
        this.outputFileComment = outputFileComment
    }

    fun setLat(lat: String) {
        this.lat = lat
    }

    fun setLng(lng: String) {
        this.lng = lng
    }

    class Trip {
        var truckNumber: String? = null
        var vin: String? = null
        var trailers: List<String> ? = ArrayList()
    }
}
