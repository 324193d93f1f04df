package com.brirario.eldlogapi.logsource.api.model

import com.brirario.eldlogapi.model.Log

/**
 * Turned into carrier_id and eld_logs by unidentifiedLogSerializer. An empty eldLogs list still
 * yields an empty array.
 */
class UnidentifiedLogRequest(
        val carrierId: String,
        val eldLogs: List<Log>
)
