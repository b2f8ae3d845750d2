/*
 * Runs on a timer thread. While the activity shows its track folder (the same object, not an equal
 * one) and that folder lists at least one file, it rebuilds the label of the first file and stores
 * it in slot 0 of trashFiles.
 */
package com.cyratia.activity;

import java.io.File;
import java.util.TimerTask;

final class ActiveTrackUpdateTask extends TimerTask {

    final TrackListActivity activity;

    ActiveTrackUpdateTask(final TrackListActivity trackListActivity) {
        this.activity = trackListActivity;
    }

    @Override
    public final void run() {
        if(this.activity.currentFolder == this.activity.trackFolder && this.activity.trackFiles.size() > 0) {
            final File track = (File)this.activity.trackFiles.get(0);
            final String trackLabel = this.activity.trackListLabel(track, false);
            this.activity.trashFiles.set(0, trackLabel);
            // The label work stays on the timer thread, and only dispatch code 2 is posted to the
            // UI handler.
            this.activity.uiHandler.post(new DispatchRunnable(2, this));
        }
    }

}
