/*
 * Draws each scatter point of a chart data set as a filled triangle with a vertical base and a tip
 * pointing left or right, chosen once at construction. The chart library calls renderShape for
 * every point, which passes to drawArrow, and drawArrow fills the shape with the data set's colour
 * instead of the supplied paint.
 */
package com.brirario.timesheetgraphapi;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

class ArrowRenderer implements IShapeRenderer {

    private final Orientation orientation;
    ArrowRenderer(Orientation orientation) {
        this.orientation = orientation;
    }


    @Override
    public void renderShape(Canvas c, IScatterDataSet dataSet, ViewPortHandler viewPortHandler, float posX, float posY, Paint renderPaint) {
        drawArrow(c, posX, posY, dataSet);
    }

    private void drawArrow(Canvas c, float posX, float posY, IScatterDataSet dataSet) {
        final int ARROW_INDENT = 11;

        int ARROW_DISPLACEMENT = 15;
        // Shifting up by ARROW_INDENT centres the 20 px base near the point: with posY = 100 the
        // base spans y 89 to 109 and the tip sits at y 99.
        posY -= ARROW_INDENT;

        PointF a,b,d;

        Paint paint = new Paint();
        paint.setColor(dataSet.getColor());
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);

        // Both branches share the same base; only the tip moves 15 px right or left of it, e.g.
        // tip x = 65 for posX = 50 with RIGHT.
        if (orientation == Orientation.RIGHT) {
            a = new PointF(posX, posY);
            b = new PointF(posX, posY + 20);
            d = new PointF(posX + ARROW_DISPLACEMENT, posY + 10);
        } else {
            a = new PointF(posX, posY);
            b = new PointF(posX, posY + 20);
            d = new PointF(posX - ARROW_DISPLACEMENT,posY + 10);
        }


        Path path = new Path();
        path.moveTo(a.x, a.y);
        path.lineTo(b.x, b.y);
        path.lineTo(d.x, d.y);
        path.lineTo(a.x, a.y);
        path.close();
        c.drawPath(path, paint);
    }

    public enum Orientation {
        LEFT, RIGHT
    }
}
