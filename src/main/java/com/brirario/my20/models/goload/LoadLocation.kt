/*
 * Immutable load address; geohash, state, label and houseNumber are its only nullable fields.
 */
package com.brirario.my20.models.goload

data class LoadLocation(
    val geohash: String?, val street1: String, val street2: String,
    val city: String, val state: String?, val label: String?,
    val zipcode: String, val houseNumber: String?
)
