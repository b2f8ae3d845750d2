/*
 * Replays a GPS log file into an sTracksTrack through GpsLogReader callbacks. onHeader sizes the
 * progress bar from the point count, resets the track and starts recording; onPoint then feeds
 * each location and its sensor values into the track. onStop and onStart together move pauses from
 * moving time to break time, and onLap marks laps. Progress goes to a TrackProgressRunnable posted
 * on the track's handler every 25 points, with a final post from onEnd carrying the total point
 * count.
 */
package com.cyratia.stracks;

import android.location.Location;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cache.store.GpsLogReader;
import app.map.model.SrtmElevation;

import java.io.File;

final class TrackProgressLoader extends GpsLogReader
{
    final ProgressBar progressBar;
    /**
     * Time of the latest stop; 0 until the first onStop, so an onStart before any stop adds no
     * break.
     */
    long startTime;
    final TextView statusView;
    final sTracksTrack track;

    TrackProgressLoader(sTracksTrack tracks, File path, ProgressBar progress, TextView statusText)
    {
        super(path);
        startTime = 0L;
        track = tracks;
        progressBar = progress;
        statusView = statusText;
    }

    @Override
    public final void onEnd()
    {
        // The final post carries getPointCount(), so the bar ends on the real total even when that
        // count is not a multiple of 25.
        track.handler.post(new TrackProgressRunnable(getPointCount(), progressBar, statusView, track));
    }

    @Override
    public final void onHeader(int count, int version, String dateTime)
    {
        progressBar.setMax(count);
        progressBar.setProgress(0);
        // Version 0 marks the legacy format and clears trackFormat; every other version keeps
        // trackFormat and records source 2.
        if (version == 0)
        {
            track.legacyFormat = 1;
            track.trackSource = 1;
            track.trackFormat = null;
        } else
        {
            track.legacyFormat = 0;
            track.trackSource = 2;
        }
        // The importing flag and the reset distance and previous location are set before
        // beginTrack and startRecording run.
        track.importing = true;
        track.distanceOffset = 0.0F;
        track.previousLocation = null;
        track.beginTrack(dateTime, true);
        track.startRecording();
        track.cacheStore.invalidate();
    }

    @Override
    public final void onLap() {
        track.markLap(0);
    }

    @Override
    public final void log(String s)
    {
        track.logMessage2(s);
    }

    @Override
    public final void onPoint(int i, Location location, double altitude, double pressure, double grade, 
            float speed, float bearing, float accuracy, int heartRate, int power, float cadence, float temperature)
    {
        long l = location.getTime();
        // Distance from the point to its grid-snapped position, passed on to updateLocation.
        float gridDistance = location.distanceTo(SrtmElevation.snapToGrid(location));
        Location referenceLocation = track.referenceLocation;
        double referenceDistance;
        if (referenceLocation != null)
        {
            referenceDistance = location.distanceTo(referenceLocation);
        } else
        {
            // -9999 stands in for the distance when the track has no reference location.
            referenceDistance = -9999D;
        }
        track.updateLocation(location, altitude, pressure, grade, gridDistance, referenceDistance, speed, bearing, 0.0D);
        if (heartRate > 0)
        {
            track.heartRate = heartRate;
            if (heartRate > track.heartRateMax)
            {
                track.heartRateMax = heartRate;
            }
            // A heartRateMin of 0 counts as unset, so the first positive reading always becomes
            // the minimum.
            if (heartRate < track.heartRateMin || track.heartRateMin == 0)
            {
                track.heartRateMin = heartRate;
            }
        }
        // Cadence is truncated to an int, so 87.9 is stored as 87, while the max check compares
        // the unrounded float.
        track.cadence = (int) cadence;
        if (cadence > track.maxCadence)
        {
            track.maxCadence = (int) cadence;
        }
        track.power = power;
        if (power > track.maxPower)
        {
            track.maxPower = power;
        }
        // -100 marks a missing temperature value
        if (temperature > -100F)
        {
            track.temperature = temperature;
            if (temperature > track.maxTemperature)
            {
                track.maxTemperature = temperature;
            }
            if (track.minTemperature == -100F || temperature < track.minTemperature)
            {
                track.minTemperature = temperature;
            }
        }
        track.showElapsed(l);
        // Progress is posted on points 0, 25, 50 and so on, through the track's handler rather
        // than set directly.
        if (i % 25 == 0)
        {
            track.handler.post(new TrackProgressRunnable(i, progressBar, statusView, track));
        }
    }

    @Override
    public final void onStart(long l)
    {
        // The pause between the last stop and this start is added to breakTime and taken off
        // movingTime, so break time is not counted in the lap.
        if (startTime != 0L)
        {
            // A stop at 1000 followed by a start at 61000 adds 60000 to breakTime and takes 60000
            // off movingTime.
            long l1 = l - startTime;
            log((new StringBuilder("BREAK: t = ")).append(l1).toString());
            track.breakTime = track.breakTime + l1;
            track.movingTime = track.movingTime - l1;
        }
    }

    @Override
    public final void onStop(long l)
    {
        // Only remembers the time; the next onStart turns the gap since this stop into break time.
        startTime = l;
    }
}
