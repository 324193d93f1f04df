/*
 * Writes a list of Violation records to Realm in one transaction, inserting or updating each, then
 * returns true.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Violation
import com.brirario.eldlogapi.storage.EldRealm

import rx.functions.Func1

internal object SaveViolationsFunc : Func1<List<Violation>, Boolean> {
    override fun call(violations: List<Violation>?): Boolean {
        EldRealm.getDefault().use {
            it.executeTransaction { it.copyToRealmOrUpdate(violations) }
        }

        return true
    }
}
