/*
 * Deletes the vehicle inspection report whose uuid matches. With no match nothing is deleted, and
 * with several matches only the first one found is removed.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport
import io.realm.Realm

internal class DeleteDvirTransaction(private val uuid: String) : Realm.Transaction {
   override fun execute(realm: Realm) {
      realm.where(VehicleInspectionReport::class.java).equalTo("uuid", uuid).findFirst()?.deleteFromRealm()
   }
}
