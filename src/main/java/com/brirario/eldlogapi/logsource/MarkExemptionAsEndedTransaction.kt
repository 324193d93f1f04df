/*
 * Realm transaction that ends an exemption found by uuid: it stamps the end time, deactivates it
 * and sets its notes.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.LogExemption
import io.realm.Realm
import io.realm.kotlin.where
import org.joda.time.DateTime

internal class MarkExemptionAsEndedTransaction(private val uuid: String, private val date: DateTime,
                                               private val notes: String?) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.where<LogExemption>().equalTo("uuid", uuid).findFirst()?.let {
            it.toTimestamp = date.toDate()
            it.active = false
            // Ending resets synced to false, so the change counts as not yet synced.
            it.synced = false
            it.notes = notes
        }
    }
}
