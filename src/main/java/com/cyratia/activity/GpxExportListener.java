/*
 * Reads a track file through the TrackFileReader base and handles its callbacks. Each point is
 * counted and written to the GPX writer, text lines go to the activity log, and completion closes
 * the segment and the writer. Dialog updates are posted to the activity's uiHandler as
 * GpxExportProgressRunnable instances, which read pointCount and progressMax from this object.
 */
package com.cyratia.activity;

import android.location.Location;

import app.chart.model.ProgressDialog;
import app.cache.store.GpxWriter;
import app.cache.store.TrackFileReader;

import java.io.File;

/**
 * Track reader that copies each point into a GPX writer and reports export progress to an optional
 * dialog.
 */
final class GpxExportListener extends TrackFileReader {
	
	/**
	 * Read by GpxExportProgressRunnable when it runs, so the dialog shows the count reached at
	 * that moment.
	 */
	int pointCount;
    final TrackListActivity activity;
	final ProgressDialog progressDialog;
	final GpxWriter pointSink;
	final int progressMax;

	GpxExportListener(TrackListActivity activity, File file, ProgressDialog progressDialog, GpxWriter writer, int max) {
		super(file);
		this.pointCount = 0;
        this.activity = activity;
		this.progressDialog = progressDialog;
		this.pointSink = writer;
		this.progressMax = max;
	}

	public final void onLine(String line) {
		activity.logMessage(line);
	}

	public final void onComplete() {
		activity.logMessage("import_gpx: " + pointCount + " points.");
		pointSink.writeSegmentEnd();
		pointSink.finish();
        if (progressDialog != null) {
            activity.uiHandler.post(new GpxExportProgressRunnable(this, 1));
        }

    }

	public final boolean onPoint(Location location, double bearing, double speed, double distance,
			int accuracy, int eleAccuracy, int index, int segment) {
		
		pointCount++;
		// Posts on every 100th point: 250 points give updates at 100 and 200, and then onComplete
		// fills the bar to progressMax.
		if (progressDialog != null && pointCount % 100 == 0) {
			activity.uiHandler.post(new GpxExportProgressRunnable(this, 0));
		}
		double lon = location.getLongitude();
		double lat = location.getLatitude();
		double ele = location.getAltitude();
        long ts = location.getTime();
		// Bearing, distance, index and segment are not written.
		pointSink.writePoint(ts, lon, lat, ele, speed, accuracy, eleAccuracy);
		return true;
	}
}
