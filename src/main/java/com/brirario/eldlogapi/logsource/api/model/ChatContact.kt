/*
 * Defines a Realm-stored chat contact keyed by integer id, with optional last name and image.
 */
package com.brirario.eldlogapi.logsource.api.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ChatContact(
    var firstName: String = "",
    var lastName: String? = null,
    @PrimaryKey var id: Int = -1,
    var profileImage: String? = null,
) : RealmObject() {
    companion object {
        /**
         * Constant image URL, readable without an instance.
         */
        const val defaultImagePic =
            "https://avatars.example/assets/images/avatars/profile.jpg"
    }
}
