/*
 * Open holder of six reassignable lists: DailyLog signatures, logs, trips, exceptions of
 * LogExemption, annotations and violations, with no deletion or DVIR lists.
 */
package com.brirario.eldlogapi.logsource.api.model

import com.brirario.eldlogapi.model.Annotation
import com.brirario.eldlogapi.model.DailyLog
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.LogExemption
import com.brirario.eldlogapi.model.Violation
import com.brirario.eldlogapi.model.form.FormTrip

open class MasterSyncResponse(
        var signatures: List<DailyLog>,
        var logs: List<Log>,
        var trips: List<FormTrip>,
        var exceptions: List<LogExemption>,
        var annotations: List<Annotation>,
        var violations: List<Violation>
)
