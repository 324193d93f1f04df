/*
 * Turns a stored VehicleInspectionReport into a DVIRRequest payload. requestFrom copies the
 * report's scalar fields and passes the vehicle's defects, and each trailer's defects, through
 * getDefectsByCategory. It then looks up the trip linked to the report's uuid to fill tripUuid.
 * Defects leave grouped as one DVIRDefectListRequest per category.
 */
package com.brirario.eldlogapi.model.DVIR.Request

import com.brirario.eldlogapi.logsource.LogLocalDataSource
import com.brirario.eldlogapi.model.DVIR.Defect
import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport
import com.brirario.eldlogapi.model.form.ImageDocument
import java.util.Date

data class DVIRRequest(
    val location: String,
    val odometerReading: String,
    val inspectionTime: Date,
    val lat: String?,
    val lng: String?,
    val type: String,
    val tripUuid: String?,
    val signatureFile: ImageDocument,
    val vehicle: DVIRVehicleRequest,
    val trailers: List<DVIRTrailerRequest>
) {
    companion object {

        fun requestFrom(dvir: VehicleInspectionReport): DVIRRequest {
            // vehicle
            val vehicle = dvir.vehicle
            val vehicleRequest = DVIRVehicleRequest(
                vin = vehicle.vin,
                defects = getDefectsByCategory(vehicle.defects)
            )

            // trailers
            val trailerRequests = dvir.trailers.map {
                DVIRTrailerRequest(
                    trailerNumber = it.trailerNumber,
                    defects = getDefectsByCategory(it.defects)
                )
            }
            // A new LogLocalDataSource is created on each call; if no trip matches the report's
            // uuid, trip is null and tripUuid is sent as null.
            val trip = LogLocalDataSource().tripWithDvirUuid(dvir.uuid)

            return DVIRRequest(
                location = dvir.location,
                odometerReading = dvir.odometerReading,
                inspectionTime = dvir.inspectionTime,
                lat = dvir.lat,
                lng = dvir.lon,
                type = dvir.type,
                tripUuid = trip?.id,
                signatureFile = dvir.signature,
                vehicle = vehicleRequest,
                trailers = trailerRequests
            )
        }

        /**
         * Groups defect names by category in first-seen order, since mutableMapOf keeps insertion
         * order; an empty input gives an empty list.
         */
        private fun getDefectsByCategory(defects: List<Defect>): MutableList<DVIRDefectListRequest> {
            val map = mutableMapOf<String, MutableList<String> >()
            defects.forEach { defect ->
                if (map[defect.category] == null) {
                    map[defect.category] = mutableListOf()
                }
                map[defect.category]?.add(defect.name)
            }

            val list = mutableListOf<DVIRDefectListRequest>()
            // For defects (Brakes, A), (Lights, B), (Brakes, C) this yields Brakes with A and C,
            // then Lights with B; each item gets the fixed string "minor".
            map.forEach { entry ->
                list.add(DVIRDefectListRequest(
                    entry.key,
                    entry.value.map { DVIRDefectItemRequest(it,"minor") }
                ))
            }

            return list
        }
    }
}
