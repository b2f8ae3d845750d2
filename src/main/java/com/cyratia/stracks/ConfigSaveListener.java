package com.cyratia.stracks;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import app.chart.model.CustomDialogFragment;

/**
 * Applies the values typed into the settings dialog to the config, then persists them and hides
 * the keyboard.
 */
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
        sTracksRoot root = this.config;
        // Each field falls back to the current value when its text does not parse, so an empty or
        // invalid entry leaves that setting unchanged.
        cfg.scaleD6 = cfg.parseFloatOrDefault(wheelField.getText(), this.config.scaleD6);
        // The pressure model is updated right after each of its two values so it never keeps the
        // old scale or threshold.
        root.ascentCalculator.setScale(root.scaleD6);
        cfg.thresholdJ6 = cfg.parseFloatOrDefault(distanceField.getText(), this.config.thresholdJ6);
        root.ascentCalculator.setThreshold(root.thresholdJ6);
        cfg.limitF6 = cfg.parseFloatOrDefault(speedField.getText(), this.config.limitF6);
        // entered in seconds, stored in milliseconds
        cfg.timeH6 = (long) (1000.0f * cfg.parseFloatOrDefault(timeField.getText(), this.config.timeH6 / 1_000f));
        cfg.scaleL6 = cfg.parseFloatOrDefault(heightField.getText(), this.config.scaleL6);
        cfg.limitN6 = cfg.parseFloatOrDefault(weightField.getText(), this.config.limitN6);
        Editable text = noteField.getText();
        cfg.valueP6 = cfg.parseIntOrDefault(this.config.valueP6, text);
        root.cacheStore.showSubtitle(root.limitN6);
        // The stored value is pushed to the cache store only at a density scale of 32 or more;
        // below that it is saved but not applied.
        if (root.densityScale >= 32.0f) {
            root.cacheStore.setValue(root.valueP6);
        }
        // Saving happens only after every field has been parsed, so the stored track and config
        // see the complete new set.
        this.config.saveTrack();
        this.config.saveConfig(true);
        callback.hideKeyboard();
    }
}
