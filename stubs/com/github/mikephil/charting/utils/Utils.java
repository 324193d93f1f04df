// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only): text and geometry helpers.
package com.github.mikephil.charting.utils;

import android.graphics.Paint;

public final class Utils {
    private Utils() {}

    public static int calcTextWidth(Paint paint, String text) { return (int) paint.measureText(text); }

    /** Size of the box around a width x height rectangle turned by the given degrees. */
    public static FSize getSizeOfRotatedRectangleByDegrees(float width, float height, float degrees) {
        double r = Math.toRadians(degrees);
        float cos = (float) Math.abs(Math.cos(r)), sin = (float) Math.abs(Math.sin(r));
        return FSize.getInstance(width * cos + height * sin, width * sin + height * cos);
    }
}
