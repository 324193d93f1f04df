// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): kinds of record kept in the ELD's memory.
package com.iosix.eldblelib;

public enum EldCachedDataRecordTypes {
    ELD_CACHED_DATA_RECORD_NONE, ELD_CACHED_PERIODIC_RECORD, ELD_CACHED_ENGINE_ON_RECORD, ELD_CACHED_ENGINE_OFF_RECORD,
    ELD_CACHED_POWER_ON_RECORD
}
