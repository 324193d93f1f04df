// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only): the chart legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {}
