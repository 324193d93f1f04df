/*
 * Saves a certification log as given, inserting it or replacing the stored log that has the same
 * primary key.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Log
import io.realm.Realm

internal class CreateCertificationLogTransaction(private val log: Log) : Realm.Transaction {
   override fun execute(realm: Realm) {
      realm.copyToRealmOrUpdate(log)
   }
}
