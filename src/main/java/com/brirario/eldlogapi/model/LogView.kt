/*
 * Pairs a log with a separate state string; both fields are reassignable.
 */
package com.brirario.eldlogapi.model

data class LogView(
    var log: Log,
    var state: String
)
