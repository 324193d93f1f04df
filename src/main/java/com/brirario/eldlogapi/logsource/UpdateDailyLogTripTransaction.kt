/*
 * Extends a trip's end to a higher or equal odometer reading, resetting its end time and sync
 * flag.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.form.FormTrip
import com.brirario.eldlogapi.util.dummy.normalizeParseUtc

import io.realm.Realm

import org.joda.time.DateTime

internal class UpdateDailyLogTripTransaction(private val uuid: String,
                                             private val endOdometer: Double,
                                             private val endDate: DateTime) : Realm.Transaction {
    override fun execute(realm: Realm?) {
        realm!!.where(FormTrip::class.java).equalTo("id", uuid).findFirst()?.also {
            // This only raises the end. With a stored endMiles of 200, a reading of 205 updates
            // the trip, while 195 is ignored. Zero readings are not filtered here, and
            // dateTimestamp is left untouched.
            if (endOdometer >= it.endMiles) {
                it.endMiles = endOdometer
                it.endTime = endDate.normalizeParseUtc()
                it.synced = false
            }

            realm.copyToRealmOrUpdate(it)
        }
    }
}
