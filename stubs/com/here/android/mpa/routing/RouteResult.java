// Stand-in for HERE SDK 3.x RouteResult (com.here.android.mpa.routing): one calculated route.
package com.here.android.mpa.routing;

public class RouteResult {
    private final Route route;

    RouteResult(Route route) { this.route = route; }

    public Route getRoute() { return route; }
}
