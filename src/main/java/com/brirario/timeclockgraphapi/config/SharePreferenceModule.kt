/*
 * Backs PreferenceModule with Android SharedPreferences. Saves use apply, so disk writes are
 * asynchronous. A missing or null stored value yields the given default.
 */
package com.brirario.timeclockgraphapi.config

import android.content.SharedPreferences

class SharePreferenceModule(private val preference: SharedPreferences) : PreferenceModule {
    override fun save(key: String, value: String) {
        preference.edit().putString(key, value).apply()
    }

    override fun getString(key: String, defaultValue: String): String =
        preference.getString(key, defaultValue) ?: defaultValue
}
