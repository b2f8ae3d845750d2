/*
 * Socket client whose transfer callbacks post kilobyte progress to the activity's UI handler. Mode
 * 0 rounds the value and reports every callback through ViewUpdateRunnable; other modes truncate
 * it and report through ProgressUpdateRunnable to the sink dialog. In both cases a start posts
 * kind 0 with the total, and progress posts kind 1.
 */
package com.cyratia.activity;

import app.chart.model.ProgressDialog;
import http.SocketClient;

final class UiProgressListener extends SocketClient
{
    public final int mode;

    final TrackListActivity activity;
    final ProgressDialog sink;
    int lastKb;

    public UiProgressListener(TrackListActivity activity, ProgressDialog sink, int mode)
    {
        super();
        this.mode = mode;
        this.lastKb = 0;

        this.activity = activity;
        this.sink = sink;
    }

    @Override
    public final void onTransferProgress(int progress, int total)
    {
        switch (mode)
        {
            case 0:
            {
                // The value is rounded to the nearest kilobyte: 1536 bytes gives 1.5 + 0.5 = 2.
                int kb = (int) (progress / 1024.0f + 0.5f);

                activity.uiHandler.post(new ViewUpdateRunnable(this, kb, 1));
                break;
            }
            default:
            {
                int kb = progress / 1024;
                // An update is posted only when the whole-kilobyte count changes, so 1024 to 2047
                // bytes produce one update of 1.
                if (kb != lastKb)
                {
                    activity.uiHandler.post(new ProgressUpdateRunnable(this, kb, 1));
                    lastKb = kb;
                }
                break;
            }
        }
    }

    @Override
    public final void onTransferStart(int totalBytes)
    {
        switch (mode)
        {
            case 0:
            {
                int kb = (int) (totalBytes / 1024.0f + 0.5f);

                activity.logMessage("total bytes: " + totalBytes);
                activity.uiHandler.post(new ViewUpdateRunnable(this, kb, 0));
                break;
            }
            default:
            {
                int kb = totalBytes / 1024;

                activity.logMessage("total bytes: " + totalBytes);
                activity.uiHandler.post(new ProgressUpdateRunnable(this, kb, 0));
                break;
            }
        }
    }
}
