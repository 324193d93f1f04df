/*
 * RxJava function that upserts the given exemption into the default Realm in one transaction and
 * returns true; the Realm closes afterward.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.LogExemption
import com.brirario.eldlogapi.storage.EldRealm
import rx.functions.Func1

internal object SaveExemptionFunc : Func1<LogExemption, Boolean> {

    override fun call(exemption: LogExemption): Boolean {
        EldRealm.getDefault().use {
            it.executeTransaction {
                it.copyToRealmOrUpdate(exemption)
            }
        }
        return true
    }
}
