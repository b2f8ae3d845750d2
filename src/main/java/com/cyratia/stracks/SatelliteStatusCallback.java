package com.cyratia.stracks;

import android.location.GnssStatus;

/**
 * Copies per-satellite GNSS status into the owner's parallel arrays and counts the satellites used
 * in the fix.
 */
final class SatelliteStatusCallback extends GnssStatus.Callback {
    final sTracksInit owner;

    SatelliteStatusCallback(sTracksActivity activity) {
        owner = activity;
    }

    @Override
    public final void onFirstFix(int fixTime) {
        sTracksInit owner = this.owner;
        owner.logMessage2(owner.formatText("GPS_EVENT: first fix (%d msec)", fixTime));
    }

    @Override
    public final void onSatelliteStatusChanged(GnssStatus status) {
        sTracksRoot root = this.owner;
        // The used-in-fix counter starts again at zero on every status update.
        root.indexZ2 = 0;
        int satellites = status.getSatelliteCount();
        int maxSatellites = this.owner.bufferSize;
        // Caps the loop at the owner's array capacity so the writes below cannot run past the
        // arrays.
        if (satellites > maxSatellites) {
            satellites = maxSatellites;
        }

        // Skipped satellites leave no gap: entries are packed from index zero, and the count is
        // published afterwards.
        int visibleIndex = 0;
        for (int index = 0; index < satellites; index++) {
            // skip satellites with a negligible signal
            if (status.getCn0DbHz(index) < 1.4f) {
                continue;
            }
            if (status.usedInFix(index)) {
                this.owner.indexZ2++;
            }
            this.owner.intBuffer1[visibleIndex] = status.getConstellationType(index);
            this.owner.floatBuffer1[visibleIndex] = status.getCn0DbHz(index);
            this.owner.intBuffer2[visibleIndex] = status.getSvid(index);
            this.owner.floatBuffer2[visibleIndex] = status.getAzimuthDegrees(index);
            this.owner.floatBuffer3[visibleIndex] = status.getElevationDegrees(index);
            this.owner.flagBuffer1[visibleIndex] = status.usedInFix(index);
            this.owner.flagBuffer2[visibleIndex] = status.hasAlmanacData(index);
            this.owner.flagBuffer3[visibleIndex] = status.hasEphemerisData(index);
            visibleIndex++;
        }
        // Entries at or beyond this count are left over from earlier updates and must be ignored
        // by readers.
        this.owner.bufferIndex = visibleIndex;
    }

    @Override
    public final void onStarted() {
        owner.logMessage2("GPS_EVENT: started");
    }

    @Override
    public final void onStopped() {
        owner.logMessage2("GPS_EVENT: stopped");
    }
}
