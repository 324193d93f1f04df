/*
 * Realm transaction that inserts the daily log or replaces the stored one sharing its primary key.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.DailyLog
import io.realm.Realm

class SaveDailyLogTransaction(
        private val dailyLog: DailyLog
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.copyToRealmOrUpdate(dailyLog)
    }
}
