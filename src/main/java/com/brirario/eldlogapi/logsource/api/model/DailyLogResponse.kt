/*
 * Open holder of two reassignable lists, daily logs and logs, which subclasses may extend.
 */
package com.brirario.eldlogapi.logsource.api.model

import com.brirario.eldlogapi.model.DailyLog
import com.brirario.eldlogapi.model.Log

open class DailyLogResponse(
        var dailyLogs: List<DailyLog>,
        var logs: List<Log>
)
