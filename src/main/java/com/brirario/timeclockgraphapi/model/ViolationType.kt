/*
 * Lists the kinds of hours-of-service violation, each with a readable message; some messages still
 * contain an "XX" placeholder.
 */
package com.brirario.timeclockgraphapi.model

enum class ViolationType (val readableMsg: String) {
    DAILY_DRIVING_WINDOW_EXCEED("Daily Driving limit exceeded (XXhrs)."),
    DAILY_DUTY_WINDOW_EXCEED("Daily Driving window exceeded (XXhrs)."),
    CONTINUOUS_DRIVING_LIMIT_EXCEED("Required 30min break missed (8hrs)."),
    WEEKLY_ON_DUTY_WINDOW_EXCEED("Cycle duty hours exceeded XXhr")
}
