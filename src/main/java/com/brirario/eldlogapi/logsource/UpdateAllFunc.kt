/*
 * Writes the daily logs and logs held in the response given at construction; the list passed to
 * call is only checked for null.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.logsource.api.model.DailyLogResponse
import com.brirario.eldlogapi.storage.EldRealm

import rx.functions.Func1

internal class UpdateAllFunc(private val response: List<DailyLogResponse>?)
    : Func1<List<DailyLogResponse>?, Boolean> {
    override fun call(list: List<DailyLogResponse>?): Boolean {
        // A null incoming list returns false before Realm is opened.
        list ?: return false

        EldRealm.getDefault().use {
            it.executeTransaction {
                // A null constructor response writes nothing, yet true is still returned.
                response?.forEach { dailyLogResponse: DailyLogResponse ->
                    it.copyToRealmOrUpdate(dailyLogResponse.dailyLogs)
                    it.copyToRealmOrUpdate(dailyLogResponse.logs)
                }
            }
        }

        return true
    }
}
