/*
 * Gathers every log whose syncedWithBackend flag is false and whose kind passes validKind. It
 * returns detached copies, so they stay readable after the Realm instance is closed.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.storage.EldRealm
import com.brirario.eldlogapi.util.validKind
import java.util.concurrent.Callable

internal object FindNotSentLogs : Callable<List<Log>> {

    override fun call(): List<Log> {
        return EldRealm.getDefault().use { realm ->
            realm.where(Log::class.java)
                .equalTo("syncedWithBackend", false)
                .validKind()
                .findAll()
                .let { logs ->
                    realm.copyFromRealm(logs)
                }
        }
    }


}
