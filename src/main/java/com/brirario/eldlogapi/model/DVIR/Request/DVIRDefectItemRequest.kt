/*
 * Carries one DVIR defect item as a name and severity string.
 */
package com.brirario.eldlogapi.model.DVIR.Request

data class DVIRDefectItemRequest(
    val name: String,
    val severity: String,
)
