/*
 * Runs one of several DataService start-up and shutdown jobs on a background task, chosen by the
 * integer kind given at construction. Kind 0 loads waypoint files into the service's waypoints
 * array and home location. Kinds 1 and 2 connect the configured sensors and restart ANT, and kind
 * 3 broadcasts GPS and network availability. Kind 4 ends the process, and any other kind hands
 * work back to the main thread. Every branch reads and writes fields of the shared DataService
 * directly, so the service must have its directories, addresses and sensor objects set up before
 * the task starts.
 */
package com.cyratia.service;

import java.io.File;

import app.map.model.MapTile;

import task.BackgroundTask;

final class DataServiceTask extends BackgroundTask {

    final DataService service;
    /**
     * Fixed at construction; selects the branch in runTask, where 0 to 4 are fixed jobs and every
     * other value goes to the default branch.
     */
    public final int taskType;

    public DataServiceTask(DataService _service, int kind) {
        taskType = kind;
        service = _service;
    }

    // -----------------------------------------------------------------------------------
    // runTask()
    //
    // -----------------------------------------------------------------------------------
    @Override
    public void runTask() {

        switch (taskType) {

            // -------------------------------------------------------------------------------
            // read waypoints
            //
            // -------------------------------------------------------------------------------
            case 0: {
                long startTime = System.currentTimeMillis();
                // listFiles returns null when the directory is missing or unreadable, and the next
                // lines turn that into a count of zero.
                File[] files = service.waypointsDir.listFiles(new WaypointFileFilter());
                int count;
                if (files == null) count = 0;
                else count = files.length;
                // With no files, service.waypoints and homeLocation are left as they were rather
                // than emptied.
                if (count > 0) {
                    service.waypoints = new MapTile[count];
                    for (int n = 0; n < count; n++) {
                        MapTile waypoint = new MapTile();
                        waypoint.read(files[n]);
                        service.waypoints[n] = waypoint;
                        // A waypoint whose name is exactly "Home" sets the home location; if
                        // several match, the last one in listing order wins.
                        if (waypoint.getName().equals("Home")) service.homeLocation = waypoint.getLocation();
                    }
                }
                // Holding the service's monitor keeps these three log lines together relative to
                // any other block that locks the same service.
                synchronized (service) {
                    service.logDebug("");
                    service.logEvent("read_waypoints");
                    // Example: 12 files read in 40 ms log "12  Waypoints   40 msec".
                    service.logDebug(DataService.format("%d  Waypoints   %d msec", count, System.currentTimeMillis() - startTime));
                }
                break;
            }


            // -------------------------------------------------------------------------------
            // connect BT devices
            //
            // -------------------------------------------------------------------------------
            case 1:

                try {
                    // Waits one second before connecting; an interrupt only ends the wait early.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }

                service.logEvent("Connect BT devices.");

                // An empty address string means no device is configured, so that sensor's connect
                // call is skipped.
                if (!service.btHrateAddress.equals("")) service.btHrate.connect(service.btHrateAddress);
                if (!service.btPowerAddress.equals("")) service.btPower.connect(service.btPowerAddress);
                if (!service.btCadenceAddress.equals(""))
                    service.btCadence.connect(service.btCadenceAddress);
                if (!service.btTempAddress.equals("")) service.btTemp.connect(service.btTempAddress);
                if (!service.btFitnessAddress.equals(""))
                    service.btFitness.connect(service.btFitnessAddress);

                break;


            // -------------------------------------------------------------------------------
            // connect ANT
            //
            // -------------------------------------------------------------------------------
            case 2:
                // Delegates ANT start-up to the service, passing null.
                service.restartAnt(null);
                break;


            // -------------------------------------------------------------------------------
            // initialize network and gps
            //
            // -------------------------------------------------------------------------------
            case 3:

                try {
                    // The availability flags are read as they stand two seconds after the task
                    // begins.
                    Thread.sleep(2000);
                } catch (InterruptedException exc) { }

                String value =  service.gpsAvailable ? "available" : "unavailable";
                // Each broadcast carries the device type, an empty second field, "available" or
                // "unavailable", and a detail such as "start", "wifi" or "mobile".
                service.broadcastDeviceMessage("gps", "", value,"start");
                value = (service.wifiAvailable) ? "available" : "unavailable";
                service.broadcastDeviceMessage("network", "", value,"wifi");
                value = (service.mobileAvailable) ? "available" : "unavailable";
                service.broadcastDeviceMessage("network", "", value,"mobile");

                break;


            // -------------------------------------------------------------------------------
            // kill process
            //
            // -------------------------------------------------------------------------------
            case 4:

                try {
                    Thread.sleep(500);
                } catch (InterruptedException exc) {
                }
                // After a half-second pause the app's own process is killed, so nothing after this
                // call runs.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;


            // -------------------------------------------------------------------------------
            // continue on the main thread
            //
            // -------------------------------------------------------------------------------
            default:
                // Any other type continues on the main thread through AntRestartRunnable.
                service.mainHandler.post(new AntRestartRunnable(this));
                break;
        }


    }
}
