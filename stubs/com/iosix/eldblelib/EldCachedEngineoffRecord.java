// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): an engine-off event record.
package com.iosix.eldblelib;

public class EldCachedEngineoffRecord extends EldCachedDataRecord {
    public EldCachedEngineoffRecord(int seqNum, long unixTime, double latitude, double longitude, double odometer,
            double engineHours, double speed) {
        super(seqNum, EldCachedDataRecordTypes.ELD_CACHED_ENGINE_OFF_RECORD, unixTime, latitude, longitude, odometer, engineHours, speed);
    }
}
