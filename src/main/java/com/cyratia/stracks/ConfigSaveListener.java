/*
 * Applies the config dialog's seven fields when its button is pressed. Each field is parsed with
 * the current setting as fallback and stored on the config. Ascent and cache settings are pushed
 * on at once, then the track and config are saved and the keyboard is hidden.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import app.chart.model.CustomDialogFragment;

final class ConfigSaveListener implements DialogInterface.OnClickListener {
    final sTracksConfig config;
    final EditText wheelField;
    final EditText distanceField;
    final EditText speedField;
    final EditText timeField;
    final EditText heightField;
    final EditText weightField;
    final EditText noteField;
    final CustomDialogFragment callback;

    ConfigSaveListener(sTracksConfig config, EditText wheel, EditText distance, EditText speed,
            EditText time, EditText height, EditText weight, EditText note, CustomDialogFragment callback) {
        this.config = config;
        wheelField = wheel;
        distanceField = distance;
        speedField = speed;
        timeField = time;
        heightField = height;
        weightField = weight;
        noteField = note;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        sTracksConfig cfg = this.config;
        // cfg and root are one object, seen as sTracksRoot to reach the ascent calculator and
        // cache store.
        sTracksRoot root = this.config;
        cfg.ascentEps = cfg.parseFloatOrDefault(wheelField.getText(), this.config.ascentEps);
        // Each value is stored before it is pushed, because the setter reads it back from root.
        root.ascentCalculator.setScale(root.ascentEps);
        cfg.pointMinDist = cfg.parseFloatOrDefault(distanceField.getText(), this.config.pointMinDist);
        root.ascentCalculator.setThreshold(root.pointMinDist);
        cfg.accuracyFilter = cfg.parseFloatOrDefault(speedField.getText(), this.config.accuracyFilter);
        // entered in seconds, stored in milliseconds
        cfg.breakLimit = (long) (1000.0f * cfg.parseFloatOrDefault(timeField.getText(), this.config.breakLimit / 1_000f));
        cfg.srtm3CalibrationDist = cfg.parseFloatOrDefault(heightField.getText(), this.config.srtm3CalibrationDist);
        cfg.simplifyEps = cfg.parseFloatOrDefault(weightField.getText(), this.config.simplifyEps);
        Editable text = noteField.getText();
        // parseIntOrDefault takes its fallback first and the text second.
        cfg.simplifyBound = cfg.parseIntOrDefault(this.config.simplifyBound, text);
        root.cacheStore.showSubtitle(root.simplifyEps);
        // The bound reaches the cache store only when densityScale is at least 32.
        if (root.densityScale >= 32.0f) {
            root.cacheStore.setValue(root.simplifyBound);
        }
        this.config.saveTrack();
        this.config.saveConfig(true);
        callback.hideKeyboard();
    }
}
