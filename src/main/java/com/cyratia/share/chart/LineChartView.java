/*
 * Plots numbered series of (x, y) points as polylines, with an optional fill, over a grid whose
 * lines are labelled in display units. Each call of addSeries fixes the next series index.
 * addValue, reset and clear change the data and use postInvalidate, so they work from any thread.
 * close only marks breaks, and save repaints. onDraw derives both ranges from the points on every
 * pass, then draws the grid, gives the labels to an attached ChartViewVerticalLabels, draws the
 * optional x end labels and the series.
 */
package com.cyratia.share.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A line chart over the track distance: numbered series of (x, y) points, each drawn as a line
 * with an optional fill below it. The y range comes from the scale series (at least yMax), the
 * x range from all series. Values are stored in km / metric units; the x and y factors convert
 * them for display (miles, feet).
 */
public class LineChartView extends ChartView {
    static final class Series {
        final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Stored as {x, y} in the order added and drawn in that order, without sorting by x.
         */
        final ArrayList<double[]> points = new ArrayList<>();
        // indexes where a new line piece starts (after close())
        final ArrayList<Integer> breaks = new ArrayList<>();
    }

    final ArrayList<Series> series = new ArrayList<>();
    int labelCount = 5;
    double labelStep = 0.0;
    double yMax = 0.0;
    double xFactor = 1.0;
    double yFactor = 1.0;
    /**
     * Negative means every series takes part in the y range.
     */
    int scaleSeries = -1;
    /**
     * onDraw only checks whether this is 0 or more; the window is then cut from the x range of all
     * series, not of this one.
     */
    int scrollSeries = -1;
    boolean xLabels = false;
    double xWindow = 0.0;
    ChartViewVerticalLabels labelView;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs, 24);
    }

    public void addSeries(int color, int fillColor, float width) {
        Series s = new Series();
        s.line.setColor(color);
        s.line.setStyle(Paint.Style.STROKE);
        s.line.setStrokeWidth(width);
        s.fill.setColor(fillColor);
        s.fill.setStyle(Paint.Style.FILL);
        series.add(s);
    }

    public void addValue(double x, double y, int index) {
        if (index < 0 || index >= series.size()) return;
        series.get(index).points.add(new double[] {x, y});
        postInvalidate();
    }

    public int count(int index) {
        return (index < 0 || index >= series.size()) ? 0 : series.get(index).points.size();
    }

    public void reset(int index) {
        if (index < 0 || index >= series.size()) return;
        series.get(index).points.clear();
        series.get(index).breaks.clear();
        postInvalidate();
    }

    public void clear() {
        for (int i = 0; i < series.size(); i++) reset(i);
    }

    /** Ends the current line piece of every series; the next value starts a new one. */
    public void close() {
        for (Series s : series) {
            // The break is the index the next added point will get, so that point starts a new
            // piece; an empty series gets no break.
            if (!s.points.isEmpty()) s.breaks.add(s.points.size());
        }
    }

    /** Redraws the chart with the values kept so far. */
    public void save() {
        postInvalidate();
    }

    /** The number of horizontal grid lines and the value step between them. */
    public void setLabelCount(int count, double step) {
        labelCount = count;
        labelStep = step;
    }

    public void setLabelTextSize(int size) {
        textPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLabelView(ChartViewVerticalLabels view) {
        labelView = view;
    }

    public void setScrollSeries(int index) {
        scrollSeries = index;
    }

    public void setScaleSeries(int index) {
        scaleSeries = index;
    }

    public void setXFactor(double factor) {
        xFactor = factor;
        invalidate();
    }

    public void setYFactor(double factor) {
        yFactor = factor;
        invalidate();
    }

    public void setYMax(double max) {
        yMax = max;
        invalidate();
    }

    public void showXLabels() {
        xLabels = true;
    }

    /** Shows only the last window (in x units, e.g. km) of the scroll series; 0 shows all. */
    public void setXWindow(double window) {
        xWindow = window;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) return;
        // These limits start inverted, so with no points xMin stays above xMax.
        double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE;
        double yLow = Double.MAX_VALUE, yHigh = -Double.MAX_VALUE;
        for (int i = 0; i < series.size(); i++) {
            for (int k = 0; k < series.get(i).points.size(); k++) {
                double[] p = series.get(i).points.get(k);
                xMin = Math.min(xMin, p[0]);
                xMax = Math.max(xMax, p[0]);
                if (scaleSeries < 0 || scaleSeries == i) {
                    yLow = Math.min(yLow, p[1]);
                    yHigh = Math.max(yHigh, p[1]);
                }
            }
        }
        // No points in any series gives an x range of 0 to 1.
        if (xMin > xMax) {
            xMin = 0;
            xMax = 1;
        }
        // With xMax 12, window 5 and xMin 0, xMin becomes 7; earlier points map to negative x and
        // fall off the left edge.
        if (xWindow > 0 && scrollSeries >= 0 && xMax - xWindow > xMin) xMin = xMax - xWindow;
        // A single x value gets a range width of 1, so the x mapping never divides by zero.
        if (xMax - xMin < 1e-9) xMax = xMin + 1;
        // No points in the scale series gives a y range of 0 to yMax.
        if (yLow > yHigh) {
            yLow = 0;
            yHigh = yMax;
        }
        if (yMax > yHigh) yHigh = yMax;
        if (labelStep > 0) {
            // Rounds the range out to whole steps: step 50 turns 12 to 130 into 0 to 150, and a
            // flat 100 becomes 100 to 150.
            yLow = Math.floor(yLow / labelStep) * labelStep;
            yHigh = Math.max(Math.ceil(yHigh / labelStep) * labelStep, yLow + labelStep);
        }
        // A flat y range with no label step gets a height of 1 to keep the y mapping finite.
        if (yHigh - yLow < 1e-9) yHigh = yLow + 1;
        float top = borderTop * h;
        float bottom = h - borderBottom * h;

        // At least two lines, so lines - 1 is never zero.
        int lines = Math.max(labelCount, 2);
        String[] labels = new String[lines];
        float[] positions = new float[lines];
        for (int i = 0; i < lines; i++) {
            float y = bottom - (bottom - top) * i / (lines - 1);
            canvas.drawLine(0, y, w, y, gridPaint);
            double value = (yLow + (yHigh - yLow) * i / (lines - 1)) * yFactor;
            labels[i] = String.format(Locale.US, "%.0f", value);
            // Fractions of the full view height from the bottom, borders included, which is how
            // ChartViewVerticalLabels places them.
            positions[i] = 1f - y / h;
        }
        if (labelView != null) labelView.setLabels(labels, positions, textPaint.getTextSize());
        if (xLabels) {
            // The end labels show the visible x range, after the window, converted by xFactor to
            // one decimal.
            canvas.drawText(String.format(Locale.US, "%.1f", xMin * xFactor), 2, h - 2, textPaint);
            String last = String.format(Locale.US, "%.1f", xMax * xFactor);
            canvas.drawText(last, w - textPaint.measureText(last) - 2, h - 2, textPaint);
        }
        for (Series s : series) {
            Path path = new Path();
            Path area = new Path();
            for (int k = 0; k < s.points.size(); k++) {
                double[] p = s.points.get(k);
                float x = (float) ((p[0] - xMin) / (xMax - xMin) * w);
                float y = (float) (bottom - (p[1] - yLow) / (yHigh - yLow) * (bottom - top));
                // moveTo starts a new line piece at the first point and at each index recorded by
                // close.
                if (k == 0 || s.breaks.contains(k)) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                // The fill ignores breaks: it runs from the baseline under the first point, along
                // every point, down to the baseline under the last.
                if (k == 0) area.moveTo(x, bottom);
                area.lineTo(x, y);
                if (k == s.points.size() - 1) area.lineTo(x, bottom);
            }
            // A fill colour of 0, fully transparent, skips the fill.
            if (s.fill.getColor() != 0 && !s.points.isEmpty()) canvas.drawPath(area, s.fill);
            canvas.drawPath(path, s.line);
        }
    }
}
