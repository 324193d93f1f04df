/*
 * Read-only property holding a list of LogExemption records.
 */
package com.brirario.eldlogapi.logsource.api.model

import com.brirario.eldlogapi.model.LogExemption

class ExemptionResponse(
        val exemptions: List<LogExemption>
)
