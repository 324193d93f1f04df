// Stand-in for HERE SDK 3.x CoreRouter (com.here.android.mpa.routing): no routing engine; answers a straight-line route through the plan's waypoints on the main looper.
package com.here.android.mpa.routing;

import android.os.Handler;
import android.os.Looper;

import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoreRouter {
    public void calculateRoute(RoutePlan plan, Listener listener) {
        List<GeoCoordinate> points = new ArrayList<>();
        for (RouteWaypoint w : plan.waypoints) points.add(w.getOriginalPosition());
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onProgress(100);
            if (points.size() < 2) listener.onCalculateRouteFinished(Collections.<RouteResult>emptyList(), RoutingError.INVALID_PARAMETERS);
            else listener.onCalculateRouteFinished(Collections.singletonList(new RouteResult(new Route(points))), RoutingError.NONE);
        });
    }

    public interface Listener {
        void onProgress(int percentage);
        void onCalculateRouteFinished(List<RouteResult> results, RoutingError error);
    }
}
