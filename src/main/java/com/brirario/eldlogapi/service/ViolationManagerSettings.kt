/*
 * Holds one mutable process-wide warning threshold in seconds.
 */
package com.brirario.eldlogapi.service

class ViolationManagerSettings {
    companion object {
        var minSecondsForWarning = 31 * 60 // (1860 secs)
    }
}
