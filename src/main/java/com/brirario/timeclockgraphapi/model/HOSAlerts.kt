/*
 * Alert lead-time choices, each pairing a display string with a time in minutes. NEVER uses 0, and
 * the others run from 15 to 60 in 15-minute steps.
 */
package com.brirario.timeclockgraphapi.model

enum class HOSAlerts(val readableMsg: Int, val timeMinutes: Int) {
    NEVER(com.brirario.eldlogapi.R.string.notification_never, 0),
    FIFTEEN_MINUTES(
        com.brirario.eldlogapi.R.string.notification_fifteen_minutes,
        15
    ),
    THIRTY_MINUTES(
        com.brirario.eldlogapi.R.string.notification_thirty_minutes,
        30
    ),
    FOURTY_FIVE_MINUTES(
        com.brirario.eldlogapi.R.string.notification_fourty_five_minutes,
        45
    ),
    ONE_HOUR(
        com.brirario.eldlogapi.R.string.notification_one_hour,
        60
    )
}
