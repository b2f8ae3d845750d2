/*
 * Handles confirmation of several dialogs, with kind picking the action: display styles, units and
 * help buttons, a list choice, fixed-speed recording, or a waypoint photo. view and ref are cast
 * per kind, so callers must pass the matching widgets. Kinds 0 and 1 also need the dialog to be an
 * sTracksConfig.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.core.content.FileProvider;

import app.chart.model.CustomDialogFragment;

import java.io.File;

final class DialogActionListener2 implements DialogInterface.OnClickListener {
    public final int kind;
    final sTracksDialog dialog;
    final View view;
    final Object ref;

    public DialogActionListener2(sTracksDialog dialog, View view, Object ref, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.view = view;
        this.ref = ref;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            // Each style is the checked radio id minus a fixed offset, so those buttons' ids must
            // count up from it.
            case 0: {
                ((sTracksConfig)dialog).dialogStyle = ((RadioGroup)view).getCheckedRadioButtonId() - 3000;
                ((sTracksConfig)dialog).menuStyle = ((RadioGroup)ref).getCheckedRadioButtonId() - 4000;
                sTracksRoot root = (sTracksConfig)dialog;
                CustomDialogFragment.defaultStyle = ((sTracksConfig)dialog).dialogStyle;
                root.saveTrack();
                ((sTracksConfig)dialog).saveConfig(true);
                ((sTracksConfig)dialog).initMenu();
                return;
            }
            case 1: {
                int buttonId = ((RadioGroup)view).getCheckedRadioButtonId();
                // unitSystem 0 keeps metric factors of 1; any other value selects the imperial
                // factors.
                dialog.unitSystem = buttonId - 2000;
                // Example: with imperial factors, 20 km/h on the speed chart is drawn as about
                // 12.4; gradient keeps a y factor of 1 in both systems.
                if (((sTracksConfig)dialog).unitSystem == 0) {
                    ((sTracksConfig)dialog).altitudeChart.setXFactor(1.0);
                    ((sTracksConfig)dialog).altitudeChart.setYFactor(1.0);
                    ((sTracksConfig)dialog).speedChart.setXFactor(1.0);
                    ((sTracksConfig)dialog).speedChart.setYFactor(1.0);
                    ((sTracksConfig)dialog).gradientChart.setXFactor(1.0);
                    ((sTracksConfig)dialog).gradientChart.setYFactor(1.0);
                } else {
                    // imperial units: miles per kilometre, feet per metre
                    ((sTracksConfig)dialog).altitudeChart.setXFactor(0.621371192);
                    ((sTracksConfig)dialog).altitudeChart.setYFactor(3.280839895);
                    ((sTracksConfig)dialog).speedChart.setXFactor(0.621371192);
                    ((sTracksConfig)dialog).speedChart.setYFactor(0.621371192);
                    ((sTracksConfig)dialog).gradientChart.setXFactor(0.621371192);
                    ((sTracksConfig)dialog).gradientChart.setYFactor(1.0);
                }
                ((sTracksConfig)dialog).showHelpButtons = ((CheckBox)ref).isChecked();
                ((sTracksConfig)dialog).saveTrack();
                ((sTracksConfig)dialog).saveConfig(true);
                return;
            }
            // ref holds the choices and which is the tapped index; the chosen text replaces the
            // field's content.
            case 2: {
                ((EditText)view).setText(((String[])ref)[which]);
                dialogInterface.dismiss();
                return;
            }
            case 3: {
                // GPS is disabled for fixed-speed recording; radio id 1 means speed 0, otherwise
                // the typed speed is used, with the old value as fallback.
                dialog.sendServiceCommand("gps", "disable", null);
                if (((RadioGroup)view).getCheckedRadioButtonId() == 1) {
                    dialog.fixedSpeed = 0.0f;
                } else {
                    dialog.fixedSpeed = dialog.parseFloatOrDefault(((EditText)ref).getText(), dialog.fixedSpeed);
                }
                // These fields are set before startRecording, so recording starts with
                // trackingMode 1 and no last location.
                dialog.trackingMode = 1;
                dialog.lastKnownLocation = null;
                dialog.indexPa = 1;
                dialog.startRecording();
                dialogInterface.dismiss();
                return;
            }
            default: {
                dialog.logMessage2("Start Camera");
                ((EditText)view).getText().toString();
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // Every capture uses the same file name, so a new photo overwrites the previous
                // one.
                File photo = new File(dialog.photoDir, "waypoint.jpg");
                sTracksRoot root = dialog;
                // FileProvider turns the file into a content URI with the package name as
                // authority, and the camera gets it as its output.
                Uri uri = FileProvider.getUriForFile(root.activity, root.getPackageName(), photo);
                intent.putExtra("output", uri);
                intent.addFlags(1);
                // The result returns to the dialog with request code 9000.
                dialog.startActivityForResult(intent, 9000);
                ((CustomDialogFragment)ref).dismiss();
            }
        }
    }
}
