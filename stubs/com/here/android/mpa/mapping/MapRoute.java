// Stand-in for HERE SDK 3.x MapRoute (com.here.android.mpa.mapping): a route drawn on the map.
package com.here.android.mpa.mapping;

import com.here.android.mpa.routing.Route;

public class MapRoute extends MapObject {
    private final Route route;

    public MapRoute(Route route) { this.route = route; }

    public Route getRoute() { return route; }
}
