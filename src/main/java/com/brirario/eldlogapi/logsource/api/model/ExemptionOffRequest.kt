/*
 * Exemption payload whose toTimestamp defaults to the current time, as formatted by
 * normalizeParseUtc.
 */
package com.brirario.eldlogapi.logsource.api.model

import com.brirario.eldlogapi.util.dummy.normalizeParseUtc
import org.joda.time.DateTime

class ExemptionOffRequest (
        val toTimestamp: String = DateTime().normalizeParseUtc()
) : ExemptionContent
