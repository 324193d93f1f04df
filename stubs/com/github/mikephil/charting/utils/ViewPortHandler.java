// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only): the chart's size and content area (the whole view here).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    protected final RectF mContentRect = new RectF();
    protected float mChartWidth, mChartHeight;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
        mContentRect.set(0, 0, width, height);
    }

    public float getChartWidth() { return mChartWidth; }

    public float getChartHeight() { return mChartHeight; }

    public float contentLeft() { return mContentRect.left; }

    public float contentRight() { return mContentRect.right; }

    public float contentTop() { return mContentRect.top; }

    public float contentBottom() { return mContentRect.bottom; }

    public float offsetRight() { return mChartWidth - mContentRect.right; }

    /** Within the content area, with one pixel of slack. */
    public boolean isInBoundsX(float x) { return x + 1 >= mContentRect.left && x - 1 <= mContentRect.right; }
}
