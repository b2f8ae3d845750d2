/*
 * Confirms a batch action on track files. With no target folder, each of the first count files is
 * deleted; otherwise each is moved into the target. In both cases the track list is then
 * refreshed.
 */
package com.cyratia.activity;

import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;

final class DeleteTracksListener implements DialogInterface.OnClickListener {

    final TrackListActivity trackList;
    final int count;
    final ArrayList<File> files;
    final File target;

    DeleteTracksListener(final TrackListActivity trackListActivity, final int count, final ArrayList<File> files, final File target) {
        this.trackList = trackListActivity;
        this.count = count;
        this.files = files;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        File file;
        // count must not exceed files.size(), or get throws part way through the batch, and a
        // count of 0 only refreshes the list.
        for(int i = 0; i < this.count; i++) {
            file = this.files.get(i);
            if(this.target == null) {
                file.delete();
            }
            else {
                this.trackList.moveFile(file, this.target);
            }
        }
        this.trackList.refreshList(0, false);
    }

}
