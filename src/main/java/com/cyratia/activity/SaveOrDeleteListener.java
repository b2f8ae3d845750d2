/*
 * Handles OK in two different dialogs, chosen by which constructor built the listener. In mode 0,
 * the track list returns the chosen track as a course. Outside courses mode, the track is first
 * copied into the courses folder under the entered title. In mode 1, the waypoint list deletes a
 * waypoint file, drops it from the shown list and redraws. The owner and input fields are cast
 * according to the mode.
 */
package com.cyratia.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import app.chart.model.CustomDialogFragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

final class SaveOrDeleteListener
        implements DialogInterface.OnClickListener {
    public final int mode;
    final Activity owner;
    final File file;
    /**
     * Holds a String in mode 1 and the title EditText in mode 0; only mode 0 reads it, as an
     * EditText.
     */
    final Object input;
    final CustomDialogFragment dialog;
    final CheckBox checkBox;

    public SaveOrDeleteListener(WayPointListActivity activity, File file, CustomDialogFragment
            dialog, CheckBox box, String text) {
        // The waypoint list constructor always selects mode 1.
        this.mode = 1;
        this.owner = activity;
        this.file = file;
        this.dialog = dialog;
        this.checkBox = box;
        this.input = text;
    }

    public SaveOrDeleteListener(TrackListActivity activity, File file, EditText editText, CustomDialogFragment
            dialog, CheckBox box) {
        // The track list constructor always selects mode 0.
        this.mode = 0;
        this.owner = activity;
        this.file = file;
        this.input = editText;
        this.dialog = dialog;
        this.checkBox = box;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Starts as the chosen file. Outside courses mode it is replaced by the new course file,
        // so the returned path points to the copy.
        File file = this.file;
        switch (this.mode) {
            case 0: {
                // In courses mode the chosen file is already a course and is returned unchanged.
                if (!((TrackListActivity) this.owner).coursesMode) {
                    EditText editText = (EditText) this.input;
                    String title = editText.getText().toString();
                    // Example: the title "Ride" names the course "Ride.trk" in the courses folder.
                    String fileName = title + ".trk";
                    TrackListActivity trackListActivity = (TrackListActivity) this.owner;
                    File coursesFolder = trackListActivity.coursesFolder;
                    file = new File(coursesFolder, fileName);
                    File source = this.file;
                    // copy the track into the courses folder, replacing its title line
                    BufferedWriter writer = null;
                    try {
                        BufferedReader bufferedReader = new BufferedReader(new FileReader(source));
                        // With append set to false, an existing course of the same name is
                        // overwritten.
                        writer = new BufferedWriter(new FileWriter(file, false));
                        // A source or course file that can't be opened, read or written throws;
                        // the copy then stops, a course it began is removed and none is returned.
                        String text = bufferedReader.readLine();
                        // getText().toString() gives no null, so the first line is always
                        // replaced: the title "Ride" gives "TRide", and the remaining lines are
                        // copied as they are.
                        if (title != null) text = "T" + title;
                        writer.write(text);
                        writer.newLine();
                        while ((text = bufferedReader.readLine()) != null) {
                            writer.write(text);
                            writer.newLine();
                        }
                        bufferedReader.close();
                        writer.close();
                    } catch (Exception e) {
                        trackListActivity.logMessage("Course copy failed: " + e);
                        trackListActivity.showMessage(trackListActivity.loadCourseLabel, e.toString());
                        // A non-null writer means the course file was already opened.
                        if (writer != null) file.delete();
                        this.dialog.dismiss();
                        return;
                    }
                }
                this.dialog.dismiss();
                CheckBox checkBox = this.checkBox;
                boolean use = checkBox.isChecked();
                Intent intent = new Intent();
                String path = file.getAbsolutePath();
                intent.putExtra("extra_file_path", path);
                // A ticked box sends extra_course 2, and an unticked one sends 1.
                int course = use ? 2 : 1;
                intent.putExtra("extra_course", course);
                TrackListActivity trackListActivity = (TrackListActivity) this.owner;
                trackListActivity.logMessage("EXTRA_COURSE: " + file.getAbsolutePath());
                ((TrackListActivity) this.owner).setResult(Activity.RESULT_OK, intent);
                ((TrackListActivity) this.owner).finish();
                return;
            }
            case 1: {
                // The file is deleted first; after that it is removed from waypointFiles and the
                // adapter is told the data changed.
                this.file.delete();
                ((WayPointListActivity) this.owner).waypointFiles.remove(this.file);
                ((WayPointListActivity) this.owner).adapter.notifyDataSetChanged();
                this.dialog.dismiss();
                CheckBox checkBox = this.checkBox;
                boolean toPc = checkBox.isChecked();
                // A ticked box also starts ActionRunner 2 after the dialog closes.
                if (toPc) {
                    new ActionRunner(2, this).start();
                }
                return;
            }
        }
    }
}
