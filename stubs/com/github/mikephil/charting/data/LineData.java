// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only): the line data sets of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineData extends ChartData<ILineDataSet> {}
