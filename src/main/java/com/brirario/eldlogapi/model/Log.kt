/*
 * Defines a Realm-stored ELD log entry holding position, odometer, engine hours, speed, duty
 * state, exemption and sync flags, with Gson names for the lat, lng and vehicle_miles fields. Its
 * queries ask the GraphClockAPI time-clock manager for remaining duty and driving minutes at the
 * log's timestamp, and classify the state string against LogState. Every create, exemption and
 * status helper goes through copy, which builds a fresh Log at a new timestamp, clears
 * syncedWithBackend and picks a kind.
 */
package com.brirario.eldlogapi.model

import com.google.gson.annotations.SerializedName
import com.brirario.eldlogapi.util.dummy.normalizeParse
import com.brirario.eldlogapi.util.dummy.normalizedSeconds
import com.brirario.timeclockgraphapi.GraphClockAPI
import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.Minutes
import org.joda.time.Months

/**
 * Every parameter has a default, giving Realm the no-argument constructor it needs; timestamp is
 * the primary key, so two logs normalized to the same second share one key.
 */
open class Log(
        @PrimaryKey var timestamp: Long = DateTime.now().normalizedSeconds().millis,
        var debugTimestamp: String = DateTime(timestamp).normalizedSeconds().normalizeParse(),
        @SerializedName("lat") var latitude: Float = 0f,
        @SerializedName("lng") var longitude: Float = 0f,
        @SerializedName("vehicle_miles") var odometer: Float = 0f, // Odometer value in miles
        var engineHours: Float = 0f,
        var sequenceId: Int = 0,
        var velocity: Int = 0, // Speed in km/h until converted with convertVelocityToMi
        var rawData: String = "",
        var vin: String = "",
        var macAddress: String = "",
        var location: String = "",
        var firmware: String = "",
        var eldConnected: Boolean = false,
        @Index var syncedWithBackend: Boolean = false,
        var unidentifiedDriver: Boolean = false,
        var isFromCarrier: Boolean = false,
        var isStatusChanged: Boolean = false,
        var exemptionType: String = ExemptionType.NONE.name,
        var state: String = LogState.UNKNOWN.name,
        var kind: String = "",
        @Index var dailyLogId: String = "",
        var isManualStatusChangeByUser: Boolean = false,
        var isFromBackend: Boolean = false,
        var distanceTravelled: Float = 0f,
        var guid: String? = null,
        var maxVelocityInMiles: Double? = null,
        var note: String? = null
) : RealmObject() {

    /**
     * The first value is the lower of the duty-window and tower driving minutes, for example 120
     * against 300 gives 120; the second pair holds duty minutes and the lower of duty and
     * driving-window minutes; the third holds the day-start cycle result.
     */
    fun getDrivingAndDutyTime(): Triple<Long, Pair<Long, Long>, Pair<Long, Date>> {
        return try {
            val manager = GraphClockAPI.instance.timeClockManager
            val logTime = DateTime(timestamp)
            val dutyTimeRemaining = manager.getRemainingDutyWindowInMinutes(logTime)
            val drivingWindow = manager.getRemainingDrivingTimeForTowerInMinutes(logTime)

            val remainingDrivingHours = manager.getRemainingDrivingWindowInMinutes(logTime).first

            val availableDrivingTime = if (dutyTimeRemaining < drivingWindow) dutyTimeRemaining else drivingWindow

            val availableDrivingPairTime = if (dutyTimeRemaining < remainingDrivingHours) dutyTimeRemaining else remainingDrivingHours

            val availableOn = manager.checkForDayStartCycleWithDate(logTime)
            return Triple(availableDrivingTime, Pair(dutyTimeRemaining, availableDrivingPairTime), Pair(availableOn.first.toLong(), availableOn.second))
        } catch (e: Exception) {
            Triple(0L, Pair(0L, 0L), Pair(0L, Date()))
        }
    }

    fun readableExemption(): String {
        // The two execution exemptions map to their readable names whatever the state; any other
        // exemption shows only while driving or when it is WELL_WAITING.
        return if (exemptionType.isEmpty()) "" else if (exemptionType == ExemptionType.SHORT_HAUL_EXECUTION.name) {
            ExemptionType.SHORT_HAUL.readableName
        } else if (exemptionType == ExemptionType.AGRICULTURE_EXECUTION.name) {
            ExemptionType.AGRICULTURE.readableName
        } else if (state != LogState.DRIVING.name && exemptionType != ExemptionType.WELL_WAITING.name) "" else ExemptionType.valueOf(exemptionType.toExemptionKey()).readableName
    }

    fun convertVelocityToMi() {
        // Scales in place and truncates toward zero, so 100 becomes 62; each call scales again.
        velocity = (velocity * 0.621371f).toInt()
    }

    fun hasMissingParams(): Boolean {
        // -1 is the marker for a missing reading, compared exactly, and any one such field counts.
        return latitude == -1f || longitude == -1f || odometer == -1f || engineHours == -1f || velocity == -1
    }

    fun isForUserState(): Boolean {
        // valueOf throws when state holds a string that is not a LogState name; the when lists
        // every constant, so it needs no else branch.
        return when (LogState.valueOf(state)) {
            LogState.USER_SCANNED_ELDS,
            LogState.MOTION_START_STOP,
            LogState.DRIVER_CERTIFICATION_RECORDS,
            LogState.DRIVER_LOGOUT,
            LogState.POWER_ON,
            LogState.UNKNOWN,
            LogState.APP_STARTED,
            LogState.NO_INTERNET,
            LogState.ENGINE_ON,
            LogState.ENGINE_OFF,
            LogState.DRIVER_LOGIN,
            LogState.WELL_WAITING,
            LogState.MALFUNCTION -> false
            LogState.OFF_DUTY,
            LogState.ON_DUTY,
            LogState.OFF_DUTY_AG,
            LogState.DRIVING,
            LogState.OFF_DUTY_PC,
            LogState.ON_DUTY_YM,
            LogState.SLEEPER,
            LogState.ON_DUTY_SH -> true
        }
    }

    fun isForUserStateWithEvents(): Boolean {
        // Differs from isForUserState only in treating ENGINE_ON and ENGINE_OFF as true.
        return when (LogState.valueOf(state)) {
            LogState.USER_SCANNED_ELDS,
            LogState.MOTION_START_STOP,
            LogState.DRIVER_CERTIFICATION_RECORDS,
            LogState.DRIVER_LOGOUT,
            LogState.POWER_ON,
            LogState.UNKNOWN,
            LogState.APP_STARTED,
            LogState.DRIVER_LOGIN,
            LogState.WELL_WAITING,
            LogState.NO_INTERNET,
            LogState.MALFUNCTION -> false
            LogState.OFF_DUTY,
            LogState.ON_DUTY,
            LogState.ENGINE_ON,
            LogState.ENGINE_OFF,
            LogState.OFF_DUTY_AG,
            LogState.DRIVING,
            LogState.OFF_DUTY_PC,
            LogState.ON_DUTY_SH,
            LogState.ON_DUTY_YM,
            LogState.SLEEPER -> true
        }
    }

    fun createWith(dateTime: DateTime): Log {
        // Uses copy's default MISSING kind, which becomes REGULAR unless a DEBUG rule applies.
        return copy(dateTime)
    }

    fun createNoRegularWith(dateTime: DateTime): Log {
        // REGULAR_NO_ELD is kept unless one of copy's DEBUG rules overrides it.
        return copy(dateTime, kind = LogKind.REGULAR_NO_ELD.name)
    }

    /**
     * The default timestamp is taken afresh on each call, normalized to seconds.
     */
    fun removeExemption(newTimestamp: DateTime = DateTime.now().normalizedSeconds()): Log {
        return copy(newTimestamp, exemptionToCopy = ExemptionType.NONE.name)
    }

    fun addExemption(newExemptionType: ExemptionType, newTimestamp: DateTime = DateTime.now().normalizedSeconds()): Log {
        return copy(newTimestamp, exemptionToCopy = newExemptionType.name)
    }

    fun updateDriverStatus(newStatus: LogState, newTimestamp: DateTime = DateTime.now().normalizedSeconds()): Log {
        // isStatusChanged on the new log is true only when the requested state name differs from
        // the current one.
        return copy(newTimestamp, state != newStatus.name, stateToCopy = newStatus.name)
    }

    /**
     * syncedWithBackend is forced false, while isManualStatusChangeByUser, maxVelocityInMiles and
     * note fall back to their defaults rather than being copied.
     */
    fun copy(
        timestampToCopy: DateTime,
        statusDiffFromLastOne: Boolean = false,
        exemptionToCopy: String? = null,
        stateToCopy: String? = null,
        kind: String = LogKind.MISSING.name
    ) =
            Log(
                    timestampToCopy.millis, timestampToCopy.normalizeParse(), latitude, longitude, odometer, engineHours,
                    sequenceId, velocity, rawData, vin, macAddress, location, firmware, eldConnected, false, unidentifiedDriver,
                    isFromCarrier, statusDiffFromLastOne, exemptionToCopy ?: exemptionType, stateToCopy ?: state,
                    when {
                        // DEBUG when pastDateFilter lies more than four whole months after the new
                        // timestamp.
                        Months.monthsBetween(timestampToCopy, pastDateFilter).isGreaterThan(Months.FOUR) -> LogKind.DEBUG.name
                        // DEBUG when the new timestamp is at least two whole minutes ahead of now.
                        Minutes.minutesBetween(DateTime.now(), timestampToCopy).isGreaterThan(Minutes.ONE) -> LogKind.DEBUG.name
                        // Only the MISSING default is turned into REGULAR; any other kind passed
                        // in is kept.
                        kind == LogKind.MISSING.name -> LogKind.REGULAR.name
                        else -> kind
                    },
                    dailyLogId, isFromBackend = isFromBackend, distanceTravelled = distanceTravelled, guid = guid
            )
}
