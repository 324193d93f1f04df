/*
 * Realm transaction that inserts the trip or replaces the stored trip with the same primary key.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.form.FormTrip
import io.realm.Realm

class SaveDailyLogTripTransaction(
        private val trip: FormTrip
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.copyToRealmOrUpdate(trip)
    }
}
