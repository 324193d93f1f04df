/*
 * Realm-persisted trailer entry holding a trailer number, keyed by a UUID string.
 */
package com.brirario.eldlogapi.model.form

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.UUID

@Suppress("MemberVisibilityCanBePrivate", "unused")
open class TripTrailer(uuid: String = UUID.randomUUID().toString(), number: String = "") : RealmObject() {

    /**
     * Each trailer built without a uuid gets a fresh random one as its key.
     */
    @PrimaryKey
    var uuid: String = uuid
    var number: String = number

}
