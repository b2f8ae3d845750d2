/*
 * Receives points from a GPX reader, keeps a running distance and ascent, and writes each point
 * with those totals to the data store sink. Each onPoint call updates fields (pointCount,
 * distance, ascent, the last altitude and location) that GpxImportProgressRunnable later reads on
 * the activity's uiHandler to move the progress bar. onTrackStart logs how many points have been
 * counted so far and posts the runnable that sets the bar to total.
 */
package com.cyratia.activity;

import android.location.Location;
import android.widget.ProgressBar;

import app.cache.store.DataStoreWriter;
import app.cache.store.GpxReader;
import app.cache.store.TrackPoint;

import java.io.File;

final class GpxImportListener extends GpxReader {
    final TrackListActivity activity;
    final ProgressBar progressBar;
    final DataStoreWriter sink;
    final int total;
    double distance = 0;
    double ascent = 0;
    double lastAltitude = 0;
    Location lastLocation = null;
    int pointCount = 0;

    GpxImportListener(TrackListActivity activity, File source, ProgressBar progressBar, DataStoreWriter sink, int total) {
        super(source);

        this.activity = activity;
        this.progressBar = progressBar;
        this.sink = sink;
        this.total = total;
    }

    @Override
    public final void onPoint(Location location, int lap, int index) {
        pointCount++;

        if (progressBar != null) {
            // pointCount is read when the runnable runs, not when it is posted, so the bar may
            // show a count already past this point.
            activity.uiHandler.post(new GpxImportProgressRunnable(this, 0));
        }

        if (lastLocation != null) {
            // distanceTo gives metres between consecutive points; the first point adds nothing, so
            // distance starts at 0 on it.
            double d = location.distanceTo(lastLocation);
            distance += d;
        }

        double altitude = location.getAltitude();

        // ascent only counts altitude changes of more than 2 m
        if (lastLocation == null) {
            lastAltitude = altitude;
        } else {
            // Compares against the last counted altitude, not the previous point's. For example,
            // readings 100, 101.5 and 103 give dh 1.5 (ignored) and then 3, so 3 m is added and
            // the reference moves to 103.
            double dh = altitude - lastAltitude;
            if (Math.abs(dh) > 2) {
                if (dh > 0) {
                    ascent += dh;
                }
                // Drops of more than 2 m also move the reference, so descents are never added but
                // still lower the baseline for the next climb.
                lastAltitude = altitude;
            }
        }

        TrackPoint pt = new TrackPoint(location, distance, ascent, lap, index, 0, 0);
        sink.write(pt);

        lastLocation = location;
    }

    @Override
    public final void onTrackStart() {
        activity.logMessage("import_gpx: " + pointCount + " points.");
        activity.uiHandler.post(new GpxImportProgressRunnable(this, 1));
    }

    @Override
    public final void log(String s) {
        activity.logMessage(s);
    }
}
