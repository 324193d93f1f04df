/*
 * Realm transaction that inserts the inspection report, or overwrites the stored one with the same
 * primary key.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport
import io.realm.Realm

class SaveDailyLogDvirTransaction(
        private val dvir: VehicleInspectionReport
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.copyToRealmOrUpdate(dvir)
    }
}
