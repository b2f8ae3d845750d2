/*
 * Rebuilds the activity's track rows for the current folder. Three lists are filled in matching
 * row order: trackFiles holds each row's File, trashFiles holds each row's text and trackStatus
 * holds a per-row status code. Outside courses mode, distance and ascent totals are summed from
 * the row text. The trash folder is read directly from disk. The other folders merge local .trk
 * files with the server and Strava lists, which are tagged by .stracks and .strava suffixes in the
 * local view. After sorting, status codes come from neighbouring entries that share a track name.
 * Finally it may start a TrackListLoadTask with mode as its flags.
 */
package com.cyratia.activity;

import com.cyratia.stracks.sTracksRoot;

import app.chart.model.LabelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

final class TrackListRefresher implements Runnable {
    final boolean forceRefresh;
    final int mode;

    final TrackListActivity activity;

    TrackListRefresher(TrackListActivity activity, int mode, boolean forceRefresh) {
        this.activity = activity;
        this.mode = mode;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void run() {
        final TrackListActivity activity = this.activity;
        final int mode = this.mode;
        final boolean forceRefresh = this.forceRefresh;

        // Once the activity is destroyed, the refresh is only logged and no list or view is
        // touched.
        if (activity.destroyed) {
            activity.logMessage("refresh_track_list: " + "Activity finished.");
            return;
        }

        activity.trackFiles.clear();
        activity.stravaDistance = 0f;
        activity.stravaAscent = 0f;

        // Existing row text is kept only for a forced refresh of the local folder, where lines are
        // overwritten in place further down instead of appended.
        if ((activity.currentFolder != activity.trackFolder) || !forceRefresh) activity.trashFiles.clear();

        // In the trash folder every visible file that is not a directory gets status 1.
        // trackStatus is sized for all listed files, so slots left over from skipped entries stay
        // 0.
        if (activity.currentFolder == activity.trashFolder) {
            File[] files = activity.currentFolder.listFiles();
            // listFiles returns null for a missing or unreadable folder, and the empty array keeps
            // the sort and loop valid.
            if (files == null) files = new File[0];
            if (activity.coursesMode) Arrays.sort(files, activity.nameComparator);
            else Arrays.sort(files, activity.dateComparator);

            activity.trackStatus = new int[files.length];

            int j = 0;

            for (File file: files) {
                if (!file.isHidden() && !file.isDirectory()) {
                    activity.trackFiles.add(file);

                    String line = activity.trackListLabel(file, true);
                    activity.trashFiles.add(line);

                    activity.trackStatus[j] = 1;
                    j++;
                }
            }

            activity.trackAdapter.notifyDataSetChanged();
            activity.updateTrackCount();
            return;
        }

        // Local files always come from trackFolder, whichever folder is shown, sorted by date.
        ArrayList files = new ArrayList();
        File parent = activity.trackFolder;
        File[] children = parent.listFiles();
        if (children == null) children = new File[0];
        Arrays.sort(children, activity.dateComparator);

        for (File file: children) {
            if (file.isHidden() || file.isDirectory()) continue;

            files.add(file);
            // Without proFeatures, collection stops once the list reaches listRowHeight files, and
            // a "Max Track Number" label is posted to the UI thread. For example, with
            // listRowHeight 50 the 50th file is still added and then the loop ends.
            if (!sTracksRoot.proFeatures && (files.size() >= activity.listRowHeight)) {
                String message = "Max Track Number: " + activity.listRowHeight;
                LabelView label = new LabelView(activity.activity, message);
                activity.uiHandler.post(new DialogActionRunnable(label, 1));
                break;
            }
        }

        // n sizes the status array: the local file count, or the size of the server or Strava list
        // when that folder is shown. Every slot starts at 5, so slots with no row keep 5.
        int n = files.size();

        if (activity.currentFolder == activity.serverFolder) n = activity.serverFiles.size();
        if (activity.currentFolder == activity.stravaFolder) n = activity.stravaFileObjects.size();

        activity.trackStatus = new int[n];

        for (int i = 0; i < n; i++) activity.trackStatus[i] = 5;

        // In the local view, server and Strava entries are added with .stracks or .strava
        // suffixes. These never end in .trk, so they produce no rows and act only as neighbours
        // for the status check.
        if (activity.currentFolder == activity.trackFolder) {
            for (int i = 0; i < activity.serverFiles.size(); i++) {
                File file = (File) activity.serverFiles.get(i);
                String name = file.getName() + ".stracks";
                files.add(new File(activity.serverFolder, name));
            }

            for (int i = 0; i < activity.stravaFileObjects.size(); i++) {
                File file = (File) activity.stravaFileObjects.get(i);
                String name = file.getName() + ".strava";
                files.add(new File(activity.stravaFolder, name));
            }
        }

        if (activity.currentFolder == activity.serverFolder) files.addAll(activity.serverFiles);
        if (activity.currentFolder == activity.stravaFolder) files.addAll(activity.stravaFileObjects);

        if (activity.coursesMode) Collections.sort(files, activity.nameComparator);
        else Collections.sort(files, activity.dateComparator);

        int m = 0;

        for (int i = 0; i < files.size(); i++) {
            File file = (File) files.get(i);
            String name = file.getName();
            // The local folder shows only .trk entries, and the other folders skip them.
            if (activity.currentFolder == activity.trackFolder) {
                if (!name.endsWith(".trk")) continue;
            }
            else {
                if (name.endsWith(".trk")) continue;
            }

            activity.trackFiles.add(file);

            String line;

            if (activity.currentFolder == activity.trackFolder) {
                line = activity.trackListLabel(file, forceRefresh);
                // On a forced refresh, row m's existing text is replaced. If fewer lines were
                // kept, the count is logged and no text is stored for that row.
                if (forceRefresh) {
                    if (m >= activity.trashFiles.size()) activity.logMessage("TRACKLIST: " + "count = " + m);
                    else activity.trashFiles.set(m, line);
                }

                else {
                    activity.trashFiles.add(line);
                }
            }

            else if (activity.currentFolder == activity.serverFolder) {
                // Server and Strava rows take their text by row index m, so the line lists must
                // already be in the same order as the sorted files.
                line = (String) activity.stravaFiles.get(m);
                activity.trashFiles.add(line);
            }

            else {
                line = (String)activity.stravaActivityLines.get(m);
                activity.trashFiles.add(line);
            }

            // Whitespace tokens 2 and 6 are added to distance and ascent; for example, "a b 12.5 c
            // d e 300" adds 12.5 and 300. A line that is too short or not numeric stops adding at
            // the first failure.
            if (!activity.coursesMode) {
                String[] tokens = line.split("\\s+");

                try {
                    activity.stravaDistance += Float.parseFloat(tokens[2]);
                    activity.stravaAscent += Float.parseFloat(tokens[6]);
                }
                catch (Exception e) {
                }
            }

            activity.trackStatus[m] = 0;

            if (activity.currentFolder == activity.trackFolder) {
                // The selected track gets status 4. Otherwise the status starts at 0 and counts
                // copies with the same track name.
                if ((activity.selectedTrackFile != null) && activity.selectedTrackFile.getName().equals(name)) activity.trackStatus[m] = 4;
                else {
                    // count server (+1) and Strava (+2) copies among the neighbouring entries
                    int direction = activity.coursesMode ? -1 : 1;

                    // Checks the entries one and two places away, looking back in courses mode and
                    // forward otherwise; positions out of range are skipped. For example, a .trk
                    // with a matching .stracks and a matching .strava neighbour ends with status
                    // 0+1+2=3.
                    for (int j = i + direction; Math.abs(j - i) <= 2; j+= direction) {
                        if (j < 0) continue;
                        if (j >= files.size()) continue;

                        File file2 = (File) files.get(j);
                        String name2 = file2.getName();
                        if (!TrackListActivity.sameTrackName(name, name2)) continue;

                        if (name2.endsWith(".stracks")) activity.trackStatus[m]++;
                        if (name2.endsWith(".strava")) activity.trackStatus[m] += 2;
                    }
                }

            } else {
                // A server or Strava row gets status 1 when its one neighbour (the next entry in
                // courses mode, the previous one otherwise) has the same track name.
                int j = activity.coursesMode ? i+1 : i-1;
                if ((j >= 0) && (j < files.size())) {
                    File file2 = (File)files.get(j);
                    String name2 = file2.getName();
                    if (TrackListActivity.sameTrackName(name, name2)) activity.trackStatus[m] = 1;
                }
            }

            m++;
        }

        activity.trackAdapter.notifyDataSetChanged();

        // A positive mode, or a non-forced refresh of the local folder, starts the load task.
        // ready stays false until the task sets it true, and progress is shown only for a positive
        // mode. With mode 0 the task fetches nothing and ends with refreshList(0, true).
        if ((mode > 0 || ((activity.currentFolder == activity.trackFolder) && !forceRefresh))) {
            activity.ready = false;
            if (mode > 0) activity.setProgressVisible(true);
            TrackListLoadTask task = new TrackListLoadTask(activity, mode);
            task.start();
        }

        else {
            // With no task started, the count is shown and the selection is cleared here.
            activity.updateTrackCount();
            activity.selectedTrackFile = null;
        }
    }
}
