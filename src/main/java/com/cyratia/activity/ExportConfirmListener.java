/*
 * When the export dialog is confirmed, reads the chosen action and format from two radio groups
 * and sets up a non-cancelable progress dialog titled for FIT or GPX. It then starts an ExportTask
 * in mode 0. That task reads this listener's fields to write the file and to close both dialogs.
 */
package com.cyratia.activity;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import java.io.File;

import app.chart.model.CustomDialogFragment;
import app.chart.model.ProgressDialog;

final class ExportConfirmListener implements DialogInterface.OnClickListener {

    final TrackListActivity trackList;
    final RadioGroup typeGroup;
    final RadioGroup formatGroup;
    final ProgressDialog progressDialog;
    final String fitName;
    final String gpxName;
    /**
     * fitSource is the input for both formats; fitFile and gpxFile are the two possible outputs,
     * and only the one matching the chosen format is written on each click.
     */
    final File fitSource;
    final File fitFile;
    final File gpxFile;
    final CustomDialogFragment alertDialog;

    ExportConfirmListener(final TrackListActivity trackListActivity, final RadioGroup typeGroup, final RadioGroup formatGroup, final ProgressDialog progressDialog, final String fitName, final String gpxName, final File fitSource, final File fitFile, final File gpxFile, final CustomDialogFragment alertDialog) {
        this.trackList = trackListActivity;
        this.typeGroup = typeGroup;
        this.formatGroup = formatGroup;
        this.progressDialog = progressDialog;
        this.fitName = fitName;
        this.gpxName = gpxName;
        this.fitSource = fitSource;
        this.fitFile = fitFile;
        this.gpxFile = gpxFile;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        final int action = this.typeGroup.getCheckedRadioButtonId();
        final int format = this.formatGroup.getCheckedRadioButtonId();

        this.progressDialog.setStyle(this.trackList.progressStyle);
        // The checked button id is compared with the fixed value 9001, and any other id, including
        // -1 when nothing is checked, selects GPX.
        if(format == 9001) {
            this.progressDialog.setTitle("FIT Export");
            this.progressDialog.setLabel(this.fitName);
        }
        else {
            this.progressDialog.setTitle("GPX Export");
            this.progressDialog.setLabel(this.gpxName);
        }
        this.progressDialog.setCancelable(false);
        this.progressDialog.setProgressFormat("%d / %d");
        this.progressDialog.setIcon(this.trackList.recordingIcon);
        this.progressDialog.showProgress();
        // The progress dialog is shown before the task starts, so the task can report progress
        // into it and later dismiss it through the track list.
        new ExportTask(format, action, 0, this).start();
    }

}
