// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only): the x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    private boolean avoidFirstLastClipping;
    private float labelRotationAngle;

    public void setAvoidFirstLastClipping(boolean enabled) { avoidFirstLastClipping = enabled; }

    public boolean isAvoidFirstLastClippingEnabled() { return avoidFirstLastClipping; }

    public void setLabelRotationAngle(float degrees) { labelRotationAngle = degrees; }

    public float getLabelRotationAngle() { return labelRotationAngle; }
}
