// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): the live data the ELD broadcasts every interval.
package com.iosix.eldblelib;

import java.util.Date;

public class EldDataRecord extends EldBroadcast {
    private final String firmwareVersion, vin;
    private final double speed, engineHours, odometer, latitude, longitude, rpm;
    private final Date gpsDateTime;
    private final EldEngineStates engineState;
    private final int mslAlt;

    /** speed in km/h, odometer in km, mslAlt in metres. */
    public EldDataRecord(String firmwareVersion, String vin, double speed, Date gpsDateTime, double engineHours,
                         double odometer, double latitude, double longitude, double rpm, EldEngineStates engineState,
                         int mslAlt) {
        this.firmwareVersion = firmwareVersion;
        this.vin = vin;
        this.speed = speed;
        this.gpsDateTime = gpsDateTime;
        this.engineHours = engineHours;
        this.odometer = odometer;
        this.latitude = latitude;
        this.longitude = longitude;
        this.rpm = rpm;
        this.engineState = engineState;
        this.mslAlt = mslAlt;
    }

    public String getFirmwareVersion() { return firmwareVersion; }

    public String getVin() { return vin; }

    public double getSpeed() { return speed; }

    public Date getGpsDateTime() { return gpsDateTime; }

    public double getEngineHours() { return engineHours; }

    public double getOdometer() { return odometer; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public double getRpm() { return rpm; }

    public EldEngineStates getEngineState() { return engineState; }

    public int getMslAlt() { return mslAlt; }
}
