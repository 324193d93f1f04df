/*
 * Realm transaction that flags the first inspection report with the given uuid as synced; an
 * unknown uuid leaves the data unchanged.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport
import io.realm.Realm
import io.realm.kotlin.where

internal class MarkDvirAsSyncedTransaction(private val uuid: String) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.where<VehicleInspectionReport>().equalTo("uuid", uuid).findFirst()?.let {
            it.synced = true
        }
    }
}
