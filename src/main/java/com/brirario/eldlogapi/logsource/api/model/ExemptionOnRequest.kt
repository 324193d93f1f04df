/*
 * Exemption payload with a kind and nullable coordinates; fromTimestamp defaults to now via
 * normalizeParseUtc, but because lat and lng follow without defaults, omitting it needs named
 * arguments.
 */
package com.brirario.eldlogapi.logsource.api.model

import com.brirario.eldlogapi.util.dummy.normalizeParseUtc
import org.joda.time.DateTime

class ExemptionOnRequest (
        val kind: String,
        val fromTimestamp: String = DateTime().normalizeParseUtc(),
        val lat: Double?,
        val lng: Double?
) : ExemptionContent
