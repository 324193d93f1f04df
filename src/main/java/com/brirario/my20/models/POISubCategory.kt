package com.brirario.my20.models

import com.brirario.my20.R

data class POISubCategory(
    val type: String,
    var iconResId: Int
) {

    // Sub-categories are equal when their type matches, regardless of icon
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (type != (other as POISubCategory).type) return false

        return true
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    companion object {

        // Looks up the drawable named "map_<subcategory>", falling back to the default marker
        fun iconResourceIdForSubCategory(subcategory: String): Int {

            try {
                // The drawable is found by name at runtime, e.g. "fuel" resolves map_fuel.
                val iconRestField = R.drawable::class.java.getField("map_$subcategory")
                return iconRestField.getInt(null)
            } catch (e: Exception) {
                return R.drawable.map_default
            }
        }
    }

}
