/*
 * Callable that runs RemoveAllTransaction on the default Realm, erasing every stored object, and
 * then returns true.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.storage.EldRealm
import java.util.concurrent.Callable

internal object RemoveAllCallable : Callable<Boolean> {

    override fun call(): Boolean {
        EldRealm.getDefault().use {
            it.executeTransaction(RemoveAllTransaction)
        }
        return true
    }
}
