// Stand-in for HERE SDK 3.x RouteOptions (com.here.android.mpa.routing): keeps transport mode, route type and truck dimensions.
package com.here.android.mpa.routing;

public class RouteOptions {
    private TransportMode transportMode = TransportMode.CAR;
    private Type routeType = Type.FASTEST;
    private float truckHeight, truckWidth, truckLength;
    private int truckLimitedWeight;

    public RouteOptions setTransportMode(TransportMode mode) { transportMode = mode; return this; }
    public RouteOptions setRouteType(Type type) { routeType = type; return this; }
    public RouteOptions setTruckHeight(float metres) { truckHeight = metres; return this; }
    public RouteOptions setTruckWidth(float metres) { truckWidth = metres; return this; }
    public RouteOptions setTruckLength(float metres) { truckLength = metres; return this; }
    /** The app passes an Int from Kotlin, so this takes an int (tonnes). */
    public RouteOptions setTruckLimitedWeight(int tonnes) { truckLimitedWeight = tonnes; return this; }

    public enum TransportMode { CAR, TRUCK }
    public enum Type { FASTEST }
}
