/*
 * Handles the positive button of two configuration dialogs, chosen by mode. Mode 0 copies display
 * checkbox states into the config, pushes the drawing settings to cacheStore, then saves and
 * redraws. Any other mode can delete the device file, clear every stored sensor pairing, or start
 * a reconnect task. dialogRef is cast to CheckBox in mode 0 and to CustomDialogFragment otherwise,
 * so the object passed in must match the mode.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;
import android.widget.CheckBox;

import app.chart.model.CustomDialogFragment;

final class ConfigDialogClickListener implements DialogInterface.OnClickListener {
    final Object dialogRef;
    final sTracksDialog config;
    final CheckBox deleteBox;
    final CheckBox clearBox;
    final CheckBox reconnectBox;

    /**
     * 0 selects the display-settings branch. Every other value selects the device branch.
     */
    public final int mode;

    public ConfigDialogClickListener(sTracksConfig config, CheckBox delete,
                                    CheckBox clear, CheckBox reconnect,
                                    Object dialogRef, int mode) {
        this.mode = mode;
        this.config = config;
        this.deleteBox = delete;
        this.clearBox = clear;
        this.reconnectBox = reconnect;
        this.dialogRef = dialogRef;
    }

    @SuppressWarnings({"ResultOfMethodCallIgnored", "UnnecessaryReturnStatement"})
    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        switch (mode) {
            case 0:
            {
                // The map folder is only switched when the external-storage choice actually
                // changes, so an unchanged setting does not reload the folder.
                if (config.useExternalSd != deleteBox.isChecked()) {
                    config.useExternalSd = deleteBox.isChecked();
                    if (config.useExternalSd) {
                        // External storage falls back to mapsDir when no external maps directory
                        // is known.
                        if (config.externalMapsDir != null) {
                            config.mapView.setMapFolder(config.externalMapsDir);
                        } else {
                            config.mapView.setMapFolder(config.mapsDir);
                        }
                    } else {
                        config.mapView.setMapFolder(config.mapsDir);
                    }
                }
                // The three display flags are read from clearBox, reconnectBox and the CheckBox
                // held in dialogRef, in that order.
                config.showMarkers = clearBox.isChecked();
                config.showTracks = reconnectBox.isChecked();
                config.showLabels = ((CheckBox)dialogRef).isChecked();

                // cacheStore receives the current width and colour values as well as the flags, so
                // values changed earlier by the settings listeners take effect here.
                config.cacheStore.setShowMarkers(config.showMarkers);
                config.cacheStore.setShowTracks(config.showTracks);
                config.cacheStore.setShowLabels(config.showLabels);
                config.cacheStore.setLineWidth(config.lineWidth);
                config.cacheStore.setTrackWidth(config.trackWidth);
                config.cacheStore.setTrackColor(config.trackColor);
                config.cacheStore.setBorderWidth(config.borderWidth);
                // The redraw, track save, location update and config save follow the settings
                // push, so they see the new values.
                config.setMapType(config.mapType);
                config.mapView.invalidate();
                config.saveTrack();
                config.updateLocation();
                config.saveConfig(true);

                dialogInterface.dismiss();

                return;
            }
            default:
            {
                // The return value of delete is not checked.
                if (deleteBox.isChecked()) {
                    config.deviceFile.delete();
                }

                if (clearBox.isChecked())
                {
                    // A disconnect command for all devices is sent before the five sensor slots
                    // are blanked. The slots are heart rate, power, cadence, temperature and
                    // fitness. Each slot has its address, name, label or info, and a state reset
                    // to 0.
                    config.sendServiceCommand("bt_disconnect", "all", "");
                    config.btHrateAddress = "";
                    config.btHrateName = "";
                    config.btLabel1 = "";
                    config.btHrateState = 0;
                    config.hrtDeviceInfo = "";
                    config.btPowerAddress = "";
                    config.btPowerName = "";
                    config.btLabel2 = "";
                    config.btPowerState = 0;
                    config.pwrDeviceInfo = "";
                    config.btCadenceAddress = "";
                    config.btCadenceName = "";
                    config.btCadenceState = 0;
                    config.btInfo3 = "";
                    config.btTempAddress = "";
                    config.btTempName = "";
                    config.btTemperatureState = 0;
                    config.btInfo4 = "";
                    config.btFitnessAddress = "";
                    config.btFitnessName = "";
                    config.btFitnessState = 0;
                    config.btInfo5 = "";
                    config.saveConfig(true);
                }

                // Reconnecting returns early, so the dialog fragment is left open while
                // BackgroundTask runs. Otherwise the fragment is dismissed at the end.
                if (reconnectBox.isChecked()) {
                    BackgroundTask task = new BackgroundTask(8, this);
                    task.start();
                    return;
                }

                ((CustomDialogFragment)dialogRef).dismiss();
            }
        }
    }
}
