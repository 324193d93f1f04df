// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): a record read back from the ELD's memory by sequence number.
package com.iosix.eldblelib;

import java.util.Locale;

public class EldCachedDataRecord extends EldBroadcast {
    private final int seqNum;
    private final EldCachedDataRecordTypes recType;
    private final long unixTime;
    private final double latitude, longitude, odometer, engineHours, speed;

    /** unixTime in seconds, odometer in km, speed in km/h. */
    public EldCachedDataRecord(int seqNum, EldCachedDataRecordTypes recType, long unixTime, double latitude,
                               double longitude, double odometer, double engineHours, double speed) {
        this.seqNum = seqNum;
        this.recType = recType;
        this.unixTime = unixTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.odometer = odometer;
        this.engineHours = engineHours;
        this.speed = speed;
    }

    public int getSeqNum() { return seqNum; }

    public EldCachedDataRecordTypes getRecType() { return recType; }

    public long getUnixTime() { return unixTime; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public double getOdometer() { return odometer; }

    public double getEngineHours() { return engineHours; }

    public double getSpeed() { return speed; }

    /** The raw record as text: type,seq,unixTime,lat,lon,odometer,engineHours,speed. */
    public String getBroadcastString() {
        return String.format(Locale.US, "%s,%d,%d,%.6f,%.6f,%.1f,%.2f,%.1f", recType, seqNum, unixTime, latitude,
                longitude, odometer, engineHours, speed);
    }
}
