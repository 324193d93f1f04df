// Stand-in for HERE SDK 3.x Route (com.here.android.mpa.routing): a straight line through the waypoints.
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

public class Route {
    private final List<GeoCoordinate> points;

    Route(List<GeoCoordinate> points) { this.points = new ArrayList<>(points); }

    /** A new box around every point on each call (callers expand the box they get). */
    public GeoBoundingBox getBoundingBox() {
        double top = -90, bottom = 90, left = 180, right = -180;
        for (GeoCoordinate p : points) {
            top = Math.max(top, p.getLatitude()); bottom = Math.min(bottom, p.getLatitude());
            left = Math.min(left, p.getLongitude()); right = Math.max(right, p.getLongitude());
        }
        return new GeoBoundingBox(new GeoCoordinate(top, left), new GeoCoordinate(bottom, right));
    }
}
