/*
 * Reads one track file through TrackFileReader and turns each callback into a call on the
 * FitFileWriter. Points are recorded, pauses are passed on, a finished track ends the lap, and an
 * empty track writes only the summary. Reader messages go to the activity log. The point count is
 * kept on the activity in exportCount.
 */
package com.cyratia.activity;

import android.location.Location;

import app.cache.store.FitFileWriter;
import app.cache.store.TrackFileReader;
import app.chart.model.ProgressDialog;

import java.io.File;

final class TrackExportListener extends TrackFileReader {
    final TrackListActivity activity;
    final FitFileWriter writer;
    final ProgressDialog callback;

    TrackExportListener(TrackListActivity activity, File trackFile, FitFileWriter writer, ProgressDialog callback) {
        super(trackFile);
        this.activity = activity;
        this.writer = writer;
        this.callback = callback;
    }

    @Override
    public final void reportMessage(String message) {
        activity.logMessage(message);
    }

    @Override
    public final void onTick(int duration, long interval) {
        // Only the interval goes to the writer; the duration argument is not used.
        writer.recordPause(interval);
    }

    @Override
    public final void onFinish() {
        writer.endLap();
    }

    @Override
    public final void onEmpty() {
        activity.logMessage("export_fit: 0 points.");
        writer.writeSummary();
    }

    @Override
    public final boolean onLocation(Location location, double distance, double speed, double elevation, int heartRate, int power, int cadence, int temperature) {
        // The count is raised before the test, so the 100th, 200th and later points post a
        // progress update.
        int count = ++activity.exportCount;
        // refresh the progress display every 100 points
        if (callback != null && count % 100 == 0) {
            // Only exports that have a progress dialog get these updates.
            activity.uiHandler.post(new DispatchRunnable(1, this));
        }
        long timestamp = location.getTime();
        double lon = location.getLongitude();
        double lat = location.getLatitude();
        double alt = location.getAltitude();
        // Altitude, distance and speed are narrowed to float, and elevation is cut to a whole int,
        // for example 123.9 becomes 123.
        writer.recordPoint(timestamp, lon, lat, (float) alt, (float) distance, (float) speed, (int) elevation, heartRate, power, cadence, temperature);
        return true;
    }
}
