// Stand-in for HERE SDK 3.x RouteWaypoint (com.here.android.mpa.routing): a stop of a route plan.
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoCoordinate;

public class RouteWaypoint {
    private final GeoCoordinate position;

    public RouteWaypoint(GeoCoordinate position) { this.position = position; }

    public GeoCoordinate getOriginalPosition() { return position; }
}
