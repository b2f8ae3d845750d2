/*
 * Draws each series as one column of bars per value, scaled against yMax and clipped to it, on top
 * of horizontal grid lines. addSeries only sets the bar colour and appends an empty series.
 * setValues then fills that series by index. Series are drawn in insertion order, so later series
 * cover earlier ones in the same slots.
 */
package com.cyratia.share.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * A bar chart from 0 to yMax: one bar per value of each series, with horizontal grid lines and,
 * when custom labels are used, the given y labels from top to bottom.
 */
public class BarChartView extends ChartView {
    /**
     * Kept parallel with seriesValues: index s in both lists describes the same series.
     */
    final ArrayList<Paint> seriesPaints = new ArrayList<>();
    final ArrayList<double[]> seriesValues = new ArrayList<>();
    final ArrayList<String> yLabels = new ArrayList<>();
    boolean customYLabels = false;
    double yMax = 100.0;

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs, 22);
    }

    public void addSeries(int color, int fillColor, float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        seriesPaints.add(paint);
        seriesValues.add(new double[0]);
    }

    /** Replaces the bars of a series. */
    public void setValues(int index, double[] values) {
        if (index < 0 || index >= seriesValues.size()) return;
        // The copy keeps later changes to the caller's array out of the chart; a null array throws
        // NullPointerException.
        seriesValues.set(index, values.clone());
        invalidate();
    }

    public void addYLabel(String label) {
        yLabels.add(label);
    }

    public void useCustomYLabels() {
        customYLabels = true;
    }

    public void setYMax(double max) {
        yMax = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // A yMax of zero or less would make the bar height division meaningless, so nothing at all
        // is drawn.
        if (w == 0 || h == 0 || yMax <= 0) return;
        float top = borderTop * h;
        float bottom = h - borderBottom * h;
        int lines = customYLabels ? yLabels.size() : 5;
        for (int i = 0; i < lines; i++) {
            // The first line lies at the top and the last at the bottom; with top 10, bottom 190
            // and 5 lines they fall at 10, 55, 100, 145 and 190. A single line goes to the bottom.
            float y = lines > 1 ? top + (bottom - top) * i / (lines - 1) : bottom;
            canvas.drawLine(0, y, w, y, gridPaint);
            if (customYLabels) canvas.drawText(yLabels.get(i), 2, y - 2, textPaint);
        }
        for (int s = 0; s < seriesValues.size(); s++) {
            double[] values = seriesValues.get(s);
            if (values.length == 0) continue;
            // Each value gets an equal slot across the full width, and the bar leaves 15% of the
            // slot empty on each side; with width 300 and 3 values, bar 0 spans 15 to 85.
            float slot = (float) w / values.length;
            for (int i = 0; i < values.length; i++) {
                // With top 10, bottom 190 and yMax 100, a value of 50 gives barTop 100, and any
                // value above 100 reaches the top.
                float barTop = (float) (bottom - Math.min(values[i], yMax) / yMax * (bottom - top));
                canvas.drawRect(i * slot + slot * 0.15f, barTop, (i + 1) * slot - slot * 0.15f, bottom, seriesPaints.get(s));
            }
        }
    }
}
