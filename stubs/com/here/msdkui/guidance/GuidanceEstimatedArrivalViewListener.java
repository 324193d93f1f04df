// Stand-in for HERE MSDK UI GuidanceEstimatedArrivalViewListener (com.here.msdkui.guidance).
package com.here.msdkui.guidance;

public interface GuidanceEstimatedArrivalViewListener {
    void onDataChanged(GuidanceEstimatedArrivalViewData data);
}
