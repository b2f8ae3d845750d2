package app.sensor.model;

import android.content.DialogInterface;

/**
 * Show handler of the scan dialog: asks for the current sensor's status once the dialog is up.
 */
final class ScanShowListener implements DialogInterface.OnShowListener {
    final BaseScanPanel panel;

    ScanShowListener(BaseScanPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // This runs on every show of the dialog, so the status is asked for each time.
        this.panel.onStatusMessage(this.panel.serviceFilter);
    }
}
