package com.cyratia.activity;

import android.location.Location;
import android.os.Build;
import android.widget.ProgressBar;

import app.cache.store.DataStoreWriter;
import app.cache.store.GpsFileReader;
import app.cache.store.TrackPoint;

import java.io.File;

/**
 * Converts parsed FIT fixes into a track store, accumulating distance and climb and throttling UI
 * progress updates.
 */
final class FitImportTask extends GpsFileReader
{
    final TrackListActivity activity;
    final File file;
    final ProgressBar progressBar;
    final int totalKb;

    DataStoreWriter writer;

    double distanceMeters = 0;
    double climbMeters = 0;
    double lastAltitude = 0;

    Location lastLocation = null;

    float lastProgress = 0.0f;

    /** CONSTRUCTOR
     */
    FitImportTask(TrackListActivity activity, String fileName, File file, ProgressBar progressBar, int totalKb)
    {
        super(fileName);

        this.activity = activity;
        this.file = file;
        this.progressBar = progressBar;
        this.totalKb = totalKb;
    }

    /**
     * Called when an segment starts
     */

    @Override
    public final void onSegmentStart()
    {
        // A segment start before the date string has created the writer is ignored.
        if (writer != null)
        {
            writer.startSegment();
        }
    }

    /**
     * Called with the date string of the FIT file
     *
     * @param dateString the date of the start date
     */

    @Override
    public final void onDateString(String dateString)
    {
        // start writing into an output store

        String oemId = Build.MODEL;
        String userName = activity.userName;

        // Only the part before "@" is kept; a name without "@" is used as is.
        int nameEnd = userName.indexOf("@");
        if (nameEnd != -1)
        {
            // keep only the part before "@"

            userName = userName.substring(0, nameEnd);
        }

        writer = new DataStoreWriter(file);
        // Requires a date string of at least 10 characters, otherwise substring throws.
        writer.startTrack(dateString.substring(0, 10), oemId, null, null, userName);
    }

    /**
     * Called when an track ends
     */

    @Override
    public final void onTrackEnd()
    {
        activity.uiHandler.post(new DispatchRunnable(0, this));

        // finishTrack returning 0 means no points were stored, or the file could not be
        // completed, and the output file is removed.
        boolean fileEmpty = (writer.finishTrack() == 0);
        if (fileEmpty)
        {
            activity.logMessage("trk_writer.finish_track == 0");
            file.delete();
        }
    }

    /**
     * Called for each track point of the FIT file
     */

    @Override
    public final void onFix(int progress, Location location, int heartRate, int cadence)
    {
        if (progressBar != null)
        {
            // Example: progress 100 gives 2.5; a new post is made only after a gain of more than
            // 1.0, which caps the number of UI posts.
            float reported = progress * 0.025f;   // progress * 2.5%

            if (reported > lastProgress + 1.0f)
            {
                activity.uiHandler.post(new ProgressRunnable(this, reported));

                lastProgress = reported;
            }
        }

        // calculate values

        double altitude = location.getAltitude();

        if (lastLocation == null)
        {
            lastAltitude = altitude;
        }
        else
        {
            // accumulate distance

            distanceMeters += location.distanceTo(lastLocation);

            // accumulate positive altitude differences

            double altitudeDiff = altitude - lastAltitude;
            // Altitude changes of 3 m or less are ignored and the reference is kept, so GPS noise
            // adds no climb while slow steady ascents still count.
            if (Math.abs(altitudeDiff) > 3.0)
            {
                if (altitudeDiff > 0.0)
                {
                    climbMeters += altitudeDiff;
                }
                lastAltitude = altitude;
            }

        }

        // write track point

        TrackPoint trackPoint = new TrackPoint(location, distanceMeters, climbMeters, heartRate, cadence, 0, 0);
        // Assumes onDateString has already created the writer; a fix before that throws a
        // NullPointerException.
        writer.writePoint(trackPoint);

        lastLocation = location;
    }
}
