/*
 * Groups LogState constant names into arrays used as filter sets, adds a driving check, and maps
 * display text back to constant names.
 */
@file:JvmName("LogStateKt")

package com.brirario.eldlogapi.model

val validLogState = arrayOf(
    LogState.ON_DUTY.name,
    LogState.DRIVING.name,
    LogState.SLEEPER.name,
    LogState.OFF_DUTY.name
)

/**
 * The four duty statuses plus the engine on and off events.
 */
val validLogStateWithEvents = arrayOf(
    LogState.ON_DUTY.name,
    LogState.DRIVING.name,
    LogState.SLEEPER.name,
    LogState.OFF_DUTY.name,
    LogState.DRIVING.name,
    LogState.ENGINE_ON.name,
    LogState.ENGINE_OFF.name
)

val logsWithoutDriving = arrayOf(
    LogState.ON_DUTY.name,
    LogState.SLEEPER.name,
    LogState.OFF_DUTY.name
)

fun LogState.isDriving() = this == LogState.DRIVING

/**
 * Maps display text to the constant name by exact, case-sensitive match. Text with no case, such
 * as "OFF DUTY-PC" or key form "ON_DUTY", yields "UNKNOWN". Example: "OFF DUTY" gives "OFF_DUTY",
 * while "DRIVING" works in either form.
 */
fun String.toLogStateKey(): String {
    return when (this) {
        "ON DUTY" -> LogState.ON_DUTY.name
        "DRIVING" -> LogState.DRIVING.name
        "SLEEPER" -> LogState.SLEEPER.name
        "OFF DUTY" -> LogState.OFF_DUTY.name
        "NO INTERNET" -> LogState.NO_INTERNET.name
        "MOTION START/STOP" -> LogState.MOTION_START_STOP.name
        "APP STARTED" -> LogState.APP_STARTED.name
        "USER SCANNED ELDS" -> LogState.USER_SCANNED_ELDS.name
        "POWER ON" -> LogState.POWER_ON.name
        "ENGINE ON" -> LogState.ENGINE_ON.name
        "ENGINE OFF" -> LogState.ENGINE_OFF.name
        "Invalid record deleted / Malfunction" -> LogState.MALFUNCTION.name
        "DRIVER_LOGIN" -> LogState.DRIVER_LOGIN.name
        "DRIVER_LOGOUT" -> LogState.DRIVER_LOGOUT.name
        "DRIVER_CERTIFICATION_RECORDS" -> LogState.DRIVER_CERTIFICATION_RECORDS.name
        else -> LogState.UNKNOWN.name
    }
}
