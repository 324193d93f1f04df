/*
 * Turns raw BLE state codes into listener calls. Only 2 counts as connected; 0 and every other
 * value go to onFailedConnection. changeListener must be set before the first state change, and
 * EldConnectionManager's init does this.
 */
package com.brirario.eldlogapi.eldconnection.connectioncallback

import com.iosix.eldblelib.EldBleConnectionStateChangeCallback

const val DISCONNECTED = 0
const val CONNECTED = 2

class EldConnectionStateCallback : EldBleConnectionStateChangeCallback() {

    interface ConnectionStateListener {
        fun onConnected()

        fun onFailedConnection()

        fun forceDisconnect()
    }

    lateinit var changeListener: ConnectionStateListener

    override fun onConnectionStateChange(newState: Int) {
        if (newState == CONNECTED) {
            changeListener.onConnected()
        } else {
            changeListener.onFailedConnection()
        }
    }
}
