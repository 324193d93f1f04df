// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only): base of the axes; keeps the range, label count and formatter, and computes the label positions.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    /** Label values, their centred positions and their count, read by axis renderers. */
    public float[] mEntries = new float[0];
    public float[] mCenteredEntries = new float[0];
    public int mEntryCount;
    protected IAxisValueFormatter mAxisValueFormatter;
    protected boolean mCenterAxisLabels;
    private float axisMinimum = 0f, axisMaximum = 1f, granularity = 1f;
    private int labelCount = 6;
    private boolean forceLabels, drawGridLines = true;

    protected AxisBase() { computeEntries(); }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
        computeEntries();
    }

    public float getAxisMinimum() { return axisMinimum; }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
        computeEntries();
    }

    public float getAxisMaximum() { return axisMaximum; }

    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(count, 25));
        forceLabels = force;
        computeEntries();
    }

    public int getLabelCount() { return labelCount; }

    public void setGranularity(float value) {
        granularity = value;
        computeEntries();
    }

    public float getGranularity() { return granularity; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setValueFormatter(IAxisValueFormatter formatter) { mAxisValueFormatter = formatter; }

    /** Without a formatter set, whole numbers print without decimals. */
    public IAxisValueFormatter getValueFormatter() {
        if (mAxisValueFormatter == null) {
            mAxisValueFormatter = (value, axis) -> value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
        }
        return mAxisValueFormatter;
    }

    public boolean isCenterAxisLabelsEnabled() { return mCenterAxisLabels; }

    /** A forced count spreads the labels evenly over the range; otherwise they step by the granularity or more. */
    private void computeEntries() {
        float range = axisMaximum - axisMinimum;
        float interval = range / (labelCount - 1);
        if (!forceLabels && interval < granularity) interval = granularity;
        int count = interval <= 0 ? 1 : forceLabels ? labelCount : (int) Math.floor(range / interval + 1e-4) + 1;
        mEntryCount = count;
        mEntries = new float[count];
        mCenteredEntries = new float[count];
        for (int i = 0; i < count; i++) {
            mEntries[i] = axisMinimum + i * interval;
            mCenteredEntries[i] = mEntries[i] + interval / 2f;
        }
    }
}
