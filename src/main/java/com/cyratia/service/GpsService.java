/*
 * A foreground Android service that plays a recorded track back as mock GPS locations.
 * onStartCommand reads the command and playback options from the intent extras. On "play" it
 * checks the mock-location permission, copies the chosen file to the player's play file, registers
 * a test "gps" provider and starts the player's task. On "stop" it stops the player and ends the
 * service. A persistent notification, rebuilt by showNotification, shows speed and file name and
 * has a button that sends "stop" back to this service.
 */
package com.cyratia.service;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

import util.VersionHelper;

public class GpsService extends Service {

    private static void log(String msg) {
        // An empty message is replaced by one space, so blank separator lines still produce a log
        // entry.
        if (msg.equals("")) msg = " ";
        Log.v("GpsService", msg);
    }

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    NotificationManager notificationManager;
    Notification.Builder notificationBuilder;

    File filesDir;
    File gpsDir;
    GpsPlayer gpsPlayer;

    // =======================================================================================
    // onCreate
    //
    // =======================================================================================
    @Override public void onCreate() {

        super.onCreate();
        this.getPackageManager();
        VersionHelper.init(this);
        filesDir = this.getFilesDir();
        gpsDir = new File(filesDir, "gps");
        File trackFile = new File(gpsDir, "current_track.gps");
        // The presence of this track file is only used to label the start as a restart in the log.
        boolean trackExists = trackFile.exists();

        // create and setup GpsPlayer
        gpsPlayer = new GpsPlayer(this);

        if (trackExists) log("onCreate (RESTART)");
        else log("onCreate");

        log("");
        log("start notification");

        // create notification
        notificationManager = getSystemService(NotificationManager.class);
        // Low-importance channel; creating a channel whose id already exists does not add a second
        // one.
        NotificationChannel channel =
                new NotificationChannel("GPS_Service_ID", "sTracks GPS Service", NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);
        notificationBuilder = new Notification.Builder(this, "GPS_Service_ID");
        // VISIBILITY_SECRET keeps the notification off the lock screen.
        notificationBuilder.setVisibility(Notification.VISIBILITY_SECRET);
        // notification icon
        notificationBuilder.setSmallIcon(R.drawable.ic_gps_player);
        notificationBuilder.setOngoing(true);
        showNotification("GPS Player", "");
        // The id 9662 must match the one used in showNotification and onDestroy, so all three act
        // on the same notification.
        startForeground(9662, notificationBuilder.build());

        if (trackExists) {
            log("Service Restart");
        }

        log("onCreate finished");
        log("");

    }

    // =======================================================================================
    // onDestroy
    //
    // =======================================================================================
    @Override public void onDestroy() {

        log("onDestroy");
        // gpsPlayer is null after a "stop" command, hence the check.
        if (gpsPlayer != null) gpsPlayer.stop();
        notificationManager.cancel(9662);
        super.onDestroy();

    }

    // =======================================================================================
    // onLowMemory
    //
    // =======================================================================================
    @Override public void onLowMemory() {

        log("onLowMemory");
        super.onLowMemory();

    }


    // =======================================================================================
    // onTaskRemoved
    //
    // =======================================================================================
    @Override public void onTaskRemoved(Intent rootIntent) {

        log("onTaskRemoved");
        super.onTaskRemoved(rootIntent);

    }

    // =======================================================================================
    // onConfigurationChanged
    //
    // =======================================================================================
    @Override public void onConfigurationChanged (Configuration config) {

        log("onConfigurationChanged: " + config.toString());
        super.onConfigurationChanged(config);

    }

    // =======================================================================================
    // IBinder onBind
    //
    // =======================================================================================
    @Override public IBinder onBind(Intent intent) {

        log("onBind");
        // Returning null means the service can be started but not bound.
        return null;

    }

