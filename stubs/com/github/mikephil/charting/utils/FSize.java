// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only): a width and height in pixels.
package com.github.mikephil.charting.utils;

public class FSize {
    public float width, height;

    public FSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static FSize getInstance(float width, float height) { return new FSize(width, height); }

    /** Nothing is pooled here. */
    public static void recycleInstance(FSize instance) {}
}
