/*
 * Receives GNSS satellite status and copies each usable satellite into the owner's parallel
 * buffers, then draws two bar charts from them. The buffers are compacted: entry i of every buffer
 * describes the same satellite, and bufferIndex holds how many are valid. Fix, start and stop
 * events are only logged.
 */
package com.cyratia.stracks;

import android.location.GnssStatus;
import android.widget.TextView;

import com.cyratia.share.chart.BarChartView;

import java.util.Arrays;

final class SatelliteStatusCallback extends GnssStatus.Callback {
    final sTracksInit owner;

    SatelliteStatusCallback(sTracksActivity activity) {
        owner = activity;
    }

    @Override
    public final void onFirstFix(int fixTime) {
        owner.logMessage2(owner.formatText("GPS_EVENT: first fix (%d msec)", fixTime));
    }

    @Override
    public final void onSatelliteStatusChanged(GnssStatus status) {
        // satellitesInFix counts satellites used in the fix across all constellations and is reset
        // on each update.
        this.owner.satellitesInFix = 0;
        int satellites = status.getSatelliteCount();
        int maxSatellites = this.owner.bufferSize;
        // The count is capped at bufferSize so the buffers are never overrun; satellites past the
        // cap are not examined.
        if (satellites > maxSatellites) {
            satellites = maxSatellites;
        }

        // Example: 12 satellites reported with bufferSize 10 examines 10; if 3 of them are below
        // 1.4 dB-Hz, bufferIndex ends at 7 and those 3 never count toward satellitesInFix.
        int visibleIndex = 0;
        for (int index = 0; index < satellites; index++) {
            // skip satellites with a negligible signal
            if (status.getCn0DbHz(index) < 1.4f) {
                continue;
            }
            if (status.usedInFix(index)) {
                this.owner.satellitesInFix++;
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
        this.owner.bufferIndex = visibleIndex;
        // The satellites page: the GPS satellites above, the constellation that modeIndex names
        // below (0: all).
        showSatellites(this.owner.lapChart, this.owner.lapInfoText, GnssStatus.CONSTELLATION_GPS);
        showSatellites(this.owner.deltaChart, this.owner.deltaInfoText, this.owner.modeIndex);
    }

    /** One bar per satellite of the type at its C/N0, and beside the chart the ones in use / seen. */
    private void showSatellites(BarChartView chart, TextView info, int type) {
        // With no chart, nothing is drawn and info is left unchanged.
        if (chart == null) {
            return;
        }
        // values is sized for every buffered satellite and then trimmed to the matches, so the
        // chart gets one bar per match.
        double[] values = new double[this.owner.bufferIndex];
        int seen = 0;
        int used = 0;
        for (int index = 0; index < this.owner.bufferIndex; index++) {
            // A type of 0 matches every constellation.
            if (type == 0 || this.owner.intBuffer1[index] == type) {
                values[seen++] = this.owner.floatBuffer1[index];
                if (this.owner.flagBuffer1[index]) {
                    used++;
                }
            }
        }
        chart.setValues(0, Arrays.copyOf(values, seen));
        info.setText(this.owner.formatText("%d / %d", used, seen));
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
