// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only): a scatter data set: its points and the renderer of their shape.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;

import java.util.List;

public class ScatterDataSet extends DataSet<Entry> implements IScatterDataSet {
    private IShapeRenderer shapeRenderer;

    public ScatterDataSet(List<Entry> values, String label) { super(values, label); }

    public void setShapeRenderer(IShapeRenderer renderer) { shapeRenderer = renderer; }
}
