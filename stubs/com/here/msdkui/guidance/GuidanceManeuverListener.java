// Stand-in for HERE MSDK UI GuidanceManeuverListener (com.here.msdkui.guidance).
package com.here.msdkui.guidance;

public interface GuidanceManeuverListener {
    void onDataChanged(GuidanceManeuverData data);
    void onDestinationReached();
}
