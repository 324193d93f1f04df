// Stand-in for HERE MSDK UI GuidanceEstimatedArrivalViewData (com.here.msdkui.guidance): remaining distance (m), ETA and duration (s).
package com.here.msdkui.guidance;

import java.util.Date;

public class GuidanceEstimatedArrivalViewData {
    private final long distance;
    private final Date eta;
    private final int duration;

    public GuidanceEstimatedArrivalViewData(long distance, Date eta, int duration) { this.distance = distance; this.eta = eta; this.duration = duration; }

    public long getDistance() { return distance; }
    public Date getEta() { return eta; }
    public int getDuration() { return duration; }
}
