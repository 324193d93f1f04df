/*
 * Immutable settings holder, where carrierId defaults to 0 and timezoneId may be null.
 */
package com.brirario.eldlogapi.config

class LogModuleConfiguration(
    val timezoneId: String?,
    val userEmail: String,
    val authToken: String,
    val carrierId: Int = 0,
    val validVehicles: List<String>
)
