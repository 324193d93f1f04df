/*
 * Turns server JSON into model objects with Gson: a Log, a RealmList of DVIR defects and a
 * DailyLog. parseLog does the Log mapping, and logDeserializer only adapts it to Gson. The private
 * JsonObject helpers return defaults for keys that are absent or JSON null. Each deserializer
 * expects its own JSON shape and throws when a required key is missing or has the wrong type.
 */
package com.brirario.eldlogapi.logsource.api.deserializer

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.brirario.eldlogapi.model.DVIR.Defect
import com.brirario.eldlogapi.model.DailyLog
import com.brirario.eldlogapi.model.ExemptionType
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.LogKind
import com.brirario.eldlogapi.model.toExemptionKey
import com.brirario.eldlogapi.model.toLogStateKey
import com.brirario.eldlogapi.model.form.ImageDocument
import com.brirario.eldlogapi.util.dummy.iso8601FormatterUtc
import com.brirario.eldlogapi.util.dummy.normalizedSeconds
import com.brirario.eldlogapi.util.dummy.shortParse
import io.realm.RealmList
import io.realm.RealmObject
import java.lang.reflect.Type

// Skips the fields declared by RealmObject itself
val realmExclusionStrategy = object : ExclusionStrategy {
    // If the attributes are null, the comparison is false and the field is kept.
    override fun shouldSkipField(f: FieldAttributes?): Boolean = f?.declaringClass == RealmObject::class.java
    // No whole class is ever skipped.
    override fun shouldSkipClass(clazz: Class<*>?): Boolean = false
}

/**
 * Maps one log object to Log, filling defaults for absent or null keys rather than failing on
 * them.
 */
internal fun parseLog(jsonObj: JsonObject): Log = with(jsonObj) {
    // A "timestamp" key is normalized to whole seconds; without it, "from_timestamp" is used
    // unnormalized, and if both are missing get returns null and this throws.
    val timestamp = when {
        has("timestamp") -> get("timestamp").asString.iso8601FormatterUtc().normalizedSeconds().millis
        else -> get("from_timestamp").asString.iso8601FormatterUtc().millis
    }
    // The default is the enum name, while the checks below compare against readableName.
    var exemptionType =
        getNullableField("exemption_type", ExemptionType.NONE.name)
    val logKind = getFieldOrElse("kind", LogKind.REGULAR_NO_ELD.name)
    val firmware = getFieldOrElse("firmware", "")
    // These flag strings become booleans through toBoolean, which is true only for "true" in any
    // letter case.
    val eldConnected = getFieldOrElse("eld_connected", "false")
    val driverIdentified = getFieldOrElse("driver_identified", "false")
    val isFromCarrier = getFieldOrElse("is_from_carrier", "false")
    // The default "0.0" keeps odometer at 0 when the key is absent, but a non-numeric string makes
    // toFloat throw NumberFormatException.
    val vehicleMiles = getNullableField("vehicle_miles", "0.0")
    val rawLog = getFieldOrElse("raw_data", "")

    val vehicleIdentifier = getNullableField("vin")
    val eldIdentifier = getNullableField("mac_address")
    val address = getNullableField("location")
    val state = getNullableField("state")
    val contents = getNullableField("daily_log_id")
    val logGuId = getNullableField("guid")
    val velocity = getNullableField("velocity")

    // The agriculture and short-haul readable names are replaced by their execution variants
    // before they become keys; any other value passes through unchanged.
    if (exemptionType == ExemptionType.AGRICULTURE.readableName) {
        exemptionType = ExemptionType.AGRICULTURE_EXECUTION.readableName
    }
    val exemptionTypeValue = if (exemptionType == ExemptionType.SHORT_HAUL.readableName) {
        ExemptionType.SHORT_HAUL_EXECUTION.readableName
    } else {
        exemptionType
    }

    // Velocity is truncated, so "12.9" becomes 12.
    Log(
        timestamp,
        latitude = getNullableField("lat").toFloatOrNull() ?: 0f,
        longitude = getNullableField("lng").toFloatOrNull()
            ?: 0f,
        odometer = vehicleMiles.toFloat(),
        velocity = velocity.toFloatOrNull()?.toInt() ?: 0,
        rawData = rawLog,
        vin = vehicleIdentifier,
        macAddress = eldIdentifier,
        location = address,
        firmware = firmware,
        eldConnected = eldConnected.toBoolean(),
        unidentifiedDriver = !driverIdentified.toBoolean(),
        isFromCarrier = isFromCarrier.toBoolean(),
        exemptionType = exemptionTypeValue.toExemptionKey(),
        state = state.toLogStateKey(),
        kind = logKind,
        dailyLogId = contents,
        guid = logGuId
    )
}

