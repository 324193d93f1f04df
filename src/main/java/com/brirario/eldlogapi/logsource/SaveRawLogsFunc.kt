/*
 * Writes Log records to Realm as they arrive, in one transaction, inserting or updating each;
 * unlike SaveLogsFunc it changes no flags.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.storage.EldRealm

import rx.functions.Func1

internal object SaveRawLogsFunc : Func1<List<Log>, Boolean> {
    override fun call(logsToSave: List<Log>?): Boolean {
        EldRealm.getDefault().use {
            it.executeTransaction { it.copyToRealmOrUpdate(logsToSave) }
        }

        return true
    }
}
