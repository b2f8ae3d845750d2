/*
 * SRTM elevation loader for the map activity whose one addition is a message, shown through the
 * activity's static showMessage, when a download fails.
 */
package com.cyratia.activity;

import android.location.Location;

import app.map.model.SrtmElevation;

import java.io.File;

final class Srtm3DownloadTask extends SrtmElevation {
    final WayPointMapActivity activity;
    Srtm3DownloadTask(WayPointMapActivity activity,File folder,Location location,String locale) { super(folder,location,locale); this.activity=activity; }
    @Override protected final void onDownloadFailed() { WayPointMapActivity.showMessage(activity.self,"srtm3: download failed."); }
}
