/*
 * Realm transaction run when a trip, matched on its id field, has synced.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.form.FormTrip
import io.realm.Realm
import io.realm.kotlin.where

class MarkTripAsSyncedTransaction(private val uuid: String) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.where<FormTrip>().equalTo("id", uuid).findFirst()?.let {
            // Trips flagged deleted are removed outright; others become synced with the
            // heavy-update flag cleared.
            if (it.isDeleted) {
                it.deleteFromRealm()
            } else {
                it.synced = true
                it.isHeavyUpdate = false
            }
        }
    }
}
