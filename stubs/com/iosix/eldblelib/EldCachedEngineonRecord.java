// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): an engine-on event record.
package com.iosix.eldblelib;

public class EldCachedEngineonRecord extends EldCachedDataRecord {
    public EldCachedEngineonRecord(int seqNum, long unixTime, double latitude, double longitude, double odometer,
            double engineHours, double speed) {
        super(seqNum, EldCachedDataRecordTypes.ELD_CACHED_ENGINE_ON_RECORD, unixTime, latitude, longitude, odometer, engineHours, speed);
    }
}
