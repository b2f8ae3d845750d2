/*
 * Draws right-aligned labels 2 pixels from the right edge, each at its stored height.
 */
package com.cyratia.share.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The y-axis labels beside a LineChartView: the chart hands it the label texts and their
 * relative heights (0 = bottom, 1 = top).
 */
public class ChartViewVerticalLabels extends View {
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    String[] labels = new String[0];
    float[] positions = new float[0];

    public ChartViewVerticalLabels(Context context) {
        this(context, null);
    }

    public ChartViewVerticalLabels(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.RIGHT);
    }

    /**
     * Both arrays are kept as given and must have the same length; shorter positions make onDraw
     * throw.
     */
    void setLabels(String[] labels, float[] positions, float textSize) {
        this.labels = labels;
        this.positions = positions;
        paint.setTextSize(textSize);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        for (int i = 0; i < labels.length; i++) {
            // The fraction is measured up from the bottom, and a third of the text size lowers the
            // baseline to centre the text on its line; height 200, position 0.25 and size 24 give
            // 158.
            float y = h - positions[i] * h + paint.getTextSize() / 3;
            canvas.drawText(labels[i], getWidth() - 2, y, paint);
        }
    }
}
