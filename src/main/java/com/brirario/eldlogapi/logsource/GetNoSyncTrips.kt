/*
 * Selects every FormTrip whose synced flag is false and returns detached copies, so they remain
 * usable once the Realm instance closes. No match returns an empty list.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.form.FormTrip
import com.brirario.eldlogapi.storage.EldRealm
import java.util.concurrent.Callable

/**
 * returns a list of non-synced trips
 */
internal object GetNoSyncTrips : Callable<List<FormTrip>?> {

    override fun call(): List<FormTrip>? {
        return EldRealm.getDefault().use { realm ->
            realm.where(FormTrip::class.java)
                .equalTo("synced", false)
                .findAll()
                .let { trips ->
                    realm.copyFromRealm(trips)
                }
        }
    }
}
