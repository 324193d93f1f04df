/*
 * Holds one load's mutable fields, its notes and addresses, and a four-step status workflow.
 * Status values arrive as strings, so callers first map a code such as "Depart" to DEPART with
 * statusFromString and then pass the result to getNextStatus to advance one step.
 */
package com.brirario.my20.models.goload

import java.util.Date

class Load {
    var id: Int? = null
    var customerId: String? = null
    var originLocationId: String = ""
    var destinationLocationId: String = ""
    var length = 0.0
    var weight: Double = 0.0
    var equipmentType: String = ""
    var equipmentGroup: String = ""
    var createdByCompanyId: Int? = null
    var isMaxTemperature: Boolean? = null
    var status: String? = null
    var timing: String? = null
    var createdAt: Date? = null
    /**
     * Starts as an empty list, so notes can be appended without a null check.
     */
    var notes: MutableList<Note> = ArrayList()
    var bidTotal = 0.0
    var createdByUserId: Int? = null
    var distanceMiles: Double? = null
    var totalLoadPrice: Double? = null
    var estimatedPickupDate: Date? = null
    var estimatedDeliveryDate: Date? = null
    var temperature: Int? = null
    var temperatureUnit: String? = null
    var fuelGallons: Double? = null
    var fuelPrice: Double? = null
    var commodity: String? = null
    var originAddress: LoadLocation? = null
    var destinationAddress: LoadLocation? = null
    var weightUnit: String = ""
    var lengthUnit: String = ""

    data class Note(
        val id: Int?, var note: String?, var isPrivate: Boolean,
        var createdByUserId: Int?, var createdAt: Date?, var deletedAt: Date?
    )

    /**
     * code is the string that statusFromString matches; completeName is a longer label.
     */
    enum class Status(val code: String, val completeName: String) {
        ORIGIN("Origin", "Origin - Ready to Load"),
        DEPART("Depart", "Origin - Ready to Depart"),
        DESTINATION("Destination", "Destination - Ready to Unload"),
        COMPLETE("Complete", "Proof of Delivery / Load Complete");
    }

    companion object {
        /**
         * Matches exactly and case-sensitively: "depart", null or any unknown code give null.
         */
        fun statusFromString(status: String?): Status? {
            return when (status) {
                Status.ORIGIN.code -> Status.ORIGIN
                Status.DEPART.code -> Status.DEPART
                Status.DESTINATION.code -> Status.DESTINATION
                Status.COMPLETE.code -> Status.COMPLETE
                else -> null
            }
        }

        /**
         * Steps ORIGIN to DEPART to DESTINATION to COMPLETE; COMPLETE and null both return null,
         * meaning there is no further step.
         */
        fun getNextStatus(status: Status?): Status? {
            return when (status) {
                Status.ORIGIN -> Status.DEPART
                Status.DEPART -> Status.DESTINATION
                Status.DESTINATION -> Status.COMPLETE
                else -> null
            }
        }
    }
}
