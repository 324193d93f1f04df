/*
 * Replaces the chart library's x-axis label drawing so the label at one entry index, set through
 * setHourRestart, is drawn in the crusta colour resource while the rest keep the axis text colour.
 * drawLabels converts entry values to pixel x positions and skips any outside the content area. It
 * nudges the first and last labels inward through getXValue, then draws through the index-aware
 * drawLabel overload or the inherited one. The shared label paint's colour and alignment are
 * changed only for a draw and then put back. hourForRestart starts at 0, so until setHourRestart
 * is called the first label takes the restart styling.
 */
package com.brirario.timesheetgraphapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

class CustomRenderXAxis extends XAxisRenderer {

    /**
     * Source of the cycle restart string and the crusta colour; it is read whenever the restart
     * index is in view.
     */
    private Context context;

    /**
     * An entry index, not an axis value, compared with i / 2 in drawLabels and with index in
     * drawLabel.
     */
    private int hourForRestart;

    public CustomRenderXAxis(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans,
                             Context context) {
        super(viewPortHandler, xAxis, trans);
        this.context = context;
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        final float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
        boolean centeringEnabled = mXAxis.isCenterAxisLabelsEnabled();
        // Holds x,y pairs for the transformer, but only the x slots are filled: 3 entries give 6
        // floats with each y left at 0, since only x is read back.
        float[] positions = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < positions.length; i += 2) {
            // The pixel position may come from the centred entries, but the label text below is
            // still formatted from mEntries at the same index.
            if (centeringEnabled) {
                positions[i] = mXAxis.mCenteredEntries[i / 2];
            } else {
                positions[i] = mXAxis.mEntries[i / 2];
            }
        }
        // Converts the value pairs in place, so positions[i] becomes a screen x.
        mTrans.pointValuesToPixel(positions);
        for (int i = 0; i < positions.length; i += 2) {
            float x = positions[i];
            if (mViewPortHandler.isInBoundsX(x)) {
                int currentTextColor = mXAxis.getTextColor();
                IAxisValueFormatter valueFormatter = mXAxis.getValueFormatter();
                String label = valueFormatter.getFormattedValue(mXAxis.mEntries[i / 2], mXAxis);
                // At the restart index the position goes through getXValue twice, measured first
                // with the restart string and then with the label. The label is then drawn in
                // crusta through the index-aware overload.
                if(i / 2 == hourForRestart) {
                    x = getXValue(i / 2, x, context.getResources().getString(R.string.cycle_restart));
                    mAxisLabelPaint.setColor(context.getResources().getColor(R.color.crusta));
                    x = getXValue(i / 2, x, label);
                    // The label paint is shared across all labels, so its text colour is set back
                    // after drawing.
                    drawLabel(c, label, x, pos, anchor, labelRotationAngleDegrees, i / 2);
                    mAxisLabelPaint.setColor(currentTextColor);
                } else {
                    x = getXValue(i / 2, x, label);
                    // Resetting here keeps every other label in the axis text colour.
                    mAxisLabelPaint.setColor(currentTextColor);
                    drawLabel(c, label, x, pos, anchor, labelRotationAngleDegrees);
                }

            }
        }
    }

    /**
     * Draws with left alignment and computes the offsets from the text bounds. labelheight is the
     * font's line spacing, while labelHeight starts at the ascent so that y marks the top of the
     * text; e.g. bounds.left = 2 and ascent = -30 give a starting offset of (-2, 30).
     */
    protected void drawLabel(Canvas c, String label, float x, float y,
                             MPPointF anchor, float rotationAngleDegrees, int index) {
        Rect bounds = new Rect();
        Paint.FontMetrics fm = new Paint.FontMetrics();
        float labelheight = mAxisLabelPaint.getFontMetrics(fm);

        mAxisLabelPaint.getTextBounds(label, 0, label.length(), bounds);

        float labelWidth, labelHeight;

        labelWidth = 0.0f;
        labelWidth -= bounds.left;
        labelHeight = 0.0f;
        labelHeight = -fm.ascent + labelHeight;

        Paint.Align originalTextAlign = mAxisLabelPaint.getTextAlign();
        // With left alignment x is the text's left edge, so only the computed offsets decide where
        // the text sits.
        mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);

        // A rotated label is drawn on a translated and rotated canvas, centred on the origin by
        // half its width and half its line height. save and restore stop the transform from
        // reaching later labels.
        if (rotationAngleDegrees != 0.f) {
            float translateX = labelWidth - (bounds.width() * 0.5f);
            float translateY = labelHeight - (labelheight/2);

            // An anchor other than the centre moves the origin by the rotated box's size, e.g.
            // anchor.y = 0 shifts y down by half the rotated height.
            if (anchor.x != 0.5f || anchor.y != 0.5f) {

                FSize rotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(
                        bounds.width(),
                        labelheight,
                        rotationAngleDegrees
                );

                x -= rotatedSize.width * (anchor.x - 0.5f);
                y -= rotatedSize.height * (anchor.y - 0.5f);
                // Returns the pooled FSize; it must not be touched after this.
                FSize.recycleInstance(rotatedSize);
            }
            c.save();
            c.translate(x,y);
            c.rotate(rotationAngleDegrees);
             c.drawText(label, translateX, translateY, mAxisLabelPaint);

            if(index == hourForRestart) {
                label.equalsIgnoreCase(context.getResources()
                        .getString(R.string.cycle_restart));
            }
            c.restore();
        } else {
            // Anchor fractions shift unrotated text by its width and line height, e.g. anchor
            // (0.5, 0) moves a 40 px wide label 20 px left so it is centred on x.
            if (anchor.x != 0.f || anchor.y != 0.f) {
                labelWidth -= bounds.width() * anchor.x;
                labelHeight -= labelheight * anchor.y;
            }
            labelWidth += x;
            labelHeight += y;

            c.drawText(label, labelWidth, labelHeight, mAxisLabelPaint);

            if(index == hourForRestart) {
                label.equalsIgnoreCase(context.getResources()
                        .getString(R.string.cycle_restart));
            }
        }
        // Puts back the shared paint's alignment for the labels drawn after this one.
        mAxisLabelPaint.setTextAlign(originalTextAlign);
    }

    private void drawTriangle(Canvas c, float posX, float posY) {

        final int ARROW_INDENT = 10;
        final int ARROW_DISPLACEMENT = 5;
        final int ARROW_DESCENT = 15;
        posX += ARROW_INDENT;
        posY += ARROW_DISPLACEMENT;

        PointF a,b,d;

        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.crusta));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);

            a = new PointF(posX, posY);
            b = new PointF(posX - ARROW_DESCENT, posY + ARROW_DESCENT);
            d = new PointF(posX + ARROW_DESCENT, posY + ARROW_DESCENT);


        Path path = new Path();
        path.moveTo(a.x, a.y);
        path.lineTo(b.x, b.y);
        path.lineTo(d.x, d.y);
        path.lineTo(a.x, a.y);
        path.close();
        c.drawPath(path, paint);
    }

    /**
     * Applies the axis's avoid-first-last-clipping option. The last label moves left by half its
     * width only if it is wider than twice the right offset and would pass the chart width. The
     * first label always moves right by half its width: a 40 px label at x = 10 ends at 30. With a
     * single entry only the first-label branch applies.
     */
    private float getXValue(int index, float position, String label) {
        if (mXAxis.isAvoidFirstLastClippingEnabled()) {

            // avoid clipping of the last
            if (index == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
                float width = Utils.calcTextWidth(mAxisLabelPaint, label);

                if (width > mViewPortHandler.offsetRight() * 2
                        && position + width > mViewPortHandler.getChartWidth())
                    position -= width / 2;

                // avoid clipping of the first
            } else if (index == 0) {

                float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                position += width / 2f;
            }
        }

        return position;
    }

    /**
     * Takes an entry index, which drawLabels reads on each pass.
     */
    public void setHourRestart(int hourRestart) {
        this.hourForRestart = hourRestart;
    }
}
