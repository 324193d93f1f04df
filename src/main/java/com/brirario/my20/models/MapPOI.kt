/*
 * Immutable data class for one map point of interest, with every field, coordinates included, a
 * nullable string.
 */
package com.brirario.my20.models

data class MapPOI(
    val id: String?,
    val poiId: String?,
    val lng: String?,
    val lat: String?,
    val name: String?,
    val d411Id: String?,
    val typeCode: String?,
    val subtypeCode: String?,
    val mapMarker: String?,
    val address1: String?,
    val address2: String?,
    val city: String?,
    val driverRating: String?
)
