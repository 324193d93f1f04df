/*
 * Trailer part of a DVIR request: trailer number plus category-grouped defects.
 */
package com.brirario.eldlogapi.model.DVIR.Request

data class DVIRTrailerRequest(
    val trailerNumber: String,
    val defects: List<DVIRDefectListRequest>
)
