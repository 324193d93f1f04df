/*
 * Streams live ELD readings over one OkHttp WebSocket to a live-view service. connectToChannel
 * opens the socket and fixes whether it carries fuel records or vehicle data. Once onOpen fires,
 * it identifies the vehicle and the matching send method starts transmitting. The other send
 * method and anything sent before the socket opens are dropped. Close and failure callbacks clear
 * the connected flag only for the socket currently held.
 */
package com.brirario.eldlogapi.service

import com.iosix.eldblelib.EldEngineStates
import com.iosix.eldblelib.EldFuelRecord
import com.brirario.eldlogapi.config.BackendHostInterceptor
import com.brirario.eldlogapi.eldconnection.deviceLiveData
import com.brirario.eldlogapi.eldconnection.connectioncallback.DeviceLiveData
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class LiveViewManager:WebSocketListener() {

    companion object {
        val instance = LiveViewManager()
    }

    private var ws: WebSocket? = null
    private var isConnected: Boolean = false
    /**
     * Chosen per connection; sendLiveData and sendFuelRecord each check it, so only one of them
     * sends at a time.
     */
    private var isSocketForFuel: Boolean = false

    fun connectToChannel(token: String, isFuel: Boolean = false) {
        isSocketForFuel = isFuel
        val request: Request = Request.Builder()
            .url("wss://live-service.example/live_view_source")
            .header("Authorization", "Bearer $token")
            .build()

        val client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(5,  TimeUnit.SECONDS)
            .writeTimeout(5,  TimeUnit.SECONDS)
            .readTimeout(5,  TimeUnit.SECONDS)
            .addInterceptor(BackendHostInterceptor())
            .build()

        // Any previous socket is closed with code 1001 before it is replaced; its later callbacks
        // are ignored by the identity checks below.
        ws?.close(1001, null)
        ws = client.newWebSocket(request, this)
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        isConnected = true
        // The VIN line always goes first; it is empty when there is no device data yet, and then
        // an extra "**" message follows.
        ws?.send("VIN:${deviceLiveData?.vin ?: ""}")
        if (deviceLiveData == null) {
            ws?.send("**")
        }
    }

    fun sendLiveData(data: DeviceLiveData) {
        if (!isConnected || isSocketForFuel) {
            return
        }

        val engState = if (data.engineState == EldEngineStates.ENGINE_ON) {
            "ON"
        } else {
            "OFF"
        }

        // Pipe-separated fields in a fixed order; 0.621371 is miles per kilometre, so 100 km/h is
        // sent as 62.1371.
        val message =   "${data.velocity * 0.621371}|" +
                        "${data.rpm}|" +
                        "${data.odometer * 0.621371}|"+
                        "${data.engineHours}|" +
                        "${data.lat}|" +
                        "${data.lon}|" +
                        "${data.mslAlt}|" +
                        engState

        ws?.send(message)
    }

    fun sendFuelRecord(data: EldFuelRecord) {
        if (!isConnected || !isSocketForFuel) {
            return
        }

        // Fuel values are sent in their record units, with no conversion.
        val message =   "${data.totalFuelConsumedLiters}|" +
                "${data.idleFuelConsumedLiters}|" +
                "${data.idleTimeHours}|" +
                "${data.fuelLevelPercent}|" +
                "${data.fuelIntegratedLiters}|" +
                "${data.fuelRateLitersPerHours}"

        ws?.send(message)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        // The identity check keeps a late close from a replaced socket from marking the new one
        // disconnected.
        if (webSocket === ws) {
            isConnected = false
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        if (webSocket === ws) {
            isConnected = false
        }
    }
}
