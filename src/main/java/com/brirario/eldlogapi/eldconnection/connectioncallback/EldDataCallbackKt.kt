/*
 * Top-level helpers for the data callback: the driving-mode threshold, destructuring of buffer
 * records into start and end sequence, and classification of cached records.
 */
@file:JvmName("EldDataCallbackKt")

package com.brirario.eldlogapi.eldconnection.connectioncallback

import com.iosix.eldblelib.EldBufferRecord
import com.iosix.eldblelib.EldCachedDataRecord
import com.iosix.eldblelib.EldCachedDataRecordTypes
import com.iosix.eldblelib.EldCachedEngineoffRecord
import com.iosix.eldblelib.EldCachedEngineonRecord
import com.iosix.eldblelib.EldCachedPeriodicRecord
import com.iosix.eldblelib.EldCachedPoweronRecord
import com.brirario.eldlogapi.model.LogState

import org.joda.time.DateTime

const val BASE_LOG_AMOUNT = 1
const val DRIVING_MODE_MAX = 5

/**
 * Lets a buffer record be destructured as val (start, end).
 */
operator fun EldBufferRecord.component1() = startSeqNo
operator fun EldBufferRecord.component2() = endSeqNo

var lastConnectionDate: DateTime? = null

/**
 * True for the periodic subclass and for records typed NONE or PERIODIC.
 */
fun EldCachedDataRecord.isPeriodicRecord() = this is EldCachedPeriodicRecord ||
        recType == EldCachedDataRecordTypes.ELD_CACHED_DATA_RECORD_NONE ||
        recType == EldCachedDataRecordTypes.ELD_CACHED_PERIODIC_RECORD


/**
 * Maps the power-on, engine-off and engine-on subclasses to LogState names; periodic and other
 * records give UNKNOWN.
 */
fun EldCachedDataRecord.fetchType(): String =  when (this) {
    is EldCachedPoweronRecord -> LogState.POWER_ON.name
    is EldCachedEngineoffRecord -> LogState.ENGINE_OFF.name
    is EldCachedEngineonRecord -> LogState.ENGINE_ON.name
    else -> LogState.UNKNOWN.name
}
