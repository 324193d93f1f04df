// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): a periodic (once a minute) record.
package com.iosix.eldblelib;

public class EldCachedPeriodicRecord extends EldCachedDataRecord {
    public EldCachedPeriodicRecord(int seqNum, long unixTime, double latitude, double longitude, double odometer,
            double engineHours, double speed) {
        super(seqNum, EldCachedDataRecordTypes.ELD_CACHED_PERIODIC_RECORD, unixTime, latitude, longitude, odometer, engineHours, speed);
    }
}
