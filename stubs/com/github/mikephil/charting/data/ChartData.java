// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only): base of a chart's data: its data sets and value settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected List<T> mDataSets = new ArrayList<>();
    private IValueFormatter valueFormatter;
    private boolean drawValues = true;
    private int valueTextColor = Color.BLACK;

    public void addDataSet(T dataSet) { if (dataSet != null) mDataSets.add(dataSet); }

    public List<T> getDataSets() { return mDataSets; }

    public int getDataSetCount() { return getDataSets().size(); }

    public T getDataSetByIndex(int index) { return getDataSets().get(index); }

    public int getEntryCount() {
        int count = 0;
        for (T set : getDataSets()) count += set.getEntryCount();
        return count;
    }

    /** The entry of the highlight's data set at its x and y, or null. */
    public Entry getEntryForHighlight(Highlight highlight) {
        if (highlight.getDataSetIndex() >= getDataSetCount()) return null;
        // Matches only an entry with exactly the highlight's x and y, while MPAndroidChart looks
        // up the entry closest to the highlight's x in that set.
        for (Entry e : getDataSetByIndex(highlight.getDataSetIndex()).getValues()) {
            if (e.getX() == highlight.getX() && e.getY() == highlight.getY()) return e;
        }
        return null;
    }

    public void clearValues() { mDataSets.clear(); }

    public void setValueFormatter(IValueFormatter formatter) { valueFormatter = formatter; }

    public IValueFormatter getValueFormatter() { return valueFormatter; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public boolean isDrawValuesEnabled() { return drawValues; }

    public void setValueTextColor(int color) { valueTextColor = color; }
}
