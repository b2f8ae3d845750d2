/*
 * Reads track files and sends every message the reader reports to an activity's log. The kind
 * value decides how the untyped owner is cast to reach that activity: 0 as TrackEditListener, 1 as
 * TrackSettingsListener and anything else as TrackInfoLoader.
 */
package com.cyratia.activity;

import app.cache.store.TrackFileReader;

import java.io.File;

final class LoggingTrackReader extends TrackFileReader {
    public final int kind;
    final Object owner;

    public LoggingTrackReader(Object owner, File file, int kind) {
        super(file);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onMessage(String text) {
        // The owner must match kind, or the cast throws ClassCastException when the first message
        // arrives.
        switch (this.kind) {
            case 0:
                ((TrackEditListener)this.owner).activity.logMessage(text);
                break;
            case 1:
                ((TrackSettingsListener)this.owner).activity.logMessage(text);
                break;
            default:
                ((TrackInfoLoader)this.owner).activity.logMessage(text);
                break;
        }
    }
}
