package com.brirario.eldlogapi.logsource.api.model

import java.util.Date

/**
 * As a data class, equality and copy cover all three fields.
 */
data class UpdateSignatureRequest(
    val signatureFileId: Int,
    val comments: String,
    val date: Date
)
