/*
 * Title touch hook that never consumes the event, so the title's click listener still runs. Kind 0
 * serves StyledDialogBuilder and does nothing more. Other kinds report the touch to the
 * CustomDialogFragment's activity as user interaction.
 */
package app.chart.model;

import android.view.MotionEvent;
import android.view.View;

final class TitleTouchListener implements View.OnTouchListener {

    final Object owner;
    public final int kind;
    public TitleTouchListener(int kind, Object context) {
       this.kind = kind; this.owner = context;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
    switch(kind) {
    case 0:
        ((StyledDialogBuilder)owner).getClass();
        break;
        default:
            ((CustomDialogFragment)owner).activity.onUserInteraction();
            ((CustomDialogFragment)owner).getClass();
    }
        return false;
    }
}
