/*
 * A single Runnable that applies one of several layout updates, chosen by action.
 */
package com.cyratia.stracks;

import android.graphics.drawable.Drawable;
import android.view.View;

final class LayoutUiUpdater implements Runnable {
    final sTracksLayout layout;

    public final int action;

    public LayoutUiUpdater(sTracksLayout layout, int action) {
        this.action = action;
        this.layout = layout;
    }

    @Override
    public final void run() {
        Drawable drawable;
        switch (action) {
            // Action 0 scrolls scrollView back to the top. Action 1 shows infoView. Action 2 sets
            // one drawable on imageButton.
            case 0:
                layout.scrollView.smoothScrollTo(0, 0);
                return;
            case 1:
                layout.infoView.setVisibility(View.VISIBLE);
                layout.getWindow();
                return;
            case 2:
                drawable = layout.getDrawable(2131099850);
                layout.imageButton.setImageDrawable(drawable);
                return;
            // Every action other than 0, 1 or 2 falls through to this second drawable.
            default:
                drawable = layout.getDrawable(2131099849);
                layout.imageButton.setImageDrawable(drawable);
        }
    }

}
