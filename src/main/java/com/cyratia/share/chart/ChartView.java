package com.cyratia.share.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * What the bar and line charts share: the grid and label paints and the empty borders above and
 * below the plot, as fractions of the height.
 */
abstract class ChartView extends View {
    final Paint gridPaint = new Paint();
    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 0.05 leaves 5 % of the height empty.
     */
    float borderTop = 0.05f;
    float borderBottom = 0.05f;

    /**
     * textSize is in pixels.
     */
    ChartView(Context context, AttributeSet attrs, float textSize) {
        super(context, attrs);
        gridPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(textSize);
    }

    /**
     * Only the next draw uses the new border.
     */
    public void setBorderTop(float border) {
        borderTop = border;
    }

    public void setBorderBottom(float border) {
        borderBottom = border;
    }

    /**
     * The labels take the grid colour as well.
     */
    public void setGridColor(int color) {
        gridPaint.setColor(color);
        textPaint.setColor(color);
    }
}