    // =======================================================================================
    // onStartCommand (important action is in here !)
    //
    // =======================================================================================
    @Override public int onStartCommand(Intent intent, int flags, int startId) {

        // Defaults apply when the intent or an extra is missing; a null intent, as delivered on a
        // sticky restart, leaves the command empty, so neither branch below runs.
        String cmd = "";
        String fname = null;
        float speed = 1.0f;
        int start = 0;
        float accuracy = 5.0f;
        boolean autoPause = true;
        if (intent != null) {
            if (intent.hasExtra("cmd")) cmd = intent.getStringExtra("cmd");
            // The "skip" extra sets autoPause, which later chooses the player's update interval.
            if (intent.hasExtra("skip")) autoPause = intent.getBooleanExtra("skip", true);
            if (intent.hasExtra("file")) fname = intent.getStringExtra("file");
            if (intent.hasExtra("speed")) speed = intent.getFloatExtra("speed", 1.0f);
            if (intent.hasExtra("start")) start = intent.getIntExtra("start", 0);
            if (intent.hasExtra("accuracy")) accuracy = intent.getFloatExtra("accuracy", 5.0f);
        }

        log("");
        log("onStartCommand " + new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(new GregorianCalendar().getTime()));
        log("command = " + cmd);
        log("fname  = " +fname);
        log("speed  = "+speed);
        log("start  = "+start);


        // ----------------------------------------------------------------------
        // command is available
        // ----------------------------------------------------------------------

        // START PLAYING
        if (cmd.equals("play")) {

            // Mock locations count as allowed only when the app-ops check reports MODE_ALLOWED;
            // any exception counts as not allowed.
            boolean mockAllowed = false;
            try {
                AppOpsManager opsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                String pkgName = getPackageName();
                mockAllowed = (opsManager.checkOp(AppOpsManager.OPSTR_MOCK_LOCATION, android.os.Process.myUid(), pkgName) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception exc) {
                mockAllowed = false;
            }

            if (!mockAllowed) {
                // The message is shown through the main-thread handler, and the service stops
                // itself without playing.
                handler.post(new UiRunnable(this, "Mock Location not enabled", 2));
                stopSelf();
            }
            else {

                // A "play" command must carry a "file" extra; new File with a null path throws
                // NullPointerException.
                File gpxFile = new File(fname);
                // Example: speed 2.0 gives "GPS Player  2.0 x"; Locale.US keeps a dot as the
                // decimal separator.
                String speedStr = String.format(Locale.US, "GPS Player  %.1f x", speed);
                showNotification(speedStr, gpxFile.getName());
                gpsPlayer.updateIntervalMs = 2000;
                // Example: autoPause true gives an interval of 2000 ms, false gives 0.
                gpsPlayer.updateIntervalMs = autoPause ? 2000 : 0;
                gpsPlayer.speed = speed;
                gpsPlayer.startIndex = start;
                gpsPlayer.accuracy = accuracy;

                // This check comes after the speed, interval, start index and accuracy fields were
                // set, so a busy player still receives the new values.
                if (gpsPlayer.playFile.exists()) {
                    gpsPlayer.log("GPS-Player is busy.");
                }
                else {

                    // copy the track to the play file
                    try {
                        FileInputStream in = new FileInputStream(gpxFile);
                        FileOutputStream out = new FileOutputStream(gpsPlayer.playFile);
                        // Copies in 1024-byte chunks until read returns -1 at end of file.
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
                        in.close();
                        out.close();
                    } catch (IOException exc) {
                        // A copy error is only logged, and playback still starts with whatever
                        // reached the play file.
                        Log.v("GpsPlayer", "copy_file: " + exc.toString());
                    }

                    gpsPlayer.log("GpsPlayer: " + gpxFile.getName() + "  speed: " + gpsPlayer.speed);

                    // register the mock gps provider
                    try {
                        // Registers and enables a test provider named "gps" so the location
                        // manager accepts locations pushed by the player; errors are logged and do
                        // not stop the start.
                        gpsPlayer.locationManager.addTestProvider("gps", false, false, false, false, true, true, false, 1, 1);
                        gpsPlayer.locationManager.setTestProviderEnabled("gps", true);
                        gpsPlayer.locationManager.setTestProviderStatus("gps", 2, null, System.currentTimeMillis());
                    } catch (Exception exc) {
                        gpsPlayer.log(exc.toString());
                    }

                    // stopped must be cleared before the task starts, otherwise a later stop call
                    // would return at once without removing the provider.
                    gpsPlayer.stopped = false;
                    // Starts the play task with kind 0 on the shared player and keeps it in
                    // playTask.
                    gpsPlayer.playTask = new TypedTask(0, gpsPlayer);
                    gpsPlayer.playTask.startTask();
                }

            }
        }

        // STOP PLAYING
        if (cmd.equals("stop")) {
            // Stops playback and drops the player reference before the service ends itself.
            if (gpsPlayer != null) gpsPlayer.stop();
            gpsPlayer = null;
            stopSelf();
        }

        // START_STICKY asks the system to recreate the service after it is killed, then delivering
        // a null intent.
        return START_STICKY;

    }

    // =======================================================================================
    // showNotification()
    //
    // =======================================================================================
    final void showNotification(String s1, String s2) {

        // Rebuilds the whole custom view on each call, with text forced to opaque black in both
        // fields.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.gps_player_notification);
        contentView.setTextColor(R.id.speed_txt, 0xff000000);
        contentView.setTextColor(R.id.file_name_txt, 0xff000000);

        Intent closeIntent = new Intent(this, GpsService.class);
        closeIntent.putExtra("cmd", "stop");
        // The cancel button starts this service with cmd "stop"; FLAG_UPDATE_CURRENT with the
        // fixed request code 12745 makes repeated calls update one PendingIntent instead of
        // creating new ones.
        PendingIntent pendingIntent = PendingIntent.getService(
                this, 12745, closeIntent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.cancel_btn, pendingIntent);

        contentView.setTextViewText(R.id.speed_txt, s1);
        contentView.setTextViewText(R.id.file_name_txt, s2);
        notificationBuilder.setCustomContentView(contentView);
        notificationBuilder.setStyle(new Notification.DecoratedCustomViewStyle());

        Notification notification = notificationBuilder.build();
        // Posting under 9662 replaces the foreground notification in place.
        notificationManager.notify(9662, notification);

    }

}
