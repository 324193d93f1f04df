/*
 * RxJava function that opens the default Realm and, in one transaction, inserts or updates the
 * daily logs supplied at construction, then returns true.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.DailyLog
import com.brirario.eldlogapi.storage.EldRealm
import rx.functions.Func1

class SaveDailyLogsFunc(
        private val dailyLogs: List<DailyLog>
) : Func1<List<DailyLog>, Boolean> {

    override fun call(dailyLogs: List<DailyLog>): Boolean {
        EldRealm.getDefault().use {
            it.executeTransaction {
                it.copyToRealmOrUpdate(this.dailyLogs)
            }
        }
        return true
    }
}
