/*
 * RxJava function that inserts or updates a log in the default Realm and returns the sequenceId
 * read from the passed-in log.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.storage.EldRealm
import rx.functions.Func1

internal object SaveLogFunc : Func1<Log, Int> {

    override fun call(log: Log): Int {
        EldRealm.getDefault().use {
            it.executeTransaction {
                it.copyToRealmOrUpdate(log)
            }
        }
        return log.sequenceId
    }
}
