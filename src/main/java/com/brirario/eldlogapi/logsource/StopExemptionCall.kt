/*
 * Ends the exemption matching uuid: it sets the end time to now, deactivates it and marks it
 * unsynced, all inside one Realm transaction.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.LogExemption
import com.brirario.eldlogapi.storage.EldRealm

import org.joda.time.DateTime

import java.util.concurrent.Callable

internal class StopExemptionCall(private val uuid: String) : Callable<Boolean> {
    override fun call(): Boolean {
        EldRealm.getDefault().use {
            it.executeTransaction {
                // The query returns a managed object, so fields set inside the transaction are
                // stored without a copy.
                val exemption: LogExemption? = it.where(LogExemption::class.java).equalTo("uuid", uuid).findFirst()
                // An unknown uuid changes nothing, but the call still returns true.
                if (exemption != null) {
                    exemption.toTimestamp = DateTime().toDate()
                    exemption.active = false
                    exemption.synced = false
                }
            }
        }

        return true
    }
}
