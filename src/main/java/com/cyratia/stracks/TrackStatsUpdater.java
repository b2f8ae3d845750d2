/*
 * Replays a track file into sTracksTrack state through TrackFileReader callbacks. Each location
 * updates position, estimated pressure, altitude, sensor values with their extremes, and elapsed
 * time, then posts a stats line with memory use to the UI through the track's handler. onTime
 * feeds the last location again with a newer time, so elapsed values advance between fixes.
 */
package com.cyratia.stracks;

import android.location.Location;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.map.model.SrtmElevation;
import app.cache.store.TrackFileReader;

import java.io.File;

final class TrackStatsUpdater extends TrackFileReader {
    final ProgressBar progressBar;
    final TextView statsView;
    final sTracksTrack track;
    /**
     * The last location and sensor values are kept for onTime to replay.
     */
    Location lastLocation = null;

    int hr = 0;
    int acc = 0;
    int pwr = 0;
    int temp = 0;

    TrackStatsUpdater(sTracksTrack track, File trkFile, ProgressBar progressBar, TextView statsView) {
        super(trkFile);
        this.track = track;
        this.progressBar = progressBar;
        this.statsView = statsView;
    }

    @Override
    public final void onTime(int duration, long time) {
        // Only strictly later times are replayed; the replayed point carries zero for the altitude
        // and ascent values.
        if(lastLocation!=null && time>lastLocation.getTime()) {
            lastLocation.setTime(time);
            onLocation(lastLocation, 0, 0, 0, hr, pwr, acc, temp);
        }
    }

    @Override
    public final boolean onLocation(Location location, double alt, double ascent, double descent, int hr, int pwr, int acc, int temp) {
        lastLocation = location;
        this.hr = hr;
        this.acc = acc;
        this.pwr = pwr;
        this.temp = temp;

        long time = location.getTime();
        double altitude = location.getAltitude();

        // barometric pressure at this altitude (standard atmosphere)
        float pressure = (float) (track.seaLevelPressure * Math.pow(1-0.0065*altitude/288.15, 5.225));
        // Distance in metres from the fix to its point snapped on the SRTM grid.
        double gridDelta = location.distanceTo(SrtmElevation.snapToGrid(location));
        // -9999 marks that no home location is set.
        double distFromHome = track.homeLocation==null ? -9999 : location.distanceTo(track.homeLocation);
        track.updateLocation(location, altitude, altitude, altitude, gridDelta, distFromHome, alt, ascent, 0);
        // Only positive pressures are stored; a NaN from a non-positive base fails this test too.
        if(pressure>0) track.pressure = pressure;
        track.altitudeValues[2] = altitude;

        // process heart rate, cadence, power and temperature
        if(hr>0) {
            track.heartRate = hr;
            if(hr>track.heartRateMax) track.heartRateMax = hr;
            // A minimum of 0 means unset, so the first positive heart rate becomes the minimum.
            if(hr<track.heartRateMin || track.heartRateMin==0) track.heartRateMin = hr;
        }
        if(acc>0) {
            track.cadence = acc;
            if(acc>track.maxCadence) track.maxCadence = acc;
        }
        if(pwr>0) {
            track.power = pwr;
            if(pwr>track.maxPower) track.maxPower = pwr;
        }
        // -100 is the no-temperature marker, both for the input and for an unset minimum.
        if(temp>-100) {
            track.temperature = temp;
            if(temp>track.maxTemperature) track.maxTemperature = temp;
            if(track.minTemperature==-100 || temp<track.minTemperature) track.minTemperature = temp;
        }

        track.showElapsed(time);

        // The memory figure is passed on in KiB (bytes / 1024).
        int bytes = usedMemory();
        String statsText = track.formatTimeHourMin(track.movingTime) + " h          ";
        // Below 1000 m the distance is shown in metres, otherwise in kilometres: 12345 m shows as
        // " 12 km".
        if(track.trackDistance<1000)
            statsText += track.formatText("%3.0f m", track.trackDistance);
        else
            statsText += track.formatText("%3.0f km", track.trackDistance/1000);
        statsText += track.formatText("          %4.0f m", track.currentAltitude());
        // Views are not touched here; the text is posted through track.handler.
        track.handler.post(new UiUpdateTask(this, bytes/1024, statsText));
        return true;
    }
}
