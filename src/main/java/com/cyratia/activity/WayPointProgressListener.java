/*
 * Socket client callbacks that scale transfer byte counts down by ten and post them to the
 * activity handler. Mode 0 goes to WayPointSendProgressRunnable and any other mode to
 * WayPointProgressRunnable; in those runnables, mode 0 sets the maximum and mode 1 the progress.
 */
package com.cyratia.activity;

import app.chart.model.ProgressDialog;
import http.SocketClient;

final class WayPointProgressListener extends SocketClient {

	public final int mode;
	int lastPercent;
	final WayPointListActivity activity;
	final ProgressDialog progressDialog;

	public WayPointProgressListener(WayPointListActivity activity, ProgressDialog progressDialog, int mode) {
        this.lastPercent = 0;
		this.mode = mode;
        this.activity = activity;
        this.progressDialog = progressDialog;
	}

	/**
	 * Posts only when the scaled value changes. With 5000 total bytes the maximum is 500, and 1234
	 * bytes posts 123; counts below 10 bytes post nothing, since lastPercent starts at 0.
	 */
	public final void onTransferProgress(int bytes, int total) {
		switch (mode) {
        case 0:
        	int percent1 = bytes / 10;
	        if (percent1 != lastPercent) {
	            activity.handler.post(new WayPointSendProgressRunnable(this, percent1, 1));
	            lastPercent = percent1;
	        }
            break;
        default:
        	int percent = bytes / 10;
            if (percent != lastPercent) {
                activity.handler.post(new WayPointProgressRunnable(this, percent, 1));
                lastPercent = percent;
            }
            break;
        }
	}

	public final void onTransferStart(int transferSize) {
		switch (mode) {
        case 0:
        	int max = transferSize / 10;
	        WayPointListActivity.log("total bytes: "+transferSize);
	        activity.handler.post(new WayPointSendProgressRunnable(this, max, 0));
            break;
        default:
        	max = transferSize / 10;
            WayPointListActivity.log("total bytes: "+transferSize);
            activity.handler.post(new WayPointProgressRunnable(this, max, 0));
            break;
        }
	}
}
