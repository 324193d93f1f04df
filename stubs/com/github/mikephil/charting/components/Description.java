// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only): the chart description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {}
