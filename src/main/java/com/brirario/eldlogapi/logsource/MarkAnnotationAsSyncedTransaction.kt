/*
 * Marks one Annotation, found by id, as synced, or removes it if it is flagged deleted. Nothing
 * happens when no row matches.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Annotation
import io.realm.Realm

class MarkAnnotationAsSyncedTransaction(private val uuid: String) : Realm.Transaction {

    /**
     * This must run inside a write transaction, as executeTransaction provides.
     */
    override fun execute(realm: Realm) {
        val annotation = realm.where(Annotation::class.java)
            .equalTo("id", uuid).findFirst()

        annotation?.let {
            if (it.isDeleted) {
                it.deleteFromRealm()
            } else {
                it.synced = true
            }
        }
    }
}
