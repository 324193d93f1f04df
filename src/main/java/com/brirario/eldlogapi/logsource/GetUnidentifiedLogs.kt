/*
 * Returns every log flagged unidentifiedDriver, oldest first by timestamp, as detached copies.
 * Unlike the other log queries, no kind or state filter is applied here.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.storage.EldRealm
import java.util.concurrent.Callable

/**
 * returns a list of unIdentified logs
 */
object GetUnidentifiedLogs : Callable<List<Log>?> {

    override fun call(): List<Log>? {
        return EldRealm.getDefault().use { realm ->
            realm.where(Log::class.java)
                .equalTo("unidentifiedDriver", true)
                .sort("timestamp")
                .findAll()
                .let { logs ->
                    realm.copyFromRealm(logs)
                }
        }
    }
}
