// Stand-in for kgeohash (com.fonfon.kgeohash): decodes a geohash to the centre of its cell.
package com.fonfon.kgeohash;

import android.location.Location;

public class GeoHash {
    private static final String BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";
    private final String geoHash;

    public GeoHash(String geoHash) { this.geoHash = geoHash.toLowerCase(); }

    public Location toLocation() {
        double[] lat = {-90, 90}, lon = {-180, 180};
        boolean even = true;
        for (char c : geoHash.toCharArray()) {
            int value = BASE32.indexOf(c);
            if (value < 0) throw new IllegalArgumentException("Invalid geohash character: " + c);
            for (int bit = 4; bit >= 0; bit--) {
                double[] range = even ? lon : lat;
                double mid = (range[0] + range[1]) / 2;
                if (((value >> bit) & 1) == 1) range[0] = mid; else range[1] = mid;
                even = !even;
            }
        }
        Location location = new Location("geohash");
        location.setLatitude((lat[0] + lat[1]) / 2);
        location.setLongitude((lon[0] + lon[1]) / 2);
        return location;
    }

    @Override public String toString() { return geoHash; }
}
