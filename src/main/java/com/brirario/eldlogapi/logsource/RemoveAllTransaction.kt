/*
 * Transaction that deletes every object of every type in the Realm.
 */
package com.brirario.eldlogapi.logsource

import io.realm.Realm

internal object RemoveAllTransaction : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.deleteAll()
    }
}
