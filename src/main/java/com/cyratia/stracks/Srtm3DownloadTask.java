/*
 * Routes the elevation loader's download-failure and log callbacks to the layout's logMessage2.
 * The constructor passes the data directory, location and source URL unchanged to the base class.
 */
package com.cyratia.stracks;

import android.location.Location;

import app.map.model.SrtmElevation;

import java.io.File;

final class Srtm3DownloadTask extends SrtmElevation {

    final sTracksLayout layout;

    Srtm3DownloadTask (sTracksLayout activity, File dataDir, Location location, String sourceURL)
    {
        super(dataDir, location, sourceURL);
        this.layout = activity;
    }

    @Override
    protected final void onDownloadFailed() {
        this.layout.logMessage2("srtm3Matrix: srtm3: download failed.");
    }

    @Override
    protected final void log(String message) {
        this.layout.logMessage2(message);
    }
}
