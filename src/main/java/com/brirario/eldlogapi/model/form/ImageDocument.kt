/*
 * An image stored in Realm and keyed by a random UUID; synced defaults to true, and FormTrip reads
 * localPath only for documents where synced is false.
 */
package com.brirario.eldlogapi.model.form

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class ImageDocument(
    @PrimaryKey
    var uuid: String = UUID.randomUUID().toString(),
    var id: Int = 0,
    @SerializedName("image")
    var url: String? = null,
    var localPath: String? = null,
    @SerializedName("text")
    var notes: String = "",
    @SerializedName("file")
    var file: String? = null,
    var synced: Boolean = true
) : RealmObject()
