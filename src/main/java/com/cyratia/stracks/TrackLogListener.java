/*
 * Passes report messages to the track's log. Mode 0 logs them unchanged, and every other mode
 * prefixes them with "sTracksClient: ".
 */
package com.cyratia.stracks;

import report.ReportSender;

final class TrackLogListener extends ReportSender {
    final sTracksBasic track;

    public final int mode;

    public TrackLogListener(sTracksTrack track, sTracksTrack service, float interval, int mode) {
        // The superclass gets the service and interval. Only the track is kept for logging.
        super(service, interval);
        this.mode = mode;
        this.track = track;
    }

    @Override
    public final void onMessage(String message) {
        switch (mode) {
            case 0:
                track.logMessage2(message);
                return;
            default:
                track.logMessage2("sTracksClient: " + message);
        }
    }
}
