/*
 * Builds a trip request from a FormTrip, computing every property once when the object is
 * constructed. Shipping documents are turned into ShippingDocumentRequest items, and notes is
 * always an empty string.
 */
package com.brirario.eldlogapi.logsource.api.model

import com.brirario.eldlogapi.model.form.FormTrip
import com.brirario.eldlogapi.model.form.ImageDocument
import com.brirario.eldlogapi.util.dummy.shortFormatterBackwarss
import org.joda.time.DateTime

class TripRequest(formTrip: FormTrip) {

    val notes: String = ""

    val uuid: String? = formTrip.id

    /**
     * dateTimestamp is wrapped in a Joda DateTime and printed with shortFormatterBackwarss, so the
     * date pattern comes entirely from that formatter.
     */
    val date: String = shortFormatterBackwarss.print(DateTime(formTrip.dateTimestamp))

    val vin: String = formTrip.vin
    val startOdometerMiles: Double? = formTrip.startMiles
    val endOdometerMiles: Double? = formTrip.endMiles
    val macAddress: String? = formTrip.macAddress
    val coDriverId: Int? = formTrip.coDriver?.id

    val tripStartTime: String? = formTrip.startTime
    val tripEndTime: String? = formTrip.endTime

    val shippingDocuments: List<ShippingDocumentRequest> =
        formTrip.shippingDocuments.map { ShippingDocumentRequest().fill(it) }

    val trailers: String = formTrip.trailers

    class ShippingDocumentRequest {
        var documentId = 0
        var text = ""

        /**
         * Fills the fields and returns the same instance, so the map call above can build and fill
         * each item in one expression.
         */
        fun fill(document: ImageDocument): ShippingDocumentRequest {
            documentId = document.id
            text = document.notes
            return this
        }
    }

}
