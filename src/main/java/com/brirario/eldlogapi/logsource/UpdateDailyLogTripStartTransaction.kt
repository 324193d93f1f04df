/*
 * Moves a trip's start back to an earlier, lower odometer reading and resets its start time,
 * timestamp and sync flag.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.form.FormTrip
import com.brirario.eldlogapi.util.dummy.normalizeParseUtc

import io.realm.Realm

import org.joda.time.DateTime

internal class UpdateDailyLogTripStartTransaction(private val uuid: String,
                                                  private val startOdometer: Double,
                                                  private val startDate: DateTime) : Realm.Transaction {
    override fun execute(realm: Realm?) {
        realm!!.where(FormTrip::class.java).equalTo("id", uuid).findFirst()?.also {
            // Skip missing or zero start odometer readings
            if (!(startOdometer > 0.001)) return

            // This only lowers the start. With a stored startMiles of 120, a reading of 118
            // updates the trip, while 125 leaves it as it is.
            if (startOdometer <= it.startMiles) {
                it.startMiles = startOdometer
                it.startTime = startDate.normalizeParseUtc()
                it.dateTimestamp = startDate.millis
                it.synced = false
            }

            // The copy runs even when nothing changed.
            realm.copyToRealmOrUpdate(it)
        }
    }
}
