package com.brirario.eldlogapi.model

/**
 * ViolationWarningEvent Data Class
 *
 * Violation warning with the minutes left and a description of the limit.
 *
 */
data class ViolationWarningEvent (val minutes: Int, val description: String)
