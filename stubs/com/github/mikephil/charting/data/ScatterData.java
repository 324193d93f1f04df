// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only): the scatter data sets of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

public class ScatterData extends ChartData<IScatterDataSet> {}
