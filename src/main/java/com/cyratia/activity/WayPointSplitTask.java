/*
 * On a background task, fills a file with waypoints received through the activity and then splits
 * it into one .wpt file per line in the waypoint folder. When the split is done, it posts
 * DispatchRunnable in mode 4 to the activity's handler.
 */
package com.cyratia.activity;

import app.chart.model.ProgressDialog;
import task.BackgroundTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

final class WayPointSplitTask
        extends BackgroundTask {
    final WayPointListActivity activity;
    final File file;
    final ProgressDialog callback;

    WayPointSplitTask(WayPointListActivity activity, File file, ProgressDialog callback) {
        this.activity = activity;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public final void doInBackground() {
        try {
            // An interrupted pause is ignored, and the work goes on.
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        // receiveWaypoint runs first, so the split reads the file as this call left it.
        this.activity.receiveWaypoint(this.file, this.callback);
        // write every received line into its own .wpt file, named by the third field
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(this.file));
            while (true) {
                String nextLine;
                if ((nextLine = bufferedReader.readLine()) == null) break;
                // Example: the line "a b My~Point c" gives the name "My Point". A line with fewer
                // than three space-separated fields throws and ends the split of all later lines.
                String name = nextLine.split(" ")[2].replaceAll("~", " ");
                String fileName = name + ".wpt";
                // A name that contains a path, such as "x/y", gives a different last part and is
                // skipped, so each file stays inside waypointDir.
                if (!fileName.equals(new File(fileName).getName())) continue;
                File file = new File(this.activity.waypointDir, fileName);
                // An existing waypoint of the same name is overwritten.
                BufferedWriter writer = new BufferedWriter(new FileWriter(file));
                writer.write(nextLine);
                writer.newLine();
                writer.close();
            }
        } catch (Exception e) {
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        // Posted even when the split failed, since any error above is caught without a message.
        this.activity.handler.post(new DispatchRunnable(4, this));
    }
}
