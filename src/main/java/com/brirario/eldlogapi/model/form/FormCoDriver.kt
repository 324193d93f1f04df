/*
 * A co-driver record stored in Realm, with id as its primary key and Gson mapping the names to
 * snake_case JSON keys.
 */
package com.brirario.eldlogapi.model.form

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class FormCoDriver(
    @PrimaryKey
    var id: Int = -1,
    @SerializedName("first_name")
    var firstName: String = "",
    @SerializedName("last_name")
    var lastName: String = "",
    var email: String = ""
) : RealmObject() {
    /**
     * Joins the names with one space, so a blank name leaves a stray space.
     */
    fun getFullName(): String = "$firstName $lastName"
}
