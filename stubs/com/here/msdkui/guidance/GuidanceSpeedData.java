// Stand-in for HERE MSDK UI GuidanceSpeedData (com.here.msdkui.guidance): current speed and speed limit in m/s.
package com.here.msdkui.guidance;

public class GuidanceSpeedData {
    private final double currentSpeed, currentSpeedLimit;

    public GuidanceSpeedData(double currentSpeed, double currentSpeedLimit) { this.currentSpeed = currentSpeed; this.currentSpeedLimit = currentSpeedLimit; }

    public double getCurrentSpeed() { return currentSpeed; }
    public double getCurrentSpeedLimit() { return currentSpeedLimit; }
}
