/*
 * Runs a delayed gesture callback on a Timer thread. Kind 0 reports a long press only when no
 * state change is pending and the state still matches the one captured at the down event. Any
 * other kind reports a single tap at the down position.
 */
package app.map;

import java.util.TimerTask;

@SuppressWarnings({"unused", "CatchMayIgnoreException", "BusyWait"})
final class TouchTimerTask extends TimerTask {
    public final int kind;
    final TouchGestureListener owner;
    public TouchTimerTask(TouchGestureListener listener, int gestureKind) {
        kind = gestureKind;
        owner = listener;
    }
    @Override
    public final void run() {
        //noinspection SwitchIntDef
        switch (kind) {
            case 0: {
                if (owner.getPendingState() == 0 && owner.getState() == owner.startState) {
                    owner.onLongPress();
                }
                break;
            }
            default: {
                owner.onSingleTap((int) owner.downX, (int) owner.downY);
                break;
            }
        }
    }
}
