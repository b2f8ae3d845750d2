/*
 * Turns raw touch events into long-press, single-tap, double-tap and two-finger rotation callbacks
 * for a subclass. A down event starts a 750 ms long-press timer and checks for a double tap
 * against the previous tap. An up event near the down point may schedule a 150 ms single-tap
 * timer. Both timers run TouchTimerTask on their own threads, which read startState, downX and
 * downY back from this listener. A second pointer cancels both timers and starts a rotation
 * measured from the angle and distance between the two tracked pointers.
 */
package app.map;

import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;

@SuppressWarnings({"unused", "CatchMayIgnoreException", "BusyWait"})
public abstract class TouchGestureListener implements View.OnTouchListener {
    int primaryPointerId = -1;           // set on ACTION_DOWN
    int secondaryPointerId = -1;    // set on ACTION_POINTER_DOWN
    int startState = 0;    // state at gesture start
    // Holds the single-tap timer. It is nulled only when cancelled, so it stays set after it
    // fires.
    Timer tapTimer;
    // Holds the long-press timer. Like tapTimer, it stays set after firing until an up, a second
    // pointer or a large move clears it.
    Timer longPressTimer;
    // Event time of the last down that did not complete a double tap. It is set to 0 after a
    // double tap so that a third quick down cannot chain onto the pair.
    long lastTapTime = 0;
    float downX;
    float downY;
    float lastTapX = 0; // position of the last tap
    float lastTapY = 0;
    // True from a two-pointer start with nonzero spacing until the next ACTION_UP.
    boolean rotating = false;
    public abstract void onRotateStart(double angle, double dist);
    // Runs on the long-press Timer's background thread, not the touch thread. The default does
    // nothing.
    public void onLongPress() {
    }
    public void resetGesture() {
    }
    public abstract void onRotate(double angle, double dist);
    public abstract void onRotateEnd();
    public abstract void onSingleTap(int x, int y);
    public abstract void onDoubleTap(int x, int y);

    // Any nonzero result suppresses the long press.
    public int getPendingState() {
        return 0;
    }

    // Compared with startState when the long-press timer fires; a change since the down event
    // suppresses the long press.
    public int getState() {
        return 0;
    }

