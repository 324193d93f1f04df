// Stand-in for HERE MSDK UI GuidanceSpeedListener (com.here.msdkui.guidance).
package com.here.msdkui.guidance;

public interface GuidanceSpeedListener {
    void onDataChanged(GuidanceSpeedData data);
}
