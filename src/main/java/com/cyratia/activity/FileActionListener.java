/*
 * Handles a confirm click for one folder of the track list. Mode 0 returns the folder's absolute
 * path as an OK result with extra_resume 0 and closes the activity. Mode 1 moves each visible
 * regular file of the folder into the track folder. Any other mode empties the folder into the
 * trash, or deletes the files outright when the folder is the trash itself. Every path except mode
 * 0 ends with refreshList(0, false), so the list shows the new folder contents.
 */
package com.cyratia.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;

final class FileActionListener implements DialogInterface.OnClickListener {
    public final int mode;
    final TrackListActivity activity;
    final File folder;

    public FileActionListener(TrackListActivity activity, File folder, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.folder = folder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0: {
                Intent intent = new Intent();
                intent.putExtra("extra_file_path", this.folder.getAbsolutePath());
                intent.putExtra("extra_resume", 0);
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
                return;
            }
            case 1: {
                TrackListActivity activity = this.activity;
                File folder = this.folder;
                File[] listing = folder.listFiles();
                // A folder that can't be listed or is empty skips the move but still refreshes.
                if (listing == null || listing.length == 0) {
                    activity.refreshList(0, false);
                    return;
                }
                int length = listing.length;
                for (int i = 0; i < length; ++i) {
                    File file = listing[i];
                    // Subfolders and hidden files stay where they are.
                    if (!file.isFile() || file.isHidden()) continue;
                    TrackListActivity.moveFile(file, activity.trackFolder);
                }
                this.activity.refreshList(0, false);
                return;
            }
        }
        // As in mode 1, a null listing only refreshes the list.
        File[] listing = this.folder.listFiles();
        if (listing == null) {
            this.activity.refreshList(0, false);
            return;
        }
        int length = listing.length;
        for (int i = 0; i < length; ++i) {
            File file = listing[i];
            // Unlike mode 1, hidden files are moved or deleted too; only subfolders are skipped.
            if (!file.isFile()) continue;
            // The folder is compared with the trash folder by reference, so it is only treated as
            // the trash when it is the same File object.
            File folder = this.folder;
            File trashFolder = this.activity.trashFolder;

            // files already in the trash are deleted, all others are moved there
            if (folder == trashFolder) {
                file.delete();
                continue;
            }
            TrackListActivity.moveFile(file, trashFolder);
        }

        this.activity.refreshList(0, false);
    }
}
