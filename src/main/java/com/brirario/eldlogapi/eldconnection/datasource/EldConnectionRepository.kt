package com.brirario.eldlogapi.eldconnection.datasource

/**
 * File-level flags shared by the whole process; both start false.
 */
var unidentifiedAlertShown: Boolean = false

var onProcessUnidentified: Boolean = false
