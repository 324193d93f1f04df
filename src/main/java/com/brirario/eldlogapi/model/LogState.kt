/*
 * Duty statuses and device or session events, each with display text. toLogStateKey maps that text
 * back to the constant name.
 */
package com.brirario.eldlogapi.model

enum class LogState(val readableName: String) {
    ON_DUTY("ON DUTY"),
    DRIVING("DRIVING"),
    SLEEPER("SLEEPER"),
    OFF_DUTY("OFF DUTY"),
    /**
     * This state, the next three and WELL_WAITING have no case in toLogStateKey, so their text
     * converts to UNKNOWN.
     */
    OFF_DUTY_PC("OFF DUTY-PC"),
    ON_DUTY_YM("ON DUTY-YM"),
    OFF_DUTY_AG("OFF DUTY-AG"),
    ON_DUTY_SH("ON DUTY-SH"),
    ENGINE_ON("ENGINE ON"),
    ENGINE_OFF("ENGINE OFF"),
    POWER_ON("POWER ON"),
    DRIVER_CERTIFICATION_RECORDS("DRIVER_CERTIFICATION_RECORDS"),
    DRIVER_LOGIN("DRIVER_LOGIN"),
    DRIVER_LOGOUT("DRIVER_LOGOUT"),
    NO_INTERNET("NO INTERNET"),
    USER_SCANNED_ELDS("USER SCANNED ELDS"),
    APP_STARTED("APP STARTED"),
    MALFUNCTION("Invalid record deleted / Malfunction"),
    MOTION_START_STOP("MOTION START/STOP"),
    UNKNOWN("UNKNOWN"),
    WELL_WAITING("WELL WAITING")
}
