/*
 * Single shared manager that holds the lazily built logging device, a notification service and
 * app-setup state. setup must run before bridge or preferences are read; it raises the appStarted
 * flag, stores a Bridge and builds a SharePreferenceModule over private shared preferences. The
 * add methods write into top-level variables in ElectronicDeviceManagerKt, so the settings they
 * store are process-wide.
 */
package com.brirario.eldlogapi

import android.content.Context
import android.util.Pair
import com.brirario.eldlogapi.config.PreferenceModule
import com.brirario.eldlogapi.config.SharePreferenceModule
import com.brirario.eldlogapi.model.EldTruckDevice
import com.brirario.eldlogapi.notification.NotificationManager
import com.brirario.eldlogapi.notification.NotificationService

class ElectronicDeviceManager {
    /**
     * Built by ProductionModule on first read; Kotlin's default lazy synchronizes that first
     * build.
     */
    val loggingDevice: ElectronicLoggingDevice by lazy {
        ProductionModule.create()
    }

    val notification: NotificationService = NotificationManager()

    var logsAreReady: Boolean = false
    var bridge: Bridge? = null
    var preferences: PreferenceModule? = null

    // Reading the flag consumes it
    var appStarted: Boolean = false
        get() {
            // The value is copied before it is cleared, so only the first read after setup returns
            // true.
            val started = field
            field = false
            return started
        }

    /**
     * Private, so the companion's instance is the only object ever created.
     */
    private constructor() {
    }

    companion object {
        /**
         * JvmField exposes instance to Java as a static field.
         */
        @JvmField
        val instance: ElectronicDeviceManager = ElectronicDeviceManager()
    }

    fun setup(appContext: Context) {
        appStarted = true
        // Save it
        bridge = Bridge(appContext)
        // instance is this same object, so the !! holds because bridge was assigned just above.
        preferences = instance.bridge.let {
            val sharedPreferences =
                it!!.appContext.getSharedPreferences("brirario.eldlogapi.config", Context.MODE_PRIVATE)
            SharePreferenceModule(sharedPreferences)
        }
    }

    /**
     * Each call overwrites all four values, and null becomes 0.0.
     */
    fun addDrivingBehaviorDefaults(speedEvent: Double?, speedMax: Double?, braking: Double?, accel: Double?) {
        speedEventDefault = speedEvent ?: 0.0
        speedMaxDefault = speedMax ?: 0.0
        brakingDefault = braking ?: 0.0
        accelDefault = accel ?: 0.0
    }

    fun addAllowedEld(elds: List<Pair<Pair<String, Pair<String, String>>, Boolean>>) {
        try {
            // An empty list keeps the previous devices; a non-empty one replaces them.
            if (elds.isEmpty()) return
            allowedEldDevices = ArrayList()
            for (e in elds) {
                val name: String = e.first.first
                // A missing serial or MAC becomes an empty string.
                val serial = e.first.second?.first ?: ""
                val mac = e.first.second?.second ?: ""
                val hasVin: Boolean = e.second

                allowedEldDevices.add(
                    EldTruckDevice(
                        name,
                        serial,
                        mac,
                        false,
                        hasVin
                    )
                )
            }
        } catch (e: Exception) {

        }
    }
}
