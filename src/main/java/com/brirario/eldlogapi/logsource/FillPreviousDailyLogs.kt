package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.storage.EldRealm
import java.util.concurrent.Callable

/**
 * runs the fill transaction for each day of the last 16 days
 */
object FillPreviousDailyLogs : Callable<Boolean> {

    override fun call(): Boolean {
        // Days run in separate transactions, so days already filled stay committed if a later day
        // throws.
        EldRealm.getDefault().use { realm ->
            for (day in 0..15) {
                realm.executeTransaction(FillPreviousDailyLogsTransaction(day))
            }
        }

        return true
    }
}
