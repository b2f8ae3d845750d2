/*
 * Maps animation progress in [0,1] by linear interpolation between evenly spaced sample values,
 * and needs at least two values.
 */
package ui.animation;

import android.view.animation.Interpolator;

abstract class PiecewiseInterpolator implements Interpolator {
    private final float step;
    private final float[] values;

    protected PiecewiseInterpolator(float[] values) {
        this.values = values;
        this.step = 1.0f / ((float) (this.values.length - 1));
    }

    public float getInterpolation(float input) {
        // Inputs at or beyond the ends return exactly 1 and 0, not the last and first samples.
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        // With values {0, 0.5, 1} the step is 0.5; input 0.75 gives segment min = 1, fraction
        // (0.75 - 0.5) / 0.5 = 0.5, and result 0.5 + 0.5 * 0.5 = 0.75. The clamp keeps min + 1
        // within the array.
        int min = Math.min((int) (((float) (this.values.length - 1)) * input), this.values.length - 2);
        float fraction = (input - (((float) min) * step)) / step;
        float start = values[min];
        return start + (fraction * (values[min + 1] - start));
    }
}
