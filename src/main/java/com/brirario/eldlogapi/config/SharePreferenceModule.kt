/*
 * Implements PreferenceModule on Android SharedPreferences. Each write opens its own editor and
 * commits it with apply(). Dates are stored as strings through the UTC helpers. Driving
 * characteristics are spread over four string keys, and an empty LAST_UPDATE value means none is
 * stored. The resets blank most keys to "" instead of removing them, so getString then returns ""
 * rather than the caller's default.
 */
package com.brirario.eldlogapi.config

import android.content.SharedPreferences
import com.brirario.eldlogapi.model.CurrentDriveCharacteristics
import com.brirario.eldlogapi.util.dummy.normalizeDateUtc
import com.brirario.eldlogapi.util.dummy.normalizeParseUtc
import org.joda.time.DateTime

/**
 * Every key below starts with this prefix, e.g. brirario.eldlogapi.config.CURRENT_VIN.
 */
const val PREFERENCE_NAME = "brirario.eldlogapi.config"
/**
 * Every key is namespaced under PREFERENCE_NAME, so the keys can share one preferences file with
 * other data without clashing.
 */
const val CURRENT_TIMEZONE_ID = "$PREFERENCE_NAME.CURRENT_TIMEZONE_ID"
const val CURRENT_EMAIL = "$PREFERENCE_NAME.CURRENT_EMAIL"
const val CURRENT_TOKEN = "$PREFERENCE_NAME.CURRENT_TOKEN"
const val CURRENT_VIN = "$PREFERENCE_NAME.CURRENT_VIN"
const val CURRENT_CONNECTED_MAC = "$PREFERENCE_NAME.CURRENT_CONNECTED_MAC"
const val ODOMETER_ACUM = "$PREFERENCE_NAME.ODOMETER_ACUM"
const val ODOMETER_DAILY_FIRST_READ = "$PREFERENCE_NAME.ODOMETER_DAILY_FIRST_READ"
const val ODOMETER_DAILY_LAST_READ = "$PREFERENCE_NAME.ODOMETER_DAILY_LAST_READ"
const val ODOMETER_READ_TIMESTAMP = "$PREFERENCE_NAME.ODOMETER_READ_TIMESTAMP"
const val DRIVING_CHARACTERISTICS_LAST_UPDATE = "$PREFERENCE_NAME.DRIVING_CHARACTERISTICS_LAST_UPDATE"
const val DRIVING_CHARACTERISTICS_ODOMETER = "$PREFERENCE_NAME.DRIVING_CHARACTERISTICS_ODOMETER"
const val DRIVING_CHARACTERISTICS_VIN = "$PREFERENCE_NAME.DRIVING_CHARACTERISTICS_VIN"
const val DRIVING_CHARACTERISTICS_VELOCITY = "$PREFERENCE_NAME.DRIVING_CHARACTERISTICS_VELOCITY"
const val LAST_CHAT_SYNC = "$PREFERENCE_NAME.LAST_CHAT_SYNC"
const val CARRIER_ID = "$PREFERENCE_NAME.CARRIER_ID"
const val LAST_VIN_READ = "$PREFERENCE_NAME.LAST_VIN_READ"

class SharePreferenceModule(
    private val preference: SharedPreferences
) : PreferenceModule {
    /**
     * apply() updates the in-memory values at once and writes them to disk in the background, so a
     * read that follows sees the new value.
     */
    override fun save(key: String, value: String) = preference.edit().putString(
        key,
        value
    ).apply()

    override fun save(key: String, value: Int) = preference.edit().putInt(
        key,
        value
    ).apply()

    override fun getInt(key: String, defaultValue: Int) = preference.getInt(key, defaultValue)

    /**
     * The platform getString is nullable, so the default is applied a second time to keep the
     * return type non-null.
     */
    override fun getString(key: String, defaultValue: String) = preference.getString(key, defaultValue) ?: defaultValue

    override fun removeEldData() {
        preference.edit().putString(CURRENT_CONNECTED_MAC, "").apply()
        preference.edit().putString(CURRENT_VIN, "").apply()
    }

    override fun updateLastChatSync(date: DateTime) {
        preference.edit().putString(LAST_CHAT_SYNC, date.normalizeParseUtc()).apply()
    }

    override fun lastChatSync(): DateTime? {
        // The result is null when the key was never written or was removed by removePreviousData.
        // The inner return leaves the function with the same value the let would yield.
        return preference.getString(LAST_CHAT_SYNC, null)?.let {
            return it.normalizeDateUtc()
        }
    }

    /**
     * LAST_CHAT_SYNC is removed rather than blanked, so lastChatSync() returns null instead of
     * parsing "". The driving characteristics keys are not touched here.
     */
    override fun removePreviousData() {
        preference.edit().putString(CURRENT_CONNECTED_MAC, "").apply()
        preference.edit().putString(CURRENT_VIN, "").apply()
        preference.edit().putString(ODOMETER_DAILY_FIRST_READ, "").apply()
        preference.edit().putString(ODOMETER_DAILY_LAST_READ, "").apply()
        preference.edit().putString(LAST_VIN_READ, "").apply()
        preference.edit().putString(ODOMETER_READ_TIMESTAMP, "").apply()
        preference.edit().remove(LAST_CHAT_SYNC).apply()
    }

    /**
     * A null argument blanks only LAST_UPDATE. The other three keys keep their old values, but
     * currentDrivingCharacteristics ignores them once the marker is empty.
     */
    override fun updateDrivingCharacteristics(driving: CurrentDriveCharacteristics?) = if (driving == null) {
        preference.edit().putString(DRIVING_CHARACTERISTICS_LAST_UPDATE, "").apply()
    } else {
        // lastUpdate is stored as epoch milliseconds in text form and is read back with toLong().
        preference.edit().putString(DRIVING_CHARACTERISTICS_LAST_UPDATE, driving.lastUpdate.millis.toString()).apply()
        preference.edit().putString(DRIVING_CHARACTERISTICS_ODOMETER, driving.odometer.toString()).apply()
        preference.edit().putString(DRIVING_CHARACTERISTICS_VIN, driving.vin.toString()).apply()
        preference.edit().putString(DRIVING_CHARACTERISTICS_VELOCITY, driving.velocity.toString()).apply()
    }

    /**
     * The four values are read back from text. For example, an odometer "12.5" becomes 12.5f and a
     * velocity "60" becomes 60. A non-numeric stored value makes the parse throw
     * NumberFormatException. updateDrivingCharacteristics writes all four keys together, which
     * keeps them parseable.
     */
    override fun currentDrivingCharacteristics(): CurrentDriveCharacteristics? = when (val update = preference.getString(DRIVING_CHARACTERISTICS_LAST_UPDATE, "") ?: "") {
        "" -> null
        else -> CurrentDriveCharacteristics(
            DateTime(update.toLong()),
            (preference.getString(DRIVING_CHARACTERISTICS_ODOMETER, "") ?: "").toFloat(),
            preference.getString(DRIVING_CHARACTERISTICS_VIN, "") ?: "",
            (preference.getString(DRIVING_CHARACTERISTICS_VELOCITY, "") ?: "").toInt()
        )
    }
}
