/*
 * Holds a single LogSavingResponse returned by the log-saving endpoint.
 */
package com.brirario.eldlogapi.logsource.api

import com.brirario.eldlogapi.logsource.api.model.LogSavingResponse

class LogSavingResponseApi(val dailyLogResponse: LogSavingResponse)
