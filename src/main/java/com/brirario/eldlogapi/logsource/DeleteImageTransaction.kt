/*
 * Deletes the first ImageDocument whose uuid field equals the given value. When findFirst returns
 * null, the transaction does nothing.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.form.ImageDocument
import io.realm.Realm

internal class DeleteImageTransaction(private val uuid: String) : Realm.Transaction {
   override fun execute(realm: Realm) {
      realm.where(ImageDocument::class.java).equalTo("uuid", uuid).findFirst()?.deleteFromRealm()
   }
}
