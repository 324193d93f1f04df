// Stand-in for HERE MSDK UI GuidanceManeuverPresenter (com.here.msdkui.guidance): no guidance engine, so no maneuvers are reported; keeps its listeners.
package com.here.msdkui.guidance;

import android.content.Context;

import com.here.android.mpa.guidance.NavigationManager;
import com.here.android.mpa.routing.Route;

import java.util.ArrayList;
import java.util.List;

public class GuidanceManeuverPresenter {
    private final NavigationManager navigationManager;
    private final Route route;
    private final List<GuidanceManeuverListener> listeners = new ArrayList<>();
    private boolean resumed;

    public GuidanceManeuverPresenter(Context context, NavigationManager navigationManager, Route route) {
        this.navigationManager = navigationManager;
        this.route = route;
    }

    public void addListener(GuidanceManeuverListener listener) { listeners.add(listener); }
    public void resume() { resumed = true; }
    public void pause() { resumed = false; }
}
