/*
 * Rotates a view a full turn around its own centre and uses the animation's progress to drive
 * basic.progressBar. Once basic.progressComplete is set, the next frame stops the icon animation
 * and fills the bar.
 */
package com.cyratia.stracks;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

final class RotateProgressAnimation extends RotateAnimation {
    final sTracksBasic basic;
    final int maxProgress;

    RotateProgressAnimation(sTracksBasic basic, int maxProgress) {
        super(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.basic = basic;
        this.maxProgress = maxProgress;
    }

    @Override
    protected final void applyTransformation(float percent, Transformation transform)
    {
        super.applyTransformation(percent, transform);

        // The percent > 0 check keeps the very first frame from ending the animation.
        if (basic.progressComplete && percent > 0.0f)
        {
            basic.leftIcon.clearAnimation();
            basic.progressBar.setProgress(maxProgress);
        }
        else
        {
            // Example: percent 0.25 with maxProgress 200 sets progress 50. The cast truncates.
            basic.progressBar.setProgress((int) (percent * maxProgress));
        }
    }

}
