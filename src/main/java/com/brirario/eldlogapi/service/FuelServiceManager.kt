/*
 * Turns ELD live and fuel readings into a queue of driving events and hands that queue out for
 * upload in batches. processLiveData compares speeds between samples to open, extend and close
 * braking and acceleration events, and every 300 samples it snapshots the nonzero totals as
 * events. processFuelData stores the fuel totals and tracks cornering the same way. Open events
 * reach the queue only when their condition ends or eldDisconnected flushes them.
 * pendingEventsForSync and eventsWereSynced work as a pair, so a batch is handed out again until
 * it is confirmed.
 */
package com.brirario.eldlogapi.service

import com.iosix.eldblelib.EldFuelRecord
import com.brirario.eldlogapi.eldconnection.connectioncallback.DeviceLiveData
import java.util.Date

class FuelServiceManager {

    companion object {
        /**
         * One process-wide instance; it is a var, so callers can replace it and lose the queued
         * events.
         */
        var shared = FuelServiceManager()
    }


    /**
     * Finished events waiting to be handed out; a new list replaces it once a batch is taken for
     * sync.
     */
    private var events: MutableList<DrivingEventRequest> = mutableListOf()
    /**
     * The batch handed out but not yet confirmed; it is empty when nothing is in flight.
     */
    private var syncingEvents: MutableList<DrivingEventRequest> = mutableListOf()
    /**
     * These three are overwritten, not summed, by each fuel record, so they hold the device's
     * latest running values.
     */
    private var totalFuelConsumedLiters = 0.0
    private var idleFuelConsumedLiters = 0.0
    private var idleTimeHours = 0.0
    private val litersToGallons = 0.264172

    private var startFuel: Double? = null
    private var endFuel: Double? = null

    private var odometer: Double = 0.0
    private var startOdometer: Double? = null
    private var endOdometer: Double? = null

    private var engineHrs: Double = 0.0

    // Driver behaviours
    private var liveData: DeviceLiveData? = null

    // accel/braking are measured in miles per hour
    private var previousSpeed: Double = 0.0
    /**
     * Each current* field is an event still in progress; it stays out of the queue until its
     * condition stops.
     */
    private var currentAccel: DrivingEventRequest? = null
    private val accelDefault = 4.0
    private var currentBraking: DrivingEventRequest? = null
    private val brakingDefault = 4.0

    private var currentCornering: DrivingEventRequest? = null

    /**
     * Counts live samples since the last totals snapshot.
     */
    private var eventsCounter = 0

    private var vin: String = ""

    fun processLiveData(data: DeviceLiveData) {

        // 1.609344 is kilometres per mile, so a reading of 160.9344 is stored as 100.0.
        this.odometer = data.odometer / 1.609344
        this.engineHrs = data.engineHours
        this.vin = data.vin
        this.liveData = data

        // Speed is converted the same way, so the thresholds below are in mph.
        val newSpeed = data.velocity.div(1.609344)

        // A drop of at least 4 mph between consecutive samples counts as braking; for example,
        // going from 50 to 45 gives a drop of 5.
        if (previousSpeed - newSpeed >= brakingDefault) {
            if (currentBraking != null) {
                // Each further hard drop is appended with "|", giving values like "5.0|4.2", and
                // the end time moves forward.
                currentBraking!!.newValue = currentBraking!!.newValue + "|" + (previousSpeed - newSpeed)
                currentBraking!!.endDate = Date()
            } else {
                currentBraking = DrivingEventRequest(data.vin, Date(), Date(), "braking", "${previousSpeed - newSpeed}", data.lat, data.lon)
            }
        } else if (currentBraking != null) {
            // Once the drop falls below the threshold, the event is complete and is queued.
            events.add(currentBraking!!)
            currentBraking = null
        }

        // Acceleration mirrors braking, using the speed rise instead of the drop.
        if (newSpeed - previousSpeed >= accelDefault) {
            if (currentAccel != null) {
                currentAccel!!.newValue = currentAccel!!.newValue + "|" + (newSpeed - previousSpeed)
                currentAccel!!.endDate = Date()
            } else {
                currentAccel = DrivingEventRequest(data.vin, Date(), Date(), "accel", "${newSpeed - previousSpeed}", data.lat, data.lon)
            }
        } else if (currentAccel != null) {
            events.add(currentAccel!!)
            currentAccel = null
        }

        eventsCounter += 1

        // Must run after both checks, because they compare against the previous sample.
        previousSpeed = newSpeed

        // Every 300 samples the totals become events, and generateFuelEvents resets the counter.
        if (eventsCounter >= 300) {
            generateFuelEvents()
        }
    }

