/*
 * A wearable listener service that answers text messages from connected nodes. On creation it
 * records whether DataService is running and opens a log file. Each message on "/message_path" is
 * logged. "STATUS" is answered with recording, running or stopped. "START" launches a background
 * task that starts DataService recording under a time-stamped track name. Every message except
 * STATUS is also rebroadcast with the action "Wearable Message".
 */
package com.cyratia.service;

import android.app.ActivityManager;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.wearable.WearableListenerService;
import com.google.android.gms.wearable.internal.zzfx;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class ListenerService extends WearableListenerService {

    WearableConnector wearableConnector;


    boolean dataServiceRunning = false;
    File filesDir = null;
    File logDir = null;
    File logFile = null;
    FileWriter logWriter = null;

    File trackFile;

    @Override public void onCreate() {

        super.onCreate();
        filesDir = getFilesDir();
        logDir = new File(filesDir, "log");
        logFile = new File(logDir, "listener_log.txt");
        trackFile = new File(filesDir, "gps/current_track.gps");

        // check if the dataService is running
        dataServiceRunning = false;
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // dataServiceRunning is a snapshot taken here and is not updated elsewhere in this class,
        // so STATUS and START replies reflect the state at creation.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(DataService.class.getName())) {
                dataServiceRunning= true;
            }
        }

        // create logfile
        try {
            // FileWriter without append truncates the log each time the service is created; on
            // failure logWriter stays null and log writes to Logcat only.
            logWriter = new FileWriter(logFile);
        } catch (IOException exc) { }

        wearableConnector = new WearableConnector(this);

        log("onCreate");

    }

    @Override public void onDestroy() {

        log("onDestroyed");
        super.onDestroy();

    }

    // -----------------------------------------------------------------------------------
    // onMessageReceived
    //
    // -----------------------------------------------------------------------------------
    @Override
    public void f(zzfx messageEvent) {

        String path = messageEvent.e();
        log("onMessageReceived: path = " + path);

        // Messages on any other path are logged and then ignored.
        if (!path.equals("/message_path")) return;

        // Decodes the payload with the platform default charset.
        String message = new String(messageEvent.d());

        log("msg =  " + message);

        if (message.equals("STATUS")) {
            if (dataServiceRunning) {
                // An existing current-track file is taken to mean that recording is in progress.
                if (trackFile.exists()) {
                    // Kind 1 makes WearableSendTask send the reply text to the connected nodes
                    // through the connector.
                    new WearableSendTask(wearableConnector, "STATUS: recording", 1).startTask();
                }
                else {
                    new WearableSendTask(wearableConnector, "STATUS: running", 1).startTask();
                }
            }
            else {
                new WearableSendTask(wearableConnector, "STATUS: stopped", 1).startTask();
            }
            return;
        }

        // ---------------------------------------------------------------
        // start data acquisition when not running
        // ---------------------------------------------------------------
        if (message.equals("START")) {

            // The name is the current local time as year, month, day, hour and minute joined by
            // dashes.
            String trackName = new SimpleDateFormat("yyyy-MM-dd-HH-mm").format(new GregorianCalendar().getTime());

            // Kind 0 with this service as target runs the start-recording sequence off the calling
            // thread.
            new WearableSendTask(this, trackName, 0).startTask();

        }

        // pass on message
        Intent intent = new Intent();
        intent.setAction("Wearable Message");
        intent.putExtra("message", message);
        this.sendBroadcast(intent);

    }

    @Override
    public void e() {

        log("onDataChanged");

    }

    void startDataService(String command, String param) {

        Intent intent = new Intent(this, DataService.class);
        intent.putExtra("cmd", command);
        if (param != null) intent.putExtra("param1", param);

        // Started as a foreground service, so DataService must call startForeground soon after
        // starting.
        this.startForegroundService(intent);

    }

    void log(String s) {

        Log.v("sTracksWearableListener", s);
        if (logWriter != null) {
            try  {
                // Each line is flushed at once, so the file stays current even if the process
                // dies.
                logWriter.write(s, 0, s.length());
                logWriter.write('\n');
                logWriter.flush();
            } catch (IOException exc) { }
        }

    }

}
