/*
 * Tracks whether an animation is running by setting basic.animationRunning to true at start and
 * false at end. When it ends and a follow-up Runnable was supplied, that Runnable is posted on
 * basic.handler.
 */
package com.cyratia.stracks;

import android.view.animation.Animation;

final class BasicAnimationListener implements Animation.AnimationListener {
    final sTracksBasic basic;
    final Runnable next;

    BasicAnimationListener(sTracksBasic basic, Runnable next) {
        this.basic = basic;
        this.next = next;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        this.basic.animationRunning = false;
        Runnable next;
        if ((next = this.next) != null)
        {
            // The follow-up runs 500 ms after the end. A null next only clears the running flag.
            this.basic.handler.postDelayed(next, 500);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
        this.basic.animationRunning = true;
    }

}
