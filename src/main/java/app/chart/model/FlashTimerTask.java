/*
 * Runs on the Timer's own thread one second after a popup row is pressed. It posts the background
 * reset to the menu's handler, so the view is changed on that handler's thread.
 */
package app.chart.model;

import android.view.View;

import java.util.TimerTask;

final class FlashTimerTask extends TimerTask {
    final HighlightTouchListener owner;
    final View view;
    FlashTimerTask(HighlightTouchListener listener, View view) {
        owner = listener;
        this.view = view;
    }
    @Override
    public final void run() {
        ((ListPopupMenu)((ItemAdapter)owner.owner).owner).handler.post(new BackgroundResetTask(this));
    }
}
