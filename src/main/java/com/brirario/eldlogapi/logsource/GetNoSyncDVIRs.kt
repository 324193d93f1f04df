/*
 * Loads every VehicleInspectionReport whose synced flag is false and returns detached copies,
 * readable after the Realm instance is closed. When nothing matches, the result is an empty list.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport
import com.brirario.eldlogapi.storage.EldRealm
import java.util.concurrent.Callable

/**
 * returns a list of non-synced DVIRs
 */
internal object GetNoSyncDVIRs : Callable<List<VehicleInspectionReport>?> {

    override fun call(): List<VehicleInspectionReport>? {
        return EldRealm.getDefault().use { realm ->
            realm.where(VehicleInspectionReport::class.java)
                .equalTo("synced", false)
                .findAll()
                .let { trips ->
                    realm.copyFromRealm(trips)
                }
        }
    }
}
