/*
 * Turns raw byte counts from a transfer into whole kilobytes by integer division and posts the
 * updates on the activity's handler. The start callback posts the total size, and progress
 * callbacks post the current and total size.
 */
package com.cyratia.stracks;

import app.chart.model.ProgressDialog;
import http.SocketClient;

final class ByteProgressListener extends SocketClient {
    final sTracksBasic activity;
    final ProgressDialog tracker;

    int lastKb = 0;

    ByteProgressListener(sTracksActivity activity, ProgressDialog tracker) {
        this.activity = activity;
        this.tracker = tracker;
    }

    @Override
    public final void onTransferProgress(int current, int total)
    {
        // Example: current 2047 gives kb1 1 and current 2048 gives kb1 2, so only the second call
        // posts again.
        int kb1 = current / 1024;
        int kb2 = total / 1024;

        // only report when another full kilobyte has arrived
        if (kb1 == lastKb) {
            return;
        }

        activity.handler.post(new ZoomUpdateTask(kb1, kb2, 0, this));

        // lastKb starts at 0, so progress below 1024 bytes never posts an update.
        lastKb = kb1;
    }

    @Override
    public final void onTransferStart(int total)
    {
        int kb2 = total / 1024;

        activity.logMessage2("total bytes: " + total);

        activity.handler.post(new AscentRecomputeTask(this, kb2));
    }
}
