/*
 * Updates a progress bar and a one-line summary of moving time, distance and current altitude on
 * the track screen.
 */
package com.cyratia.stracks;

import android.widget.ProgressBar;
import android.widget.TextView;

final class TrackProgressRunnable implements Runnable {
    final sTracksTrack track;
    final ProgressBar progressBar;
    final int progress;
    final TextView summaryView;

    TrackProgressRunnable(int progressValue, ProgressBar bar, TextView view, sTracksTrack track) {
        this.track = track;
        progressBar = bar;
        progress = progressValue;
        summaryView = view;
    }

    @Override
    public final void run() {
        StringBuilder builder = new StringBuilder();
        builder.append(track.formatTimeHourMin(track.movingTime)).append(" h        ");
        String summary;
        // Under 1000 m the distance shows in whole metres, otherwise in kilometres: 850 gives "850
        // m" and 12345 gives " 12.3 km".
        if (this.track.trackDistance < 1_000.0) {
            summary = builder.toString() + this.track.formatText("%3.0f m", this.track.trackDistance);
        } else {
            summary = builder.toString() + this.track.formatText("%5.1f km", this.track.trackDistance / 1_000.0);
        }
        // Altitude comes from currentAltitude and is shown in whole metres, padded to four places.
        summary = summary + this.track.formatText("         %4.0f m", this.track.currentAltitude());
        progressBar.setProgress(progress);
        // postInvalidate asks for a redraw from any thread.
        progressBar.postInvalidate();
        summaryView.setText(summary);
    }
}
