package com.pridatra.model;

/**
 * One location fix as handed to the engine: time in ms, degrees, speed in m/s, bearing in degrees
 * and accuracy in metres.
 */
public class Location {
    private final long time;
    private final double latitude;
    private final double longitude;
    private final float speed;
    private final float bearing;
    private final float accuracy;
    private final int flags;

    public Location(long time, double latitude, double longitude, float speed, float bearing, float accuracy, int flags) {
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.bearing = bearing;
        this.accuracy = accuracy;
        this.flags = flags;
    }

    public long getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public float getBearing() {
        return bearing;
    }

    public float getAccuracy() {
        return accuracy;
    }
}
