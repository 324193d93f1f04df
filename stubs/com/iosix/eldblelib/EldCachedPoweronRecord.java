// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): a power-on event record.
package com.iosix.eldblelib;

public class EldCachedPoweronRecord extends EldCachedDataRecord {
    public EldCachedPoweronRecord(int seqNum, long unixTime, double latitude, double longitude, double odometer,
            double engineHours, double speed) {
        super(seqNum, EldCachedDataRecordTypes.ELD_CACHED_POWER_ON_RECORD, unixTime, latitude, longitude, odometer, engineHours, speed);
    }
}
