/*
 * Saves a new waypoint from the dialog's name, latitude, longitude and height fields. The waypoint
 * is written as a MapTile into the given file, stamped with the current local date and time, and
 * the dialog is then closed.
 */
package com.cyratia.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import app.chart.model.CustomDialogFragment;
import app.map.model.MapTile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

final class WayPointSaveListener
implements DialogInterface.OnClickListener {
    final WayPointListActivity activity;
    final EditText nameField;
    final EditText latField;
    final EditText lonField;
    final EditText heightField;
    final File file;
    final CustomDialogFragment dialog;

    WayPointSaveListener(WayPointListActivity activity, EditText nameEdit, EditText latEdit, EditText lonEdit, EditText altEdit, File file, CustomDialogFragment dialog) {
        this.activity = activity;
        this.nameField = nameEdit;
        this.latField = latEdit;
        this.lonField = lonEdit;
        this.heightField = altEdit;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        EditText editText = this.nameField;
        String name = editText.getText().toString();
        EditText latField = this.latField;
        // Each value is parsed as a float and then widened, so it keeps only float precision.
        // Empty or non-numeric text throws NumberFormatException, which is not caught in this
        // method.
        double latitude = Float.parseFloat(latField.getText().toString());
        EditText lonField = this.lonField;
        double longitude = Float.parseFloat(lonField.getText().toString());
        EditText heightField = this.heightField;
        double elevation = Float.parseFloat(heightField.getText().toString());
        // A height of zero or below gives the message "Please enter a height" and returns before
        // the dialog is closed or anything is written.
        if (elevation <= 0.0) {
            WayPointListActivity.postMessage(this.activity, "Bitte eine H\u00f6he angeben.");
            return;
        }
        // The date is formatted as yyyy-MM-dd and the time as HH:mm:ss, both in the device's
        // default time zone.
        Date now = new GregorianCalendar().getTime();
        String date = new SimpleDateFormat("yyyy-MM-dd").format(now);
        String time = new SimpleDateFormat("HH:mm:ss").format(now);
        MapTile mapTile = new MapTile(name, date, time, latitude, longitude, elevation);
        // The message is posted before the write, so it shows even when the write fails.
        WayPointListActivity.postMessage(this.activity, "write: " + this.file.getName());
        mapTile.write(this.file);
        this.dialog.dismiss();
    }
}
