// Stand-in for HERE MSDK UI GuidanceManeuverData (com.here.msdkui.guidance): the next maneuver (its text only).
package com.here.msdkui.guidance;

public class GuidanceManeuverData {
    private final String info;

    public GuidanceManeuverData(String info) { this.info = info; }

    public String getInfo1() { return info; }
}
