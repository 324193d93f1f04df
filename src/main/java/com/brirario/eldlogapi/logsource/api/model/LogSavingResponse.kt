/*
 * Pairs a date with a dailyLogId that may be null.
 */
package com.brirario.eldlogapi.logsource.api.model

class LogSavingResponse(
        val date: String,
        val dailyLogId: String?
)
