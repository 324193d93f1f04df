/*
 * Carries one date's logs; overwrite defaults to true when omitted.
 */
package com.brirario.eldlogapi.logsource.api.model

import com.brirario.eldlogapi.model.Log

class DailyLogRequest (
        val date: String,
        val eldLogsAttributes: List<Log>,
        val overwrite: Boolean = true
)
