/*
 * Marks in preferences whether the last ELD should be reconnected automatically.
 */
package com.brirario.eldlogapi.eldconnection

enum class EldAction {
    DO_RECONNECTION, NOTHING
}
