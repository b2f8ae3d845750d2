/*
 * When the dialog is cancelled and a pending name was given, the file is deleted and the selected
 * track cleared. In every case the list is refreshed and the stored CustomDialogFragment
 * dismissed.
 */
package com.cyratia.activity;

import android.content.DialogInterface;

import app.chart.model.CustomDialogFragment;

import java.io.File;

// on cancel, deletes the file of a pending track
final class TrackCancelListener implements DialogInterface.OnCancelListener {
    final TrackListActivity activity;
    final String pendingName;
    final File file;
    final CustomDialogFragment dialog;
    TrackCancelListener(TrackListActivity activity,String name,File file, CustomDialogFragment dialog) { this.activity=activity; this.pendingName=name; this.file=file; this.dialog=dialog; }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if(pendingName!=null) { file.delete(); activity.selectedTrackFile=null; }
        activity.refreshList(0,false);
        // This is the stored fragment, not the DialogInterface parameter, which goes unused.
        this.dialog.dismiss();
    }
}
