// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only): pie chart; holds its data and settings.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

/**
 * Stores pie settings but draws nothing, and taps find no slice since the base lookup gives null,
 * unlike MPAndroidChart's angle-based lookup.
 */
public class PieChart extends Chart<PieData> {
    private boolean usePercentValues, drawHole = true, drawEntryLabels = true, rotationEnabled = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f, centerTextSize = 12f, rotationAngle = 270f;
    private CharSequence centerText = "";

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public PieChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }

    public void setHoleColor(int color) { holeColor = color; }

    public int getHoleColor() { return holeColor; }

    public void setHoleRadius(float percent) { holeRadius = percent; }

    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; }

    public CharSequence getCenterText() { return centerText; }

    public void setCenterTextSize(float size) { centerTextSize = size; }

    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }

    public void setRotationAngle(float angle) { rotationAngle = angle; }

    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }
}
