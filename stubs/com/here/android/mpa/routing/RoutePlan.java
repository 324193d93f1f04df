// Stand-in for HERE SDK 3.x RoutePlan (com.here.android.mpa.routing): waypoints plus options.
package com.here.android.mpa.routing;

import java.util.ArrayList;
import java.util.List;

public class RoutePlan {
    final List<RouteWaypoint> waypoints = new ArrayList<>();
    private RouteOptions routeOptions = new RouteOptions();

    public RoutePlan addWaypoint(RouteWaypoint waypoint) { waypoints.add(waypoint); return this; }
    public RoutePlan setRouteOptions(RouteOptions options) { routeOptions = options; return this; }
}
