/*
 * Inserts the given log in one Realm transaction, replacing any stored log that has the same
 * primary key.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Log
import io.realm.Realm

internal class AddLogWithNewStatusTransaction(private val maxLog: Log) : Realm.Transaction {
   override fun execute(realm: Realm) {
      realm.copyToRealmOrUpdate(maxLog)
   }
}