    @SuppressWarnings("ConstantConditions")
    public final boolean onTouch(View v, MotionEvent event) {
        final int action = event.getActionMasked();
        final int pointerCount = event.getPointerCount();
        final int pointerIndex = event.getActionIndex();
        final long downTime = event.getEventTime();
        boolean consumed = false;

        // Any up or multi-pointer event ends a pending long press before the action itself is
        // handled.
        if (longPressTimer != null && (action == MotionEvent.ACTION_UP || pointerCount > 1)) {
            longPressTimer.cancel();
            longPressTimer = null;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                resetGesture();
                primaryPointerId = event.getPointerId(pointerIndex);
                downX = event.getX(pointerIndex);
                downY = event.getY(pointerIndex);
                startState = getState();
                longPressTimer = new Timer();
                // Fires kind 0 after 750 ms unless a move beyond 25 pixels, a second pointer or an
                // up cancels it first.
                longPressTimer.schedule(new TouchTimerTask(this, 0), 750);
                // Check for double tap activation
                double distance = Math.hypot(downX - lastTapX, downY - lastTapY);
                // A down within 300 ms of the recorded tap counts as the second tap; for example,
                // downs at 1000 and 1200 ms give 200 < 300.
                if (downTime - lastTapTime < 300) {
                    if (tapTimer != null) {
                        tapTimer.cancel();
                        tapTimer = null;
                    }
                    // Reset so a third quick tap starts a new pair instead of firing another
                    // double tap.
                    lastTapTime = 0;
                    if (distance < 50) {
                        // Reports the first tap's position, and only when the second down lands
                        // within 50 pixels of it.
                        onDoubleTap((int)lastTapX, (int)lastTapY);
                    }
                } else {
                    // set up for possible double-tap
                    lastTapTime = downTime;
                    lastTapX = downX;
                    lastTapY = downY;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                if (tapTimer != null) {
                    tapTimer.cancel();
                }
                tapTimer = null;
                if (longPressTimer != null) {
                    longPressTimer.cancel();
                }
                longPressTimer = null;
                secondaryPointerId = event.getPointerId(pointerIndex);
                // Either pointer id may be missing from this event; findPointerIndex then returns
                // -1 and no rotation starts.
                final int primIndex = event.findPointerIndex(primaryPointerId);
                final int secIndex = event.findPointerIndex(secondaryPointerId);
                if (primIndex != -1 && secIndex != -1) {
                    final float primX = event.getX(primIndex);
                    final float primY = event.getY(primIndex);
                    final float secX = event.getX(secIndex);
                    final float secY = event.getY(secIndex);

                    // Compute the angle between the pointers and the positive x-axis
                    double angle = Math.atan2(secY - primY, secX - primX);
                    // Compute the distance between the pointers
                    double dist = Math.hypot(secX - primX, secY - primY);

                    // Don't let tiny taps look like a rotation
                    if (dist > 1.0e-6) {
                        rotating = true;
                        onRotateStart(angle, dist);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Only single-pointer moves with a timer pending are checked. Moving more than 25
                // pixels from the down point cancels both the tap and the long press.
                if (pointerCount == 1 && (longPressTimer != null || tapTimer != null)) {
                    final float moveX = event.getX(pointerIndex);
                    final float moveY = event.getY(pointerIndex);
                    final double dist = Math.hypot(moveX - downX, moveY - downY);
                    if (dist > 25) {
                        if (longPressTimer != null) {
                            longPressTimer.cancel();
                        }
                        longPressTimer = null;
                        if (tapTimer != null) {
                            tapTimer.cancel();
                        }
                        tapTimer = null;
                    }
                }
                if (rotating) {
                    if (pointerCount >= 2) {
                        // Compute current angle between the pointers.
                        final int primIndex = event.findPointerIndex(primaryPointerId);
                        final int secIndex = event.findPointerIndex(secondaryPointerId);
                        if (primIndex != -1 && secIndex != -1) {
                            final float primX = event.getX(primIndex);
                            final float primY = event.getY(primIndex);
                            final float secX = event.getX(secIndex);
                            final float secY = event.getY(secIndex);

                            // Compute the angle between the pointers and the positive x-axis
                            double angle = Math.atan2(secY - primY, secX - primX);
                            // Compute the distance between the pointers
                            double dist = Math.hypot(secY - primY, secX - primX);

                            if (dist > 1.0e-6) {
                                onRotate(angle, dist);
                            }
                        }
                    }
                    // Moves are consumed for the whole rotation, even when one of the pointers
                    // cannot be found.
                    consumed = true;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                resetGesture();
                if (pointerCount == 1) {
                    final float upX = event.getX(pointerIndex);
                    final float upY = event.getY(pointerIndex);
                    final double dist = Math.hypot(upX - downX, upY - downY);
                    // Here downTime is the up event's time. Because the matching down set
                    // lastTapTime, this checks for a press under 250 ms that moved less than 12
                    // pixels; for example, down at 1000 and up at 1100 gives 100. After a double
                    // tap lastTapTime is 0, so the check fails.
                    if (dist < 12 && downTime - lastTapTime < 250) {
                        tapTimer = new Timer();
                        // Fires kind 1 after 150 ms unless a following down inside the double-tap
                        // window cancels it.
                        tapTimer.schedule(new TouchTimerTask(this, 1), 150);
                    }
                }
                break;
            }
        }
        // A rotation ends only on the final ACTION_UP; lifting just the second pointer does not
        // end it.
        if (action == MotionEvent.ACTION_UP && rotating) {
            onRotateEnd();
            rotating = false;
            consumed = true;
        }
        return consumed;
    }
}