    private fun generateFuelEvents() {

        // Resetting first means the next snapshot comes after another 300 samples, whether the
        // call came from processLiveData or from eldDisconnected.
        eventsCounter = 0

        val date = Date()

        if (totalFuelConsumedLiters > 0) {
            // All events in one snapshot share one timestamp; the position falls back to 0.0 when
            // no live data has arrived.
            val totalFuelEvent = DrivingEventRequest(vin, date, date, "tota_fuel_consumed", "${totalFuelConsumedLiters}", liveData?.lat ?: 0.0, liveData?.lon ?: 0.0)
            events.add(totalFuelEvent)
        }

        if (idleFuelConsumedLiters > 0) {
            val idleFuelEvent = DrivingEventRequest(vin, date,date, "idle_fuel_consumed", "${idleFuelConsumedLiters}", liveData?.lat ?: 0.0, liveData?.lon ?: 0.0)
            events.add(idleFuelEvent)
        }

        if (idleTimeHours > 0) {
            val idleTimeEvent = DrivingEventRequest(vin, date, date,  "idle_time_hrs", "${idleTimeHours}", liveData?.lat ?: 0.0, liveData?.lon ?: 0.0)
            events.add(idleTimeEvent)
        }

        if (odometer > 0) {
            val odometerEvent = DrivingEventRequest(vin, date, date, "odometer", "${odometer}", liveData?.lat ?: 0.0, liveData?.lon ?: 0.0)
            events.add(odometerEvent)
        }

        if (engineHrs > 0) {
            val engineHrsEvent = DrivingEventRequest(vin, date, date,  "engine_hrs", "${engineHrs}", liveData?.lat ?: 0.0, liveData?.lon ?: 0.0)
            events.add(engineHrsEvent)
        }
    }

    fun pendingEventsForSync(): MutableList<DrivingEventRequest> {
        // An unconfirmed batch is returned again, so a failed upload is retried with the same
        // events while new ones keep collecting in events.
        if (syncingEvents.size > 0) {
            return syncingEvents
        }
        // Hands over the current list object itself and starts a fresh one, so later events do not
        // join the batch in flight.
        syncingEvents = events
        events = mutableListOf()
        return syncingEvents
    }

    /**
     * Call only after a successful upload; until then pendingEventsForSync keeps returning the
     * same batch.
     */
    fun eventsWereSynced() {
        syncingEvents = mutableListOf()
    }

    fun eldDisconnected() {
        // Runs before vin is cleared, so the flushed totals still carry the vehicle's VIN.
        generateFuelEvents()
        vin = ""

        if (currentCornering != null) {
            events.add(currentCornering!!)
            currentCornering = null
        }

        if (currentAccel != null) {
            events.add(currentAccel!!)
            currentAccel = null
        }

        if (currentBraking != null) {
            events.add(currentBraking!!)
            currentBraking = null
        }

        liveData = null
    }

    fun processFuelData(data: EldFuelRecord) {
        // 0.264172 is gallons per litre, so 10 litres is stored as 2.64172 despite the field
        // names.
        this.totalFuelConsumedLiters = data.totalFuelConsumedLiters * litersToGallons
        this.idleFuelConsumedLiters = data.idleFuelConsumedLiters * litersToGallons
        this.idleTimeHours = data.idleTimeHours

        // While the record reports unsteady state 1, a cornering event stays open and its end time
        // is extended.
        if (data.stateUnsteady == 1) {
            if (currentCornering != null) {
                currentCornering!!.endDate = Date()
            } else {
                // The VIN comes from live data and is null if no live sample has arrived yet; the
                // value text stays empty.
                val corneringEvent = DrivingEventRequest(liveData?.vin, Date(), Date(), "cornering", "",
                    liveData?.lat ?: 0.0, liveData?.lon ?: 0.0)
                currentCornering = corneringEvent
            }
        } else if (currentCornering != null) {
            events.add(currentCornering!!)
            currentCornering = null
        }

    }
}
