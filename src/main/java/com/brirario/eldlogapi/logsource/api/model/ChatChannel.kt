/*
 * Defines a Realm-stored chat channel keyed by integer id; every parameter has a default, so Realm
 * gets its required no-argument constructor.
 */
package com.brirario.eldlogapi.logsource.api.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ChatChannel(
    @PrimaryKey var id: Int = -1,
    var name: String = "",
    var members: RealmList<ChatContact> = RealmList(),
    var messages: RealmList<ChatMessage> = RealmList(),
    var lastMessage: ChatMessage? = null,
    var unreadCount: Int? = null,
    var profilePic: String? = "",
) : RealmObject()
