/*
 * Empties the Realm by deleting every object of every model class. It holds no state, so a single
 * object serves all callers.
 */
package com.brirario.eldlogapi.logsource

import io.realm.Realm

internal object CleanDbTransaction : Realm.Transaction {
   override fun execute(realm: Realm) {
      realm.deleteAll()
   }
}
