/*
 * Data class carrying one non-null limitDate, held as a plain string.
 */
package com.brirario.my20.models

data class ShowWarningFWUpdateEvent(
    val limitDate: String
)
