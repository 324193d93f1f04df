/*
 * Gives each exemption note constant its lowercase text value.
 */
package com.brirario.eldlogapi.model

enum class ExemptionNote(val note: String) {
    INVALIDATED("invalidated"), CONCRETE("concrete")
}
