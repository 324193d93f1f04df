/*
 * Callable that opens the default Realm and, in one transaction, stores the backend id and url on
 * the image document with the matching uuid.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.form.ImageDocument
import com.brirario.eldlogapi.storage.EldRealm
import io.realm.kotlin.where
import java.util.concurrent.Callable

internal class MarkDocumentAsSyncedCallable(
        private val uuid: String,
        private val backendId: Int,
        private val url: String
) : Callable<Boolean> {

    override fun call(): Boolean {
        EldRealm.getDefault().use {
            it.executeTransaction {
                it.where<ImageDocument>().equalTo("uuid", uuid).findFirst()?.let {
                    it.synced = true
                    it.id = backendId
                    it.url = url
                    it.localPath = null
                }
            }
        }
        // True is returned even when no document matched the uuid.
        return true
    }
}
