/*
 * Declares string save and read operations for settings, plus constants naming the preference file
 * and an alert-hours key.
 */
package com.brirario.timeclockgraphapi.config

const val PREFERENCE_NAME = "brirario.timeclockgraphapi.config"
const val CURRENT_HOS_ALERTS_HOURS = "brirario.timeclockgraphapi.config.CURRENT_HOS_ALERTS_HOURS"

interface PreferenceModule {
    fun save(key: String, value: String)
    fun getString(key: String, defaultValue: String = ""): String
}
