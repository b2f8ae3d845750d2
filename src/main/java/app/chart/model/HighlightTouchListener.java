/*
 * Touch highlight for text views. Kind 0 paints the view with a given drawable and white text. Any
 * other kind shades a popup row on press and schedules FlashTimerTask to restore the background a
 * second later. Both kinds return false, so click handling continues.
 */
package app.chart.model;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

final class HighlightTouchListener implements View.OnTouchListener {
    final Object content;
    final Object owner;
    public final int kind;
    public HighlightTouchListener(Object o, Object s, int kind) {
        this.kind = kind; this.content=s; this.owner=o;
    }
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
    switch (kind) {
    case 0:
        TextView view_ = ((TextView) view);
        {
            // Kind 0 does not check the action, so the highlight is applied on every touch event
            // and is not undone here.
            view_.setBackground((ShapeDrawable)content);
            view_.setTextColor(Color.WHITE);
        }
        break;
        default:
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
        view.setBackgroundColor(-2236963);
        ((TextView) this.content).setTextColor(Color.BLACK);
        // Each press creates a new Timer, and each Timer runs its own thread.
        TimerTask task = new FlashTimerTask(this, view);
        Timer timer = new Timer();
        timer.schedule(task, 1000);
    }
    }
        return false;
    }
}