/**
 * A null element fails on the !! operator, and a non-object element fails in asJsonObject.
 */
val logDeserializer = object : JsonDeserializer<Log> {
    override fun deserialize(
        element: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): Log = with(element!!.asJsonObject) {
        parseLog(this)
    }
}

/**
 * Expects an array of groups, each with a "category" and a "list" of defects, and flattens them
 * all into one RealmList.
 */
val dvirDefectDeserializer = object : JsonDeserializer<RealmList<Defect>> {
    override fun deserialize(
        element: JsonElement?, type: Type?, context: JsonDeserializationContext?
    ): RealmList<Defect> = with(element!!.asJsonArray) {
        val defects = RealmList<Defect>()
        forEach { item ->
            with(item.asJsonObject) {
                val defectsList = get("list")
                defectsList.asJsonArray.forEach { defectObj ->
                    val defect = Defect()
                    val obj = defectObj.asJsonObject
                    // The category is read from the enclosing group, so every defect in a list
                    // shares it.
                    defect.category = get("category").asString
                    defect.name = obj["name"].asString
                    // Severity is set only when the key is present; otherwise the Defect keeps its
                    // own default.
                    if (obj["severity"] != null) {
                        defect.severity = obj["severity"].asString
                    }
                    defects.add(defect)
                }
            }
        }
        defects
    }
}


/**
 * Builds a fresh DailyLog: "date" is required, while "signature" and "comments" are applied only
 * when present and not JSON null.
 */
val dailyLogDeserializer = object : JsonDeserializer<DailyLog> {
    override fun deserialize(
        element: JsonElement?, type: Type?, context: JsonDeserializationContext?
    ): DailyLog = with(DailyLog()) {
        val logSavingResponse = element!!.asJsonObject
        this.date = iso8601FormatterUtc.parseDateTime(logSavingResponse["date"].asString).shortParse()
        if (logSavingResponse["signature"] != null && !logSavingResponse["signature"].isJsonNull) {
            // Once a signature object is present, its "file" and "id" keys are required; only
            // "note" is optional.
            val signature = logSavingResponse["signature"].asJsonObject
            this.signature = ImageDocument()
            this.signature?.file = signature["file"].asString
            this.signature?.id = signature["id"].asInt

            if (signature["note"] != null && !signature["note"].isJsonNull) {
                this.signature?.notes = signature["note"].asString
            }
        }

        if (logSavingResponse["comments"] != null && !logSavingResponse["comments"].isJsonNull) {
            this.outputFileComment = logSavingResponse["comments"].asString
        }
        this
    }
}

/**
 * Registers only the Log adapter; serializeNulls makes null fields appear when this instance
 * writes JSON.
 */
private val deserializeGson = GsonBuilder()
    .registerTypeAdapter(Log::class.java, logDeserializer)
    .serializeNulls()
    .create()

/**
 * Returns the value as a string when the key exists and is not JSON null, otherwise defaultValue,
 * which is empty unless given.
 */
private fun JsonObject.getNullableField(key: String, defaultValue: String = ""): String =
    if (has(key) && !get(key).isJsonNull)
        get(key).asString
    else
        defaultValue

/**
 * Behaves like getNullableField, but the caller must pass a default.
 */
private fun JsonObject.getFieldOrElse(key: String, defaultValue: String): String =
    if (has(key) && !get(key).isJsonNull)
        get(key).asString
    else
        defaultValue

/**
 * Wraps the receiving object in a new one-element array.
 */
private fun JsonObject.toArray(): JsonArray = JsonArray().apply {
    add(this@toArray)
}
