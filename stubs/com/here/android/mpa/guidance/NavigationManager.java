// Stand-in for HERE SDK 3.x NavigationManager (com.here.android.mpa.guidance): no guidance engine; keeps the map, modes, route and listeners.
package com.here.android.mpa.guidance;

import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.routing.Route;
import com.here.android.mpa.routing.RouteResult;
import com.here.android.mpa.routing.RoutingError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NavigationManager {
    private static NavigationManager instance;
    private final AudioPlayer audioPlayer = new AudioPlayer();
    private final VoiceGuidanceOptions voiceGuidanceOptions = new VoiceGuidanceOptions();
    private final List<WeakReference<RerouteListener>> rerouteListeners = new ArrayList<>();
    private MapUpdateMode mapUpdateMode = MapUpdateMode.NONE;
    private UnitSystem distanceUnit = UnitSystem.METRIC;
    private boolean speedWarningEnabled;
    private Map map;
    private Route route;

    public static synchronized NavigationManager getInstance() {
        if (instance == null) instance = new NavigationManager();
        return instance;
    }

    public void setMapUpdateMode(MapUpdateMode mode) { mapUpdateMode = mode; }
    public AudioPlayer getAudioPlayer() { return audioPlayer; }
    public VoiceGuidanceOptions getVoiceGuidanceOptions() { return voiceGuidanceOptions; }
    public void setMap(Map map) { this.map = map; }
    public void setSpeedWarningEnabled(boolean enabled) { speedWarningEnabled = enabled; }
    /**
     * Empty here; the HERE SDK stops any speed warning in progress.
     */
    public void stopSpeedWarning() { }
    public void setDistanceUnit(UnitSystem unit) { distanceUnit = unit; }

    /**
     * Only stores the route, whereas the HERE SDK starts turn-by-turn guidance here and returns an
     * error code.
     */
    public void startNavigation(Route route) { this.route = route; }
    public void stop() { route = null; }
    /** Stand-in accessor: the route being navigated, or null. */
    public Route getRoute() { return route; }

    /**
     * Listeners are kept but never called here; the HERE SDK calls them after recalculating a
     * route.
     */
    public void addRerouteListener(WeakReference<RerouteListener> listener) { rerouteListeners.add(listener); }

    public enum MapUpdateMode { NONE, ROADVIEW_NOZOOM }

    public enum UnitSystem { METRIC, IMPERIAL_US }

    public abstract static class RerouteListener {
        public void onRerouteEnd(RouteResult routeResult, RoutingError error) { }
    }
}
