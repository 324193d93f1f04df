/*
 * Sorts raw point-of-interest type strings into a small set of category buckets through a
 * companion lookup.
 */
package com.brirario.my20.models

data class POICategory(val type: String) {
    enum class CategoryType {
        FUEL, PARKING, RESTING, SCALE, FOOD, DEALER
    }

    companion object {
        fun getCategory(type: String): CategoryType {
            // Matching is exact and case-sensitive. "wash" gives FUEL, while an unknown or
            // differently cased value such as "Truck_Stop" falls to PARKING.
            return when (type) {
                "truck_stop" -> CategoryType.FUEL
                "wash" -> CategoryType.FUEL

                "parking" -> CategoryType.PARKING
                "big_box" -> CategoryType.PARKING

                "rest_area" -> CategoryType.RESTING
                "restaurant" -> CategoryType.FOOD

                "scale" -> CategoryType.SCALE
                "weight_station" -> CategoryType.SCALE

                "dealer" -> CategoryType.DEALER
                else -> CategoryType.PARKING
            }
        }
    }
}
