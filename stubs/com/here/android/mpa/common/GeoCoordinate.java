// Stand-in for HERE SDK 3.x GeoCoordinate (com.here.android.mpa.common): a latitude/longitude pair.
package com.here.android.mpa.common;

public class GeoCoordinate {
    private final double latitude, longitude;

    /**
     * Accepts any values; the HERE SDK throws for out-of-range latitude or longitude.
     */
    public GeoCoordinate(double latitude, double longitude) { this.latitude = latitude; this.longitude = longitude; }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }

    @Override public boolean equals(Object o) {
        return o instanceof GeoCoordinate && ((GeoCoordinate) o).latitude == latitude && ((GeoCoordinate) o).longitude == longitude;
    }
    @Override public int hashCode() { return Double.hashCode(latitude) * 31 + Double.hashCode(longitude); }
    @Override public String toString() { return "GeoCoordinate(" + latitude + ", " + longitude + ")"; }
}
