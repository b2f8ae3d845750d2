/*
 * Builds a horizontal row of five child views in code and keeps one integer between 0 and
 * maxValue. Every change, whether from the two buttons, setValue, setMaxValue or reset, goes
 * through setValue, which clamps the number and then refreshes the text in valueView.
 */
package com.cyratia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row to pick a whole number from 0 to a maximum: label, "-" button, value, "+" button, unit.
 */
public class IntegerPicker extends LinearLayout implements View.OnClickListener {
    final TextView labelView;
    final Button minusButton;
    final TextView valueView;
    final Button plusButton;
    final TextView unitView;
    /**
     * Starts at 0, and the constructor's closing showValue() call displays it before any setter
     * runs.
     */
    int value = 0;
    /**
     * Inclusive upper bound, 100 until setMaxValue is called.
     */
    int maxValue = 100;

    public IntegerPicker(Context context) {
        this(context, null);
    }

    public IntegerPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        this.labelView = new TextView(context);
        this.labelView.setTextSize(17.0f);
        // Width 0 with weight 1 and WRAP_CONTENT (-2) height lets the label take all space the
        // other views leave, which pushes the buttons and unit to the right edge.
        addView(this.labelView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        this.minusButton = new Button(context);
        this.minusButton.setText("-");
        this.minusButton.setOnClickListener(this);
        addView(this.minusButton);
        this.valueView = new TextView(context);
        this.valueView.setTextSize(17.0f);
        this.valueView.setGravity(Gravity.CENTER);
        // A minimum of two ems keeps the value's width steady, so the buttons do not shift when
        // the number gains or loses a digit.
        this.valueView.setMinEms(2);
        addView(this.valueView);
        this.plusButton = new Button(context);
        this.plusButton.setText("+");
        this.plusButton.setOnClickListener(this);
        addView(this.plusButton);
        this.unitView = new TextView(context);
        this.unitView.setTextSize(17.0f);
        this.unitView.setMinEms(2);
        addView(this.unitView);
        showValue();
    }

    public final void setLabel(String label) {
        this.labelView.setText(label);
    }

    public final void setUnit(String unit) {
        this.unitView.setText(unit);
    }

    public final void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Re-applies the clamp so that lowering the maximum pulls the current value down, e.g.
        // value 80 with a new maximum of 50 becomes 50.
        setValue(this.value);
    }

    /**
     * Values outside 0 to the maximum are clamped.
     */
    public final void setValue(int value) {
        // With maximum 100, 150 becomes 100 and -3 becomes 0; if the maximum is negative, the
        // result is always 0.
        this.value = Math.max(0, Math.min(value, this.maxValue));
        showValue();
    }

    public final int getValue() {
        return this.value;
    }

    public final void reset() {
        setValue(0);
    }

    final void showValue() {
        this.valueView.setText(String.valueOf(this.value));
    }

    @Override
    public final void onClick(View view) {
        // Any view other than plusButton counts as minus; at 0 the minus step gives -1, which
        // setValue clamps back to 0, and likewise plus at the maximum.
        setValue(view == this.plusButton ? this.value + 1 : this.value - 1);
    }
}
