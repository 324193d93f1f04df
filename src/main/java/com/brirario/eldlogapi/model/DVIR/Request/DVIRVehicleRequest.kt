/*
 * Vehicle part of a DVIR request: VIN plus category-grouped defects.
 */
package com.brirario.eldlogapi.model.DVIR.Request

data class DVIRVehicleRequest(
    val vin: String,
    val defects: List<DVIRDefectListRequest>
)
