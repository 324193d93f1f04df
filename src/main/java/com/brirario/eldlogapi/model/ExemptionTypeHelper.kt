/*
 * Wraps toExemptionKey in a companion; Java calls it through Companion.
 */
package com.brirario.eldlogapi.model

class ExemptionTypeHelper {
    companion object {
        fun getExemptionKey(type: String): String {
            return type.toExemptionKey()
        }
    }
}
