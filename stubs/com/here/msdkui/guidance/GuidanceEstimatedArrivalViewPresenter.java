// Stand-in for HERE MSDK UI GuidanceEstimatedArrivalViewPresenter (com.here.msdkui.guidance): no guidance engine, so no data is reported; keeps its listeners.
package com.here.msdkui.guidance;

import com.here.android.mpa.guidance.NavigationManager;

import java.util.ArrayList;
import java.util.List;

public class GuidanceEstimatedArrivalViewPresenter {
    private final NavigationManager navigationManager;
    private final List<GuidanceEstimatedArrivalViewListener> listeners = new ArrayList<>();
    private boolean resumed;

    public GuidanceEstimatedArrivalViewPresenter(NavigationManager navigationManager) { this.navigationManager = navigationManager; }

    public void addListener(GuidanceEstimatedArrivalViewListener listener) { listeners.add(listener); }
    public void resume() { resumed = true; }
    public void pause() { resumed = false; }
}
