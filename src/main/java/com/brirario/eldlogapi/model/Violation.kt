/*
 * Stores one violation record as a Realm object holding its time, duty-day start, Int type code,
 * location and sync flag. The companion's Type enum pairs each kind with that Int code, and
 * violationDescription maps a Type to display text.
 */
package com.brirario.eldlogapi.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date
import java.util.UUID

/**
 * Violation Data Class
 *
 * Violation model for storing in DB.
 *
 */

open class Violation(
    uuid: String = UUID.randomUUID().toString(),
    violationTime: Date = Date(),
    startOfDutyDay: Date = Date(),
    type: Int = 0,
    lat: Double = 0.0,
    lon: Double = 0.0,
    synced: Boolean = true
) : RealmObject() {
    /**
     * Defaults to a fresh random UUID, so rows built with the default get distinct keys.
     */
    @PrimaryKey
    var uuid: String = uuid

    var violationTime: Date = violationTime

    var startOfDutyDay: Date = startOfDutyDay

    /**
     * Holds a plain Int code, and the default 0 matches DAILY_DRIVING_LIMIT.
     */
    var type: Int = type

    var lat: Double = lat

    var lon: Double = lon

    var synced: Boolean = synced

    companion object {
        //region - enums -
        enum class Type(val code: Int) {
            DAILY_DRIVING_LIMIT(0),
            DRIVING_WINDOW_LIMIT(1),
            CONTINUOUS_DRIVING(2),
            WEEKLY_ON_DUTY_LIMIT(3)
        }
        //endregion

        //region - utility methods -
        fun violationDescription(type: Type): String {
            // This when has no else branch, so adding a Type constant won't compile until it gets
            // its text here.
            return when (type) {
                Type.DAILY_DRIVING_LIMIT -> "Daily driving limit"
                Type.DRIVING_WINDOW_LIMIT -> "Daily driving window"
                Type.CONTINUOUS_DRIVING -> "Driving without break"
                Type.WEEKLY_ON_DUTY_LIMIT -> "Cycle hours limit"
            }
        }
        //endregion
    }
}
