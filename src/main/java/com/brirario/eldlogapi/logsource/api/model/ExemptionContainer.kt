/*
 * Holds one exemption payload of any ExemptionContent type, such as ExemptionOnRequest or
 * ExemptionOffRequest.
 */
package com.brirario.eldlogapi.logsource.api.model

class ExemptionContainer (
        val exemption: ExemptionContent
)
