/*
 * Writes a list of LogExemption records to Realm in one transaction, inserting new ones and
 * updating existing ones, then returns true.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.LogExemption
import com.brirario.eldlogapi.storage.EldRealm

import rx.functions.Func1

internal object SaveExceptionsFunc : Func1<List<LogExemption>, Boolean> {
    override fun call(exceptions: List<LogExemption>?): Boolean {
        EldRealm.getDefault().use {
            it.executeTransaction { it.copyToRealmOrUpdate(exceptions) }
        }

        return true
    }
}
