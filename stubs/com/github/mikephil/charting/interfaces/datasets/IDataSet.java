// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only): read side of a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<T extends Entry> {
    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    List<T> getValues();

    int getColor();

    List<Integer> getColors();

    boolean isDrawValuesEnabled();
}
