/*
 * Builds a Log from one JSON object by reading each snake_case key by hand, renaming some fields
 * and reshaping others. JsonUtil registers it for Log, so every element of a daily log's eld_logs
 * array passes through here.
 */
package com.brirario.eldlogapi.util.dummy

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.brirario.eldlogapi.model.Log

import java.lang.reflect.Type

/**
 * Deserializes a [Log], normalizing its timestamp.
 */
internal object LogDeserializer : JsonDeserializer<Log> {

    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): Log {

        // A null element throws here, and so does any element that is not a JSON object.
        val jsonObject = json!!.asJsonObject
        // The exemption type is kept as the raw string, with no mapping to an enum.
        val exemption = jsonObject["exemption_type"].asString
        // A missing key makes the lookup return null, so the access after it throws; every listed
        // key must be present. Lat and lng fill latitude and longitude, and vehicle_miles fills
        // odometer. The timestamp string becomes epoch milliseconds through normalizeDate, and
        // driver_identified is inverted into unidentifiedDriver.
        return Log(
                timestamp = jsonObject["timestamp"].asString.normalizeDate().millis,
                latitude = jsonObject["lat"].asFloat,
                longitude = jsonObject["lng"].asFloat,
                odometer = jsonObject["vehicle_miles"].asFloat,
                rawData = jsonObject["raw_data"].asString,
                vin = jsonObject["vin"].asString,
                macAddress = jsonObject["mac_address"].asString,
                location = jsonObject["location"].asString,
                firmware = jsonObject["firmware"].asString,
                eldConnected = jsonObject["eld_connected"].asBoolean,
                unidentifiedDriver = !jsonObject["driver_identified"].asBoolean,
                isFromCarrier = jsonObject["is_from_carrier"].asBoolean,
                exemptionType = exemption,
                state = jsonObject["state"].asString,
                kind = jsonObject["kind"].asString,
                dailyLogId = jsonObject["daily_log_id"].asString
        )
    }
}
