/*
 * Queries every ImageDocument still flagged synced false and returns unmanaged copies. Callers can
 * hold them after the Realm instance closes, and an empty match gives an empty list.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.form.ImageDocument
import com.brirario.eldlogapi.storage.EldRealm
import java.util.concurrent.Callable

/**
 * returns a list of non-synced images
 */
internal object GetNoSyncImages : Callable<List<ImageDocument>?> {

    override fun call(): List<ImageDocument>? {
        return EldRealm.getDefault().use { realm ->
            realm.where(ImageDocument::class.java)
                .equalTo("synced", false)
                .findAll()
                .let { images ->
                    realm.copyFromRealm(images)
                }
        }
    }
}
