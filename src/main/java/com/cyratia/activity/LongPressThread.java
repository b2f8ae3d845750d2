/*
 * Waits 750 ms on its own thread, then posts a dispatch to the UI handler of the activity behind a
 * toolbar touch listener. It posts code 5 for a waypoint list in mode 0 and code 8 for a web view
 * otherwise.
 */
package com.cyratia.activity;

import android.view.View;

final class LongPressThread extends Thread {

    public final int mode;
    final View.OnTouchListener listener;
    final View view;

    public LongPressThread(final View.OnTouchListener onTouchListener, final View view, final int mode) {
        this.mode = mode;
        this.listener = onTouchListener;
        this.view = view;
    }

    @Override
    public final void run() {
        try {
            // An interrupt only cuts the wait short, and the dispatch is still posted afterwards.
            Thread.sleep(750);
        } catch(final Exception ignore) {
        }
        switch(this.mode) {
            case 0: {
                ((WayPointListActivity)((ToolbarTouchListener)this.listener).activity).handler.post(new DispatchRunnable(5, this));
                break;
            }
            default: {
                ((WebViewActivity)((ToolbarTouchListener)this.listener).activity).handler.post(new DispatchRunnable(8, this));
                break;
            }
        }
    }

}
