package com.brirario.eldlogapi.logsource.api.model

import java.util.Date

/**
 * Internal to this module. As a data class, equality and copy cover all three fields.
 */
internal data class UpdateSignatureRequest(
    val signatureFileId: Int,
    val comments: String,
    val date: Date
)
