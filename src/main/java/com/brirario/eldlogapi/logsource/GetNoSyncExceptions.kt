/*
 * Collects every LogExemption whose synced flag is false and copies them out of Realm. The copies
 * outlive the instance that use closes, and no match yields an empty list.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.LogExemption
import com.brirario.eldlogapi.storage.EldRealm
import java.util.concurrent.Callable

/**
 * returns a list of non-synced logExemptions
 */
internal object GetNoSyncExceptions : Callable<List<LogExemption>?> {

    override fun call(): List<LogExemption>? {
        return EldRealm.getDefault().use { realm ->
            realm.where(LogExemption::class.java)
                .equalTo("synced", false)
                .findAll()
                .let { logs ->
                    realm.copyFromRealm(logs)
                }
        }
    }
}
