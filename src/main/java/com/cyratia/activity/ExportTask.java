/*
 * Background job with three modes fixed at construction, where each branch casts owner to the type
 * that mode needs. Mode 0 writes a FIT or GPX export for an ExportConfirmListener, refreshes the
 * track list and closes the dialogs. It then shares the file, saves it through the document picker
 * or opens it. Mode 1 pages through items for a TrackListActivity and posts count updates to its
 * UI handler. Any other mode waits briefly and posts dispatch code 6.
 */
package com.cyratia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

import task.BackgroundTask;

final class ExportTask extends BackgroundTask {

    /**
     * Cast per mode: ExportConfirmListener in mode 0, TrackListActivity in mode 1, and
     * ZoomGestureListener otherwise.
     */
    final Object owner;
    final int action;
    /**
     * In mode 0 this holds the chosen format button id; in mode 1 it is a running count that
     * starts at the constructor's count.
     */
    int format;

    public final int mode;

    /**
     * Mode 1 constructor: count seeds both action and format, and the paging loop adds each page's
     * items to format.
     */
    public ExportTask(final TrackListActivity trackListActivity, final int count) {
        this.mode = 1;
        this.owner = trackListActivity;
        this.action = count;
        this.format = count;
    }

    public ExportTask(final int format, final int action, final int mode, final Object owner) {
        this.mode = mode;
        this.owner = owner;
        this.format = format;
        this.action = action;
    }

    @Override
    public final void execute() {
        switch(this.mode) {
            case 0: {
                File file;
                String type;
                // 9001: FIT format, otherwise GPX
                if(this.format == 9001) {
                    ((ExportConfirmListener)this.owner).trackList.exportFit(((ExportConfirmListener) this.owner).fitSource, ((ExportConfirmListener) this.owner).fitFile, ((ExportConfirmListener) this.owner).progressDialog, null);
                    file = ((ExportConfirmListener)this.owner).fitFile;
                    type = "application/octet-stream";
                } else {
                    ((ExportConfirmListener)this.owner).trackList.exportGpx(((ExportConfirmListener)this.owner).fitSource, ((ExportConfirmListener)this.owner).gpxFile, ((ExportConfirmListener)this.owner).progressDialog, null);
                    file = ((ExportConfirmListener)this.owner).gpxFile;
                    type = "application/gpx+xml";
                }
                ((ExportConfirmListener)this.owner).trackList.refreshList(0, false);
                ((ExportConfirmListener)this.owner).alertDialog.dismiss();
                // The pause falls after the alert dialog is dismissed and before the progress
                // dialog is closed, so the progress stays visible for 1.5 s longer.
                try {
                    Thread.sleep(1500);
                } catch(final InterruptedException ignore) {
                }
                ((ExportConfirmListener)this.owner).trackList.dismissProgress(((ExportConfirmListener) this.owner).progressDialog);
                // Any other action id, including -1 when nothing is checked, ends the task with
                // the file written but not used further.
                switch(this.action) {
                    // share
                    case 8001: {
                        final TrackListActivity trackList = ((ExportConfirmListener)this.owner).trackList;
                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        // The FileProvider authority is the activity's packageName field, and
                        // getUriForFile throws if no provider is declared for that authority.
                        final Uri uri = FileProvider.getUriForFile(trackList, trackList.packageName, file);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        trackList.startActivity(Intent.createChooser(intent, "Share File"));
                        break;
                    }
                    // save through the document picker
                    case 8002: {
                        final TrackListActivity trackList = ((ExportConfirmListener)this.owner).trackList;
                        // The file is kept on the activity so it is still at hand when the result
                        // for request code 2 comes back.
                        trackList.exportFile = file;
                        final Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType(type);
                        intent.putExtra(Intent.EXTRA_TITLE, file.getName());
                        intent.putExtra("android.provider.extra.INITIAL_URI", Environment.DIRECTORY_DOWNLOADS);
                        try {
                            trackList.startActivityForResult(intent, 2);
                        } catch(final Exception e) {
                            // This branch runs when no app handles ACTION_CREATE_DOCUMENT and
                            // startActivityForResult throws.
                            trackList.showToast("No Activity (ACTION_CREATE_DOCUMENT)");
                        }
                        break;
                    }
                    // open with another app
                    case 8003: {
                        if(((ExportConfirmListener) this.owner).trackList.garminInstalled) {
                            ((ExportConfirmListener) this.owner).trackList.openWithApp(file, type, ((ExportConfirmListener) this.owner).trackList.garminPackage);
                        } else {
                            ((ExportConfirmListener) this.owner).trackList.openWithApp(file, type, null);
                        }
                        break;
                    }
                }
                break;
            }
            case 1: {
                int loadCount;
                final int PAGE_COUNT = 20;
                final int PAGE_SIZE = 100;

                // Pages run from 2 to 20, so at most 19 are read. For example, with a seed of 100,
                // a first page of 100 items raises format to 200, and a next page of 50 raises it
                // to 250 and stops the loop, because a short page means the end.
                for(int page = 2; page <= PAGE_COUNT; page++) {
                    loadCount = ((TrackListActivity)this.owner).loadStravaActivities(page);
                    this.format += loadCount;
                    // Intermediate updates (CountLabelUpdater mode 0) are posted only while
                    // currentFolder is this same folder object. The final mode 1 update below is
                    // posted in every case.
                    if(((TrackListActivity)this.owner).currentFolder == ((TrackListActivity)this.owner).stravaFolder) {
                        ((TrackListActivity)this.owner).uiHandler.post(new CountLabelUpdater(this, 0));
                    }
                    if(loadCount < PAGE_SIZE) {
                        break;
                    }
                }
                try {
                    Thread.sleep(2000);
                } catch(final InterruptedException ignore) {
                }
                ((TrackListActivity)this.owner).uiHandler.post(new CountLabelUpdater(this, 1));
                break;
            }
            default: {
                // Waits 100 ms, then reaches the activity through the gesture listener's owner and
                // posts dispatch code 6 to its handler.
                try {
                    Thread.sleep(100);
                } catch(final InterruptedException ignore) {
                }
                ((ZoomGestureListener)this.owner).owner.activity.handler.post(new DispatchRunnable(6, this));
                break;
            }
        }
    }

}
