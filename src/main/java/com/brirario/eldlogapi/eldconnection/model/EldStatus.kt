/*
 * Connection states an ELD link can report, from scanning to disconnected.
 */
package com.brirario.eldlogapi.eldconnection.model

enum class EldStatus {
    SCANNING, CONNECTING, CONNECTED, RECONNECTING, NOT_CONNECTED
}
