/*
 * Wraps a list of guid strings in one immutable request object.
 */
package com.brirario.eldlogapi.logsource.api.model

data class BackendLogsRequest(
    val guids: List<String>
)
