// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only): line and scatter data shown together; its data sets are theirs.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private LineData lineData;
    private ScatterData scatterData;

    /**
     * Only stores the line data; in MPAndroidChart, setting line or scatter data on a CombinedData
     * also calls notifyDataChanged, which rebuilds its data sets and value ranges.
     */
    public void setData(LineData data) { lineData = data; }

    public void setData(ScatterData data) { scatterData = data; }

    public LineData getLineData() { return lineData; }

    public ScatterData getScatterData() { return scatterData; }

    @Override
    public List<IDataSet<? extends Entry>> getDataSets() {
        List<IDataSet<? extends Entry>> sets = new ArrayList<>();
        if (lineData != null) sets.addAll(lineData.getDataSets());
        if (scatterData != null) sets.addAll(scatterData.getDataSets());
        return sets;
    }

    @Override
    public void clearValues() {
        lineData = null;
        scatterData = null;
    }
}
