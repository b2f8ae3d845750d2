/*
 * When a finger lifts, it launches the device camera with an image-capture intent that saves the
 * photo to waypoint.jpg in the host's photo directory. It then closes the input dialog, and the
 * host receives the camera result under request code 9000.
 */
package com.cyratia.stracks;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.chart.model.CustomDialogFragment;

import java.io.File;

final class CameraTouchListener implements View.OnTouchListener {
    final EditText textField;
    final CustomDialogFragment dialog;
    final sTracksDialog dialogHost;

    CameraTouchListener(sTracksDialog cameraDialog, EditText inputField, CustomDialogFragment inputDialog) {
        this.dialogHost = cameraDialog;
        this.textField = inputField;
        this.dialog = inputDialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Action 1 is ACTION_UP, so one tap starts the camera only once. Every event is reported
        // as consumed, whatever its action.
        if (1 == event.getAction()) {
            this.dialogHost.logMessage2("Start Camera");
            this.textField.getText().toString();
            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            cameraIntent.putExtra("output", Uri.fromFile(new File(this.dialogHost.photoDir, "waypoint.jpg")));
            this.dialogHost.startActivityForResult(cameraIntent, 9000);
            this.dialog.dismiss();
        }
        return true;
    }
}
