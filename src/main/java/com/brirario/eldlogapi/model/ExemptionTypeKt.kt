/*
 * Turns an exemption display name into the name of its ExemptionType constant, for storing or
 * looking up by key. JvmName makes Java call it as ExemptionTypeKt.toExemptionKey rather than
 * through ExemptionTypeKtKt.
 */
@file:JvmName("ExemptionTypeKt")

package com.brirario.eldlogapi.model

/**
 * Matching is exact and case-sensitive, so "yard moves" comes back unchanged while "Yard Moves"
 * gives "YARD_MOVES".
 */
fun String.toExemptionKey(): String {
    // Input with no match comes back as given, so a string that is already a key, such as
    // "OIL_FIELD", passes through unchanged.
    return when (this) {
        "Yard Moves" -> ExemptionType.YARD_MOVES.name
        "Personal Conveyance" -> ExemptionType.PERSONAL_CONVEYANCE.name
        "Agriculture" -> ExemptionType.AGRICULTURE.name
        "Adverse Weather" -> ExemptionType.ADVERSE_WEATHER.name
        "Adverse Conditions" -> ExemptionType.ADVERSE_WEATHER.name
        "Short Haul" -> ExemptionType.SHORT_HAUL.name
        "Short Haul - Concrete Delivery" -> ExemptionType.SHORT_HAUL_CONCRETE.name
        "Oil Field" -> ExemptionType.OIL_FIELD.name
        "Well Waiting" -> ExemptionType.WELL_WAITING.name
        "Sleeper Berth" -> ExemptionType.SLEEPER_BERTH.name
        "Construction Materials" -> ExemptionType.CONSTRUCTION_MATERIALS.name
        "Water Well Drilling" -> ExemptionType.WATER_WELL_DRILLING.name
        "Split Break" -> ExemptionType.SPLIT_BREAK.name
        "Agriculture Execution" -> ExemptionType.AGRICULTURE_EXECUTION.name
        "Short Haul Execution" -> ExemptionType.SHORT_HAUL_EXECUTION.name
        "Short Haul 2 Hours" -> ExemptionType.SHORT_HAUL_2_HRS.name
        "Overweight" -> ExemptionType.OVERWEIGHT.name
        else -> this
    }
}
