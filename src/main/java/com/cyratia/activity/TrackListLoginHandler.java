/*
 * Report sender whose callbacks forward to the track list: a login status is shown as a titled
 * message, and log text goes to the activity's log.
 */
package com.cyratia.activity;

import android.content.Context;

import report.ReportSender;

final class TrackListLoginHandler extends ReportSender {

    final TrackListActivity activity;

    TrackListLoginHandler(final TrackListActivity trackListActivity, final Context context, final float displayDensity) {
        super(context, displayDensity);
        this.activity = trackListActivity;
    }

    @Override
    public final void onLoginStatus(final String message) {
        this.activity.showMessage("sTracks Login", message);
    }

    @Override
    public final void onLogMessage(final String message) {
        this.activity.logMessage(message);
    }

}
