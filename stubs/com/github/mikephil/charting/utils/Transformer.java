// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only): maps chart values to pixels over the content area, from the axes' current ranges.
package com.github.mikephil.charting.utils;

import com.github.mikephil.charting.components.AxisBase;

public class Transformer {
    protected ViewPortHandler mViewPortHandler;
    private final AxisBase xAxis, yAxis;

    public Transformer(ViewPortHandler viewPortHandler, AxisBase xAxis, AxisBase yAxis) {
        mViewPortHandler = viewPortHandler;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }

    /** In place, for interleaved x,y pairs. */
    public void pointValuesToPixel(float[] pts) {
        float xRange = xAxis.getAxisMaximum() - xAxis.getAxisMinimum(), yRange = yAxis.getAxisMaximum() - yAxis.getAxisMinimum();
        float width = mViewPortHandler.contentRight() - mViewPortHandler.contentLeft();
        float height = mViewPortHandler.contentBottom() - mViewPortHandler.contentTop();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = mViewPortHandler.contentLeft() + (xRange == 0 ? 0 : (pts[i] - xAxis.getAxisMinimum()) / xRange * width);
            pts[i + 1] = mViewPortHandler.contentBottom() - (yRange == 0 ? 0 : (pts[i + 1] - yAxis.getAxisMinimum()) / yRange * height);
        }
    }
}
