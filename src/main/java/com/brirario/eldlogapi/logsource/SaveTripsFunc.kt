/*
 * Stores FormTrip records in Realm after filling in each trip's dateTimestamp from its startTime.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.form.FormTrip
import com.brirario.eldlogapi.storage.EldRealm
import com.brirario.eldlogapi.util.dummy.iso8601FormatterUtc

import rx.functions.Func1

internal object SaveTripsFunc : Func1<List<FormTrip>, Boolean> {
    override fun call(tripsToSave: List<FormTrip>?): Boolean {
        EldRealm.getDefault().use {
            // The loop variable shadows the Realm's it, so each trip gets the millis of its parsed
            // startTime. A null list fails here, before any write.
            for (it: FormTrip in tripsToSave!!) it.dateTimestamp = it.startTime.iso8601FormatterUtc().millis

            it.executeTransaction { it.copyToRealmOrUpdate(tripsToSave) }
        }

        return true
    }
}
