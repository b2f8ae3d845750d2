/*
 * Dispatches dialog button presses by mode onto a target object. Modes 0 to 5 cast it to the
 * config screen, and the default mode casts it to DialogClickHandler3 to stop that handler's
 * download. Mode 0 runs four config steps in a fixed order before dismissing, and modes 1 and 6 do
 * nothing. Mode 5 either restarts scanning at once or opens a second confirmation dialog with a
 * checkbox.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;
import android.widget.CheckBox;

import app.chart.model.CustomDialogFragment;

final class DialogButtonListener3 implements DialogInterface.OnClickListener {

    public final int mode;
    final Object target;

    public DialogButtonListener3 (int listenerMode, Object owner)
    {
        mode = listenerMode;
        target = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // A target of the wrong type for its mode fails with a ClassCastException when the button
        // is pressed, not at construction.
        switch (this.mode)
        {
            case 0:

                ((sTracksConfig) this.target).initListeners();
                ((sTracksConfig) this.target).saveTrack();
                ((sTracksConfig) this.target).updateLocation();
                ((sTracksConfig) this.target).saveConfig(true);
                // The dialog closes only after initListeners, saveTrack, updateLocation and
                // saveConfig(true) have all returned; if one throws, it stays open.
                dialog.dismiss();
                break;


            case 1:

                break;


            case 2:

                ((sTracksConfig) this.target).updateLocation();
                break;


            case 3:

                ((sTracksConfig) this.target).openHelpPage("sensors.html");
                break;


            case 4:

                ((sTracksConfig) this.target).mainView = null;
                dialog.dismiss();
                break;


            case 5:

                sTracksConfig admin = (sTracksConfig) this.target;

                // Without confirmAntReset the scan restarts at once; otherwise the user is asked first
                // whether devices should also be disconnected.
                if (! admin.confirmAntReset) {
                    admin.restartAntScan();
                }
                else
                {
                    // The new dialog is built on the same config screen, which serves both as its
                    // owner and as the receiver for both button handlers.
                    CustomDialogFragment resetDialog = new CustomDialogFragment(admin, "ANT+  Reset");
                    resetDialog.setMessage("Restart Scanning");

                    CheckBox checkBox = resetDialog.createCheckBox();
                    checkBox.setTextSize(18f);
                    checkBox.setText(" disconnect devices");
                    checkBox.setChecked(false);
                    resetDialog.wrapContent(checkBox);
                    admin.setViewVisibility(checkBox, 10);

                    // The unchecked checkbox goes to the OK handler, which is built with mode 5,
                    // and cancel goes to DialogClickHandler2 with mode 0.
                    resetDialog.setThirdButton(admin.okLabel, new DialogClickHandler(admin, checkBox, 5));
                    resetDialog.setFirstButton(admin.cancelText, new DialogClickHandler2(admin, 0));
                    resetDialog.showDialog(false);
                }
                break;


            case 6:

                break;


            // Every mode not listed above lands here, so the target must be a DialogClickHandler3;
            // its dialog's download is stopped before this dialog closes.
            default:

                ((DialogClickHandler3) this.target).dialog.stopDownload();
                dialog.dismiss();
        }
    }
}
