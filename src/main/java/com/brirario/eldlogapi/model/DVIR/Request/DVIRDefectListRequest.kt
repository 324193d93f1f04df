package com.brirario.eldlogapi.model.DVIR.Request

/**
 * DVIRDefectListRequest Data Class
 *
 * A category with its list of DVIR defect items.
 *
 */
data class DVIRDefectListRequest(
    val category: String,
    val list: List<DVIRDefectItemRequest>,
)
