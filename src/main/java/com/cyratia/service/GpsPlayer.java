/*
 * Holds the state of a mock-location track player: the copy of the track being played, playback
 * speed, update interval, accuracy, start index and the running task. GpsService fills these
 * fields and starts the play task. The play file's existence marks a run in progress. stop ends a
 * run by deleting that file and removing the test "gps" provider. Log lines are posted to the
 * handler of the thread that built the player.
 */
package com.cyratia.service;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.util.Log;

import java.io.File;

import task.BackgroundTask;

public final class GpsPlayer {

    Context context;
    Handler handler;
    LocationManager locationManager;

    File filesDir;
    File playFile;
    float speed;
    long updateIntervalMs;
    float accuracy = 5.0f;

    int startIndex = 0;
    boolean stopped = false;

    BackgroundTask playTask = null;

    // ==========================================================================================
    // constructor
    //
    //
    // ==========================================================================================
    public GpsPlayer(Context _context) {

        context = _context;
        // new Handler() binds to the constructing thread's Looper, so the player must be built on
        // a thread that has one, such as the main thread.
        handler = new Handler();
        filesDir = context.getFilesDir();

        playFile = new File(filesDir, "gps_player.trk");
        // A play file left over from an earlier run is removed, so a new play request is not
        // refused as busy.
        if (playFile.exists()) {
            log("GPS-Player: delete play file.");
            playFile.delete();
        }

        speed = 1.0f;
        updateIntervalMs = 2000;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    // ==========================================================================================
    // log  (synchronized with main-thread via handler)
    //
    //
    // ==========================================================================================
    void log(String s) {
        handler.post(new UiRunnable(this, s, 1));
    }

    // ==========================================================================================
    // stop
    //
    //
    // ==========================================================================================
    final void stop() {

        // Once a stop has succeeded, repeated calls return at once until stopped is cleared again.
        if (stopped) return;

        if (!playFile.exists()) {
            log("GPS-Player not running.");
            return;
        }

        playFile.delete();
        stopped = true;

        try {
            // A failure to remove the provider is only logged, because stopped is already set and
            // the play file is gone.
            locationManager.removeTestProvider("gps");
        } catch (Exception exc) {
            Log.v("GpsPlayer", exc.toString());
        }

        log("GpsPlayer stopped.");


    }

}
