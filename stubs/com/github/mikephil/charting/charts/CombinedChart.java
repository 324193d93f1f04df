// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only): chart of line and scatter data together.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

/**
 * Keeps a draw order whose enum lacks MPAndroidChart's bar, bubble and candle kinds.
 */
public class CombinedChart extends BarLineChartBase<CombinedData> {
    public enum DrawOrder { LINE, SCATTER }

    private DrawOrder[] drawOrder = { DrawOrder.LINE, DrawOrder.SCATTER };

    public CombinedChart(Context context) { super(context); }

    public CombinedChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setDrawOrder(DrawOrder[] order) { drawOrder = order; }

    public DrawOrder[] getDrawOrder() { return drawOrder; }
}
