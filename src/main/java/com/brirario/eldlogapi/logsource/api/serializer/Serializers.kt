/*
 * Defines three Gson serializers that each build a JsonObject by hand with snake_case keys. One
 * covers a single Log and adds driving, duty, break and cycle figures. One covers a FormTrip and
 * its shipping documents. One wraps the logs of an UnidentifiedLogRequest in a carrier_id and
 * eld_logs envelope, with a shorter set of fields per log. None of them uses the serialization
 * context, and every timestamp goes through normalizeParseUtc on a Joda DateTime.
 */
package com.brirario.eldlogapi.logsource.api.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.brirario.eldlogapi.logsource.api.model.UnidentifiedLogRequest
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.model.form.FormTrip
import com.brirario.eldlogapi.util.dummy.normalizeParseUtc
import org.joda.time.DateTime
import java.lang.reflect.Type
import kotlin.math.max

val logSerializer: JsonSerializer<Log> = object : JsonSerializer<Log> {
    override fun serialize(
        log: Log, type: Type, jsonSerializationContext: JsonSerializationContext
    ): JsonObject {
        val logJson = JsonObject()

        // getDrivingAndDutyTime returns nested pairs: first is driving, second holds duty and
        // break, third holds cycle time and a value exposing time. Driving, duty and break are
        // multiplied by 60 and clamped at zero, so 90 becomes 5400 and -5 becomes 0.
        val drivingAndDutyTime = log.getDrivingAndDutyTime()
        val drivingTime = max(0L, drivingAndDutyTime.first * 60)
        val dutyTime = max(0L, drivingAndDutyTime.second.first * 60)
        val breakTime = max(0L, drivingAndDutyTime.second.second * 60)
        // Unlike the other three figures, cycle time is passed through without scaling or
        // clamping.
        val cycleTime = drivingAndDutyTime.third.first
        val cycleStartTime = drivingAndDutyTime.third.second.time.let {
            DateTime(it).normalizeParseUtc()
        }

        logJson.addProperty("lat", log.latitude)
        logJson.addProperty("lng", log.longitude)
        logJson.addProperty(
            "from_timestamp", log.timestamp.let {
                DateTime(it).normalizeParseUtc()
            }

        )

        // LogState.valueOf throws for any name that is not an enum constant. The catch then writes
        // the raw string, so a state of FOO is sent as "FOO" instead of failing the whole log.
        try {
            logJson.addProperty("state", LogState.valueOf(log.state).readableName)
        } catch (e: Exception) {
            logJson.addProperty("state", log.state)
        }

        logJson.addProperty("vin", log.vin)
        logJson.addProperty("vehicle_miles", log.odometer)
        logJson.addProperty("engine_hours", log.engineHours)
        logJson.addProperty("mac_address", log.macAddress)
        // The provider is a fixed value, and it is written the same way by
        // unidentifiedLogSerializer.
        logJson.addProperty("provider", "my20")
        logJson.addProperty("device_connected", log.eldConnected)
        logJson.addProperty("event_sequence_id", log.sequenceId)
        logJson.addProperty("firmware", log.firmware)
        logJson.addProperty("exemption_type", log.readableExemption())
        logJson.addProperty("kind", log.kind)
        logJson.addProperty("note", log.note)

        logJson.addProperty("velocity", log.velocity)

        logJson.addProperty("raw", log.rawData)
        logJson.addProperty("location", log.location)

        // These are the derived values from above, so they reflect the scaling and clamping rather
        // than the raw figures.
        logJson.addProperty("driving_time", drivingTime)
        logJson.addProperty("on_duty_time", dutyTime)
        logJson.addProperty("cycle_time", cycleTime)
        logJson.addProperty("break_time", breakTime)
        logJson.addProperty("cycle_start_time", cycleStartTime)
        logJson.addProperty("is_status_change", log.isStatusChanged)

        logJson.addProperty("distance_travelled", log.distanceTravelled)
        logJson.addProperty("max_velocity_in_miles", log.maxVelocityInMiles)

        return logJson
    }
}

