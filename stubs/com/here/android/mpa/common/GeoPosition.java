// Stand-in for HERE SDK 3.x GeoPosition (com.here.android.mpa.common): a position fix (coordinate and speed in m/s).
package com.here.android.mpa.common;

public class GeoPosition {
    private final GeoCoordinate coordinate;
    private final double speed;

    public GeoPosition(GeoCoordinate coordinate) { this(coordinate, 0); }
    public GeoPosition(GeoCoordinate coordinate, double speed) { this.coordinate = coordinate; this.speed = speed; }

    public GeoCoordinate getCoordinate() { return coordinate; }
    public double getSpeed() { return speed; }
}
