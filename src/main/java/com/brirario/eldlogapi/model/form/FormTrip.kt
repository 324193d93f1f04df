/*
 * A trip form stored in Realm, which Gson maps to snake_case JSON keys, holding vehicle, odometer,
 * time, co-driver, inspection and shipping-document fields. isReadyToBeSent checks the shipping
 * documents against a collection shared in LogModuleManager, so repeated calls can return
 * different answers.
 */
package com.brirario.eldlogapi.model.form

import com.google.gson.annotations.SerializedName
import com.brirario.eldlogapi.LogModuleManager
import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport
import com.brirario.eldlogapi.util.dummy.normalizeParseUtc
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.File
import java.util.UUID
import org.joda.time.DateTime

/**
 * Every parameter has a default, which gives Realm its no-argument constructor; a new trip gets a
 * random UUID id and a start time taken from the current moment.
 */
open class FormTrip(
    @SerializedName("id")
    @PrimaryKey
    var id: String = UUID.randomUUID().toString(),
    var vin: String = "",
    @SerializedName("truck_number")
    var truckNumber: String = "",
    @SerializedName("start_odometer_in_miles")
    var startMiles: Double = 0.0,
    @SerializedName("end_odometer_in_miles")
    var endMiles: Double = 0.0,
    @SerializedName("start_time")
    var startTime: String = DateTime.now().normalizeParseUtc(),
    @SerializedName("end_time")
    var endTime: String? = null,
    @SerializedName("trailers")
    var trailers: String = "",
    @SerializedName("co_driver")
    var coDriver: FormCoDriver? = null,
    @SerializedName("mac_address")
    var macAddress: String? = "",
    @SerializedName("date")
    var dateTimestamp: Long = 0,
    var isDeleted: Boolean = false,
    var isHeavyUpdate: Boolean = false,
    @SerializedName("shipping_documents")
    var shippingDocuments: RealmList<ImageDocument> = RealmList(),
    @SerializedName("pre_trip_dvir")
    var preTripDvir: VehicleInspectionReport? = null,
    @SerializedName("post_trip_dvir")
    var postTripDvir: VehicleInspectionReport? = null,
    var synced: Boolean = true
) : RealmObject() {

    fun isReadyToBeSent(): Boolean {
        shippingDocuments.forEach {
            // The first unsynced document with a non-empty local file decides the result
            if (it.synced) return@forEach
            try {
                val path = it.localPath
                // File.length is 0 for a missing file, so missing and empty files are skipped; a
                // null localPath throws here and the catch skips that document.
                if (File(path!!).length() < 1) return@forEach
            } catch (exception: Exception) {
                return@forEach
            }
            // After it has been seen more than 3 times, send it anyway
            val count = LogModuleManager.docsNotReadyToBeSent.count { docUuid ->
                docUuid == it.uuid
            }
            // Trace: calls one to four find counts 0 to 3, record the uuid and return false; the
            // fifth call finds 4 and returns true without recording it again.
            if (count > 3) {
                return true
            }
            LogModuleManager.docsNotReadyToBeSent.add(it.uuid)
            return false
        }
        // Also reached when there are no documents, or when every document was synced or skipped.
        return true
    }
}