/**
 * Serializes a FormTrip. Gson's addProperty stores a null argument as JSON null, so a missing
 * co-driver or odometer still appears as a key.
 */
val tripSerializer: JsonSerializer<FormTrip> = object : JsonSerializer<FormTrip> {
    override fun serialize(
        trip: FormTrip, type: Type, jsonSerializationContext: JsonSerializationContext
    ): JsonObject {
        val tripJson = JsonObject()
        tripJson.addProperty("vin", trip.vin)
        tripJson.addProperty("id", trip.id)
        tripJson.addProperty("truck_number", trip.truckNumber)
        tripJson.addProperty("trailers", trip.trailers)
        tripJson.addProperty("start_odometer_in_miles", trip.startMiles)
        tripJson.addProperty("end_odometer_in_miles", trip.endMiles)
        tripJson.addProperty("start_time", trip.startTime)
        tripJson.addProperty("end_time", trip.endTime)
        tripJson.addProperty("co_driver_id", trip.coDriver?.id)
        tripJson.addProperty("mac_address", trip.macAddress)

        tripJson.addProperty("mac_address", trip.macAddress)

        //shipping documents
        val shippingDocJson = JsonArray()
        // Items keep the order of trip.shippingDocuments. An empty list still produces an empty
        // shipping_documents array.
        trip.shippingDocuments.forEach {
            val docJson = JsonObject()
            docJson.addProperty("text", it.notes)

            docJson.addProperty("id", it.id)
            shippingDocJson.add(docJson)
        }
        tripJson.add("shipping_documents", shippingDocJson)

        tripJson.addProperty("heavy_update", trip.isHeavyUpdate)

        return tripJson
    }
}

/**
 * Emits only carrier_id and eld_logs. Each log gets a subset of the fields written by
 * logSerializer, with no duty-time figures, note or location.
 */
val unidentifiedLogSerializer: JsonSerializer<UnidentifiedLogRequest> =
    object : JsonSerializer<UnidentifiedLogRequest> {
        override fun serialize(
            request: UnidentifiedLogRequest, type: Type, jsonSerializationContext: JsonSerializationContext
        ): JsonObject {
            val root = JsonObject()
            val arr = JsonArray()

            //Assign logs
            if (request.eldLogs.isNotEmpty()) {

                request.eldLogs.forEach {
                    val arrObj = JsonObject()

                    arrObj.addProperty("lat", it.latitude)
                    arrObj.addProperty("lng", it.longitude)
                    // The single instant is written to both from_timestamp and to_timestamp, so
                    // each entry spans zero time.
                    val timestamp = DateTime(it.timestamp).let {
                        it.normalizeParseUtc()
                    }
                    arrObj.addProperty("from_timestamp", timestamp)
                    arrObj.addProperty("to_timestamp", timestamp)
                    // There is no fallback here: an unknown state makes valueOf throw and fails
                    // the whole request, unlike logSerializer.
                    arrObj.addProperty("state", LogState.valueOf(it.state).readableName)
                    arrObj.addProperty("vin", it.vin)
                    arrObj.addProperty("vehicle_miles", it.odometer)
                    arrObj.addProperty("engine_hours", it.engineHours)
                    arrObj.addProperty("mac_address", it.macAddress)
                    arrObj.addProperty("provider", "my20")
                    arrObj.addProperty("device_connected", it.eldConnected)
                    arrObj.addProperty("event_sequence_id", it.sequenceId)
                    arrObj.addProperty("firmware", it.firmware)
                    arrObj.addProperty("exemption_type", it.readableExemption())
                    arrObj.addProperty("kind", it.kind)
                    arrObj.addProperty("velocity", it.velocity)
                    arrObj.addProperty("raw", it.rawData)

                    arr.add(arrObj)
                }
            }

            // The envelope keys are added after the logs are built, and eld_logs is always
            // present, even when it is empty.
            root.addProperty("carrier_id", request.carrierId)
            root.add("eld_logs", arr)

            return root
        }
    }
