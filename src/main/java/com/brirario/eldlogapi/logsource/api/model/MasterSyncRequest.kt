/*
 * Bundles thirteen lists: logs, trips and trips to delete, exceptions, annotations and annotations
 * to delete, violations, DVIRs, unidentified logs, approved and rejected GUIDs, driving events and
 * malfunction reports. Every list is required because none has a default.
 */
package com.brirario.eldlogapi.logsource.api.model

import com.brirario.eldlogapi.eldconnection.MalfunctionReport
import com.brirario.eldlogapi.model.Annotation
import com.brirario.eldlogapi.model.DVIR.Request.DVIRRequest
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.LogExemption
import com.brirario.eldlogapi.model.Violation
import com.brirario.eldlogapi.model.form.FormTrip
import com.brirario.eldlogapi.service.DrivingEventRequest

/**
 * The first eight properties are var and can be replaced after construction, while the last five
 * are val and fixed.
 */
open class MasterSyncRequest(
        var logs: List<Log>,
        var trips: List<FormTrip>,
        var tripsToDelete: List<FormTrip>,
        var exceptions: List<LogExemption>,
        var annotations: List<Annotation>,
        var annotationsToDelete: List<Annotation>,
        var violations: List<Violation>,
        var dvirs: List<DVIRRequest>,
        val unidentifiedLogs: List<Log>,
        val udrGuidsApproved: List<String>,
        val udrGuidsRejected: List<String>,
        val drivingEvents: List<DrivingEventRequest>,
        val malfunctionReport: List<MalfunctionReport>
)
