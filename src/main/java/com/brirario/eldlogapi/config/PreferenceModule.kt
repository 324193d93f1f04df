/*
 * Contract for a key-value store: typed save and get by key, accessors for the last chat sync time
 * and the driving characteristics, and two resets.
 */
package com.brirario.eldlogapi.config

import com.brirario.eldlogapi.model.CurrentDriveCharacteristics
import org.joda.time.DateTime

interface PreferenceModule {

    fun save(key: String, value: String)

    fun save(key: String, value: Int)

    fun getInt(key: String, defaultValue: Int): Int

    /**
     * Callers that omit the default get "", and implementations inherit this default.
     */
    fun getString(key: String, defaultValue: String = ""): String

    fun updateLastChatSync(date: DateTime)

    fun lastChatSync(): DateTime?

    fun removePreviousData()

    /**
     * Clears a narrower set of data than removePreviousData.
     */
    fun removeEldData()

    fun updateDrivingCharacteristics(driving: CurrentDriveCharacteristics?)

    fun currentDrivingCharacteristics(): CurrentDriveCharacteristics?
}
