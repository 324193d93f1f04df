/*
 * Lists exemption kinds, each with a display name and a short code; toExemptionKey maps display
 * names back to these constant names.
 */
package com.brirario.eldlogapi.model

enum class ExemptionType(val readableName: String, val shortName: String) {
    NONE("", ""),
    YARD_MOVES("Yard Moves", "YM"),
    PERSONAL_CONVEYANCE("Personal Conveyance", "PC"),
    AGRICULTURE("Agriculture", "AG"),
    /**
     * The readable name is Adverse Conditions, not Adverse Weather; toExemptionKey maps both
     * strings here.
     */
    ADVERSE_WEATHER("Adverse Conditions", "AC"),
    SHORT_HAUL("Short Haul", "SH"),
    SHORT_HAUL_CONCRETE("Short Haul - Concrete Delivery", "SHC"),
    /**
     * Shares the short code OF with OIL_FIELD, so shortName cannot identify a single constant.
     */
    WELL_WAITING("Well Waiting", "OF"),
    SHORT_HAUL_2_HRS("Short Haul 2 Hours", "16H"),
    OIL_FIELD("Oil Field", "OF"),
    SPLIT_BREAK("Split Break", ""),
    SLEEPER_BERTH("Sleeper Berth", ""),
    SHORT_HAUL_EXECUTION("Short Haul Execution", "SHE"),
    AGRICULTURE_EXECUTION("Agriculture Execution", "AGE"),
    OVERWEIGHT("Overweight", "OS/OW"),
    CONSTRUCTION_MATERIALS("Construction Materials", "CM"),
    WATER_WELL_DRILLING("Water Well Drilling", "WWD");

}
