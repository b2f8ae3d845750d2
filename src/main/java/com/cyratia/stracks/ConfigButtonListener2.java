/*
 * Click handler whose behaviour depends on kind. Kind 0 logs out: it clears and saves the
 * credentials, sends a logout command to the service and resets the login button and both text
 * fields. Any other kind restores default settings: both checkboxes are checked and the two fields
 * are filled with the default ascent epsilon and SRTM3 calibration distance.
 */
package com.cyratia.stracks;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;

final class ConfigButtonListener2 implements View.OnClickListener {
    public final int kind;
    final sTracksConfig config;
    final Object target;
    final Button button;
    final TextView firstField;
    final TextView secondField;

    /**
     * The field types depend on kind: for kind 0, target is a CustomDialogFragment and button is a
     * Button, while for other kinds both are CheckBoxes and both fields are EditTexts.
     */
    public ConfigButtonListener2(sTracksConfig config, Object target, Button btnLogout, TextView etUsername, TextView etPassword, int kind) {
        this.kind = kind;
        this.config = config;
        this.target = target;
        this.button = btnLogout;
        this.firstField = etUsername;
        this.secondField = etPassword;
    }

    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // When no user is logged in, the empty subtitle is shown and the dialog is
                // dismissed, but the clearing and logout below still run.
                if(config.userName.equals("")) {
                    config.showSubtitle(config.userName);
                    ((CustomDialogFragment)target).dismiss();
                }
                config.userName = "";
                config.password = "";
                config.saveConfig(true);
                config.sendServiceCommand("logout", "", null);
                button.setText(config.loginText);
                // Opaque green, the colour used for the login state.
                button.setTextColor(0xff008020);
                firstField.setText(config.notLoggedInText);
                secondField.setText("");

                break;
            // Defaults are written with the pattern "%.2f", so a value of 0.5 appears as "0.50".
            default:
                ((CheckBox)target).setChecked(true);
                ((CheckBox)button).setChecked(true);
                ((EditText)firstField).setText(config.formatText("%.2f", config.defaultAscentEps));
                ((EditText)secondField).setText(config.formatText("%.2f", config.defaultSrtm3CalibrationDist));


        }


    }
}
