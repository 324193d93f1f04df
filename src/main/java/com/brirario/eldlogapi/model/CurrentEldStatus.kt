/*
 * Realm row whose primary key defaults to 1 and holds an EldStatus name, which starts as
 * NOT_CONNECTED.
 */
package com.brirario.eldlogapi.model

import com.brirario.eldlogapi.eldconnection.model.EldStatus
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class CurrentEldStatus(
    @PrimaryKey
    var id: Int = 1,
    var state: String = EldStatus.NOT_CONNECTED.name
) : RealmObject()
