/*
 * A Realm-stored exemption record that covers a span from fromTimestamp to an optional
 * toTimestamp. Its type string can be switched between two forms in place. Most of the checks here
 * compare type against ExemptionType constant names, so they only match while type is in key form.
 * A companion rule stops six mutually exclusive exemption types from being active together.
 */
package com.brirario.eldlogapi.model

import com.google.gson.annotations.SerializedName
import com.brirario.eldlogapi.util.dummy.normalizedSeconds
import com.brirario.timeclockgraphapi.TimeClockManager
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date
import java.util.UUID
import org.joda.time.DateTime

open class LogExemption(
    @PrimaryKey
    var uuid: String = UUID.randomUUID().toString(),

    @SerializedName("kind")
    var type: String = "",

    var fromTimestamp: Date = Date(),

    var toTimestamp: Date? = null,

    var active: Boolean = false,

    var lat: Double? = null,

    var lon: Double? = null,

    var synced: Boolean = true,

    var notes: String? = null
) : RealmObject() {

    fun fixedType() = type

    fun makeTypeToName() {
        type = type.toExemptionKey()
    }

    fun makeNameToType() {
        // ExemptionType.valueOf throws IllegalArgumentException unless type exactly matches a
        // constant name.
        type = ExemptionType.valueOf(type).readableName
    }

    /**
     * Checks logTime against a window that starts one minute before fromTimestamp and is inclusive
     * there. The window ends, exclusive, at toTimestamp, or at currentTime plus one minute when
     * toTimestamp is null. Example: from 10:00, no end, current 12:00 gives 9:59 up to 12:01, both
     * passed through normalizedSeconds.
     */
    fun isActiveFor(logTime: DateTime, currentTime: DateTime = DateTime()): Boolean {
        val fromTimestampWithSkew = DateTime(fromTimestamp).minusMinutes(1)
        val toTimestampWithSkew = DateTime(toTimestamp ?: currentTime.plusMinutes(1).millis)
        return logTime >= fromTimestampWithSkew.normalizedSeconds() && logTime < toTimestampWithSkew.normalizedSeconds()
    }

    fun getRadiusInMI(): Double {
        val radius = when {
            TimeClockManager.areNewHOSRulesEffective() -> 150.0
            else -> 100.0
        }

        // AGRICULTURE is 150 whatever the rules. Both short-haul kinds are 150 under new rules and
        // 100 otherwise. Every other type is 0.
        return when (type) {
            ExemptionType.AGRICULTURE.name -> 150.0
            ExemptionType.SHORT_HAUL.name, ExemptionType.SHORT_HAUL_CONCRETE.name -> radius
            else -> 0.0
        }
    }

    fun isForLogParameter() = type == ExemptionType.PERSONAL_CONVEYANCE.name ||
            type == ExemptionType.YARD_MOVES.name ||
            type == ExemptionType.AGRICULTURE_EXECUTION.name ||
            type == ExemptionType.SHORT_HAUL_EXECUTION.name

    companion object {

        /**
         * Returns (true, null) when the requested type is outside the exclusive set. Otherwise it
         * returns (false, first active exclusive type), which can be the requested type itself
         * when already active. An empty list returns (true, null).
         */
        fun canExceptionBeActivated(
            exception: ExemptionType,
            activeExceptions: List<ExemptionType>
        ): Pair<Boolean, ExemptionType?> {
            val incompatibleExceptions = mutableListOf(
                ExemptionType.SHORT_HAUL,
                ExemptionType.SHORT_HAUL_CONCRETE,
                ExemptionType.AGRICULTURE,
                ExemptionType.YARD_MOVES,
                ExemptionType.PERSONAL_CONVEYANCE,
                ExemptionType.OIL_FIELD
            )

            if(!incompatibleExceptions.contains(exception))
                return Pair(true, null)

            for (activeException in activeExceptions)
                if(incompatibleExceptions.contains(activeException))
                    return Pair(false, activeException)

            return Pair(true, null)
        }
    }
}
