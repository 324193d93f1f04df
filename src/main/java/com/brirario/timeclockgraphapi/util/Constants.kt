/*
 * Shared strings: a label, an HH:MM format pattern and three hex colors.
 */
package com.brirario.timeclockgraphapi.util

object Constants {
    val RESTART_TIME_REMAINING = "RESTART TIME REMAINING"
    val FORMAT_TIME = "%02d:%02d"
    val CRUSTA = "#F98038"
    val GRAY = "#909090"
    val CHARCOAL = "#424242"
}
