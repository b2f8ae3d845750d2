/*
 * GPX reader with no point handling of its own; it only routes the reader's log messages into the
 * activity's log.
 */
package com.cyratia.activity;

import app.cache.store.GpxReader;

import java.io.File;

final class TrackListGpxReader extends GpxReader {
    final TrackListActivity activity;

    TrackListGpxReader(TrackListActivity activity, File source) {
        super(source);

        this.activity = activity;
    }

    @Override
    public final void log(String s) {
        activity.logMessage(s);
    }
}
