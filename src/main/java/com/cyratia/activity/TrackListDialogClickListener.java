/*
 * Dialog button handler where mode decides the action and how the two Object fields are cast. The
 * constructor's arguments must therefore have the types that mode expects.
 */
package com.cyratia.activity;

import android.content.DialogInterface;

import app.chart.model.CustomDialogFragment;

import java.io.File;

final class TrackListDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    final TrackListActivity activity;
    final Object value;
    final Object other;

    public TrackListDialogClickListener(TrackListActivity activity, Object value, Object other, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.value = value;
        this.other = other;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                                // Mode 0: value must be a String and other a track name. The
                                // Strava case starts ActionTask only after a successful login
                                // check and a found id. Any other value starts ActionRunner with
                                // this listener.
                                if (((String) value).equals("Strava")) {
                                    if (activity.checkStravaLogin(true)) {
                                        activity.setProgressVisible(true);
                                        String id = activity.findStravaId((String)other);
                                        if (id != null) {
                                            new ActionTask(activity, id, 0).start();
                                        }
                                    }
                                } else {
                                    new ActionRunner(0, this).start();
                                }
                                break;
            case 1:
                // without a target the file is deleted, otherwise moved
                File s = (File) value;
                // delete() is not checked for success; in both the delete and move cases the list
                // is refreshed afterwards.
                if (s == null) {
                    ((File) other).delete();
                } else {
                    File f = (File) other;
                    TrackListActivity.moveFile(f, s);
                }
                activity.refreshList(0, false);
                break;
            default:
                // Default mode: value is the track file and other the dialog holding this button.
                // The dialog is dismissed after the edit dialog has been requested.
                activity.showEditTrackDialog((File) value, null);
                ((CustomDialogFragment) other).dismiss();
                break;
        }
    }
}
