/*
 * Wraps exactly one DailyLogRequest as its single dailyLogs property.
 */
package com.brirario.eldlogapi.logsource.api.model

class DailyLogRequestContainer(
        val dailyLogs: DailyLogRequest
)
