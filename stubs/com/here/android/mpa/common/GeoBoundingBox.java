// Stand-in for HERE SDK 3.x GeoBoundingBox (com.here.android.mpa.common): a latitude/longitude box.
package com.here.android.mpa.common;

public class GeoBoundingBox {
    private double top, left, bottom, right;

    public GeoBoundingBox(GeoCoordinate topLeft, GeoCoordinate bottomRight) {
        top = topLeft.getLatitude(); left = topLeft.getLongitude(); bottom = bottomRight.getLatitude(); right = bottomRight.getLongitude();
    }

    public GeoCoordinate getTopLeft() { return new GeoCoordinate(top, left); }
    public GeoCoordinate getBottomRight() { return new GeoCoordinate(bottom, right); }
    public GeoCoordinate getCenter() { return new GeoCoordinate((top + bottom) / 2, (left + right) / 2); }

    /** Grows the box by width x height metres in total, half on each side. */
    public void expand(float width, float height) {
        double dLat = height / 2 / 111320.0;
        double dLon = width / 2 / (111320.0 * Math.max(0.01, Math.cos(Math.toRadians((top + bottom) / 2))));
        top = Math.min(90, top + dLat); bottom = Math.max(-90, bottom - dLat);
        left = Math.max(-180, left - dLon); right = Math.min(180, right + dLon);
    }
}
