/*
 * Loads the remote track lists in the background for the track list activity. Flag bit 0 fetches
 * the track server's list into two parallel lists: serverFiles holds File names under serverFolder
 * and stravaFiles holds the display lines, kept index-aligned. Flag bit 1 loads Strava statistics
 * and activities, and starts an ExportTask when the number imported differs from the reported
 * total. Whatever the flags, the task ends by hiding progress, calling refreshList(0, true) and
 * setting ready to true. TrackListRefresher clears ready before it starts this task.
 */
package com.cyratia.activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import task.BackgroundTask;

final class TrackListLoadTask extends BackgroundTask {
    final TrackListActivity activity;
    final int flags;

    TrackListLoadTask(TrackListActivity activity, int flags) {
        this.activity = activity;
        this.flags = flags;
    }

    @Override
    public final void doInBackground() {
        // bit 0: track server, bit 1: Strava
        if ((flags & 1) > 0) {
            TrackListActivity activity = this.activity;

            // If the login check fails, both lists keep their previous contents.
            if (activity.checkStracksLogin(false)) {
                activity.serverFiles.clear();
                activity.stravaFiles.clear();

                String title = activity.serverHost + " ";
                activity.setTitleText(title);

                ProgressUpdateListener progressListener = new ProgressUpdateListener(activity, title);
                activity.stracksClient.setProgressListener(progressListener);
                // On a client error the lists have already been cleared, so they stay empty.
                if (activity.stracksClient.getErrorCode() != 0) {
                    activity.logMessage(activity.stracksClient.getErrorMessage());
                }

                else {
                    ArrayList list;

                    // Courses mode requests list type 1; otherwise type 0 is requested.
                    if (activity.coursesMode) list = activity.stracksClient.getTrackList(1);
                    else list = activity.stracksClient.getTrackList(0);

                    for (int i = 0; i < list.size(); i++) {
                        String text = (String) list.get(i);
                        String name;

                        if (activity.coursesMode) {
                            // In courses mode the name is the text before the first space. For
                            // example, "Morning_Loop_Extended_Ride 12.5 km" gives the name
                            // "Morning_Loop_Extended_Ride" and the display line "Morning_Loop_Ext
                            // 12.5 km".
                            int pos = text.indexOf(" ");

                            if (pos != -1) name = text.substring(0, pos);
                            else name = text;

                            // only the displayed line gets the shortened name
                            String shortName = name;
                            if (shortName.length() > 16) shortName = shortName.substring(0, 16);

                            text = shortName + (pos != -1 ? text.substring(pos) : "");
                        }

                        else {
                            name = text;
                            // Otherwise the first 16 characters form the name, with colons and
                            // spaces turned into dashes. For example, "Run at 10:15 in park"
                            // becomes "Run-at-10-15-in-".
                            if (name.length() > 16) name = name.substring(0, 16);
                            name = name.replaceAll(":", "-");
                            name = name.replaceAll(" ", "-");
                        }

                        name = name.trim();

                        // One entry is added to each list per line, so serverFiles.get(i) and
                        // stravaFiles.get(i) always describe the same remote track.
                        activity.serverFiles.add(new File(activity.serverFolder, name));
                        activity.stravaFiles.add(text);
                    }
                }

                // Both lists are reordered together by file name, so the index pairing between
                // the two lists still holds.
                if (activity.coursesMode) {
                    sortPaired(activity.serverFiles, activity.stravaFiles, activity.nameComparator);
                }
            }
        }

        if ((flags & 2) > 0) {
            TrackListActivity activity = this.activity;

            // The Strava fields below are left untouched if this login check fails.
            if (activity.checkStravaLogin(false)) {
                activity.setTitleText("www.strava.com");
                activity.stravaClient.loadStats();

                activity.stravaCount = activity.stravaClient.getActivityCount();
                // The total distance is scaled by 0.001; for example, 42195 is stored as 42.195.
                activity.stravaDistanceRaw = activity.stravaClient.getTotalDistance() * 0.001f;
                activity.stravaAscentRaw = activity.stravaClient.getTotalElevation();
                activity.stravaFileObjects.clear();
                activity.stravaActivityLines.clear();
                // The two Strava lists are emptied first, and the return value of
                // loadStravaActivities is taken as the number imported.
                int importedCount = activity.loadStravaActivities(1);

                // The tab is changed through uiHandler because this code runs in the background
                // task, and only while the Strava folder is the one shown.
                if (activity.currentFolder == activity.stravaFolder) activity.uiHandler.post(new Runnable() { public void run() { activity.stravaTab.setText(TrackListActivity.formatString("%d", importedCount)); }});

                // For example, an import count of 180 against a reported count of 200 starts an
                // ExportTask given 180.
                if (importedCount != activity.stravaCount) {
                    ExportTask task = new ExportTask(activity, importedCount);
                    task.start();
                }
            }
        }

        // These three steps run for every flag value and login result, so the list is always
        // refreshed and ready is set again.
        this.activity.setProgressVisible(false);
        this.activity.refreshList(0, true);
        this.activity.ready = true;
    }

    /**
     * Sorts files by cmp and applies the same order to lines by sorting a list of indices and then
     * copying from snapshots. For example, files [b, a] with lines [B, A] give the order [1, 0],
     * so the result is [a, b] and [A, B]. The snapshots are needed because writing in place would
     * overwrite entries that are still to be read. lines must be at least as long as files.
     */
    private static void sortPaired(List files, List lines, Comparator cmp) {
        ArrayList<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < files.size(); i++) order.add(i);
        Collections.sort(order, (a, b) -> cmp.compare(files.get(a), files.get(b)));
        ArrayList f = new ArrayList(files);
        ArrayList l = new ArrayList(lines);
        for (int i = 0; i < order.size(); i++) {
            files.set(i, f.get(order.get(i)));
            lines.set(i, l.get(order.get(i)));
        }
    }
}
