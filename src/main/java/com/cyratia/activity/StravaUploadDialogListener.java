package com.cyratia.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.io.File;

/**
 * Strava upload dialog OK handler; reads format, name and description, then starts the upload.
 */
final class StravaUploadDialogListener implements android.content.DialogInterface.OnClickListener {
    final TrackListActivity activity;
    final RadioGroup group;
    final EditText nameField;
    final EditText descField;
    final File file;
    final boolean finishOnDone;

    StravaUploadDialogListener(TrackListActivity activity, RadioGroup group, EditText nameField, EditText descField, File file) {
        this.activity = activity;
        this.group = group;
        this.nameField = nameField;
        this.descField = descField;
        this.file = file;
        // Always false, so the activity stays open after the upload.
        this.finishOnDone = false;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int position) {
        // Only the radio button with id 1000 selects fit; any other choice, including none, gives
        // gpx.
        String s = group.getCheckedRadioButtonId() == 1000 ? "fit" : "gpx";
        // Name and description are trimmed; an empty name is passed on as an empty string.
        String n = nameField.getText().toString().trim();
        String d = descField.getText().toString().trim();
        activity.uploadFileToServer(file, n, d, s, finishOnDone);
    }
}
