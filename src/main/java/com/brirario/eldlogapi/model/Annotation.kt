/*
 * Realm-stored note covering a from/to time range with an optional location and coordinates; its
 * id is serialized as "guid". The duration property measures the range in whole minutes.
 */
package com.brirario.eldlogapi.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date
import java.util.UUID
import org.joda.time.DateTime
import org.joda.time.Duration

open class Annotation : RealmObject() {
    @PrimaryKey
    @SerializedName("guid")
    var id: String = UUID.randomUUID().toString()
    var fromTimestamp: Date? = null
    var toTimestamp: Date? = null
    var note: String? = null
    var location: String? = null
    var lat: Double? = null
    var lng: Double? = null
    var synced: Boolean = true
    var isDeleted: Boolean = false

    val duration: Duration
        get() {
            // Both ends drop their seconds and the end gains one second, so 10:00:45 to 10:05:30
            // gives 10:00:00 to 10:05:01, which is 5 minutes 1 second.
            val start = DateTime(fromTimestamp).let { it.minusSeconds(it.secondOfMinute) }
            val end = DateTime(toTimestamp).let { it.minusSeconds(it.secondOfMinute).plusSeconds(1) }

            return Duration(start, end)
        }

    object Field {
        val FROM_TIMESTAMP = "fromTimestamp"
        val TO_TIMESTAMP = "toTimestamp"
        var ID = "id"
    }
}
