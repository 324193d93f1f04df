/*
 * Realm transaction that soft-deletes a trip by flagging it deleted; the uuid is matched against
 * the trip's id field.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.form.FormTrip
import io.realm.Realm
import io.realm.kotlin.where

class MarkTripAsDeletedTransaction(private val uuid: String) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.where<FormTrip>().equalTo("id", uuid).findFirst()?.let {
            it.isDeleted = true
        }
    }
}
