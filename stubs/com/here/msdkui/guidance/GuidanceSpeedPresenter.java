// Stand-in for HERE MSDK UI GuidanceSpeedPresenter (com.here.msdkui.guidance): no guidance engine, so no data is reported; keeps its listeners.
package com.here.msdkui.guidance;

import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.guidance.NavigationManager;

import java.util.ArrayList;
import java.util.List;

public class GuidanceSpeedPresenter {
    private final NavigationManager navigationManager;
    private final PositioningManager positioningManager;
    private final List<GuidanceSpeedListener> listeners = new ArrayList<>();
    private boolean resumed;

    public GuidanceSpeedPresenter(NavigationManager navigationManager, PositioningManager positioningManager) {
        this.navigationManager = navigationManager;
        this.positioningManager = positioningManager;
    }

    public void addListener(GuidanceSpeedListener listener) { listeners.add(listener); }
    /**
     * Only sets a flag: listeners are never called, unlike HERE's presenter, which reports speed
     * while guidance runs.
     */
    public void resume() { resumed = true; }
    public void pause() { resumed = false; }
}
