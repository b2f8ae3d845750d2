package app.sensor.model;

import android.content.DialogInterface;

/**
 * Cancel handler of the scan dialog: a running scan and its countdown end with the dialog.
 */
final class ScanCancelListener implements DialogInterface.OnCancelListener {
    final BaseScanPanel panel;

    ScanCancelListener(BaseScanPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // null clears every callback and message on the handler, the countdown tick included.
        this.panel.handler.removeCallbacksAndMessages(null);
        this.panel.leScanner.stopScan(this.panel.scanCallback);
    }
}
