package app.sensor.model;

import android.content.DialogInterface;

/**
 * Click handler of the scan dialog; kind 0 is the Scan/Stop button, 1 the Done, Connect or
 * Disconnect button, 2 the logo and 3 the title button.
 */
final class ScanDialogClickListener implements DialogInterface.OnClickListener {
    final BaseScanPanel panel;
    final int kind;

    ScanDialogClickListener(BaseScanPanel panel, int kind) {
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                // The button reads Stop while a scan runs.
                if (panel.controls.getThirdButton().getText().toString().equals("Stop")) panel.stopScan();
                else panel.startScan();
                break;
            case 1:
                // The auto-connect box is reported before whichever of the three actions below
                // runs.
                if (panel.autoConnectEnabled) {
                    panel.onDeviceReady(panel.serviceFilter, "auto_connect", panel.autoConnectBox.isChecked());
                }
                String label = panel.controls.getFirstButton().getText().toString();
                // The action is picked by the button text, so connectLabel, disconnectLabel and
                // the Done text must all differ.
                if (label.equals(panel.connectLabel)) {
                    panel.onDeviceFound(panel.serviceFilter, panel.subtitle);
                } else if (label.equals(panel.disconnectLabel)) {
                    panel.onConnectRequested(panel.serviceFilter);
                } else {
                    // Done: the dialog has no dim, so the button does not close it by itself.
                    panel.handler.removeCallbacksAndMessages(null);
                    panel.leScanner.stopScan(panel.scanCallback);
                    panel.controls.dismiss();
                }
                break;
            case 2:
                panel.onDeviceConnected(panel.title, panel.subtitle);
                break;
            // Any kind other than 0 to 2 acts as the title button.
            default:
                panel.onSensorSelected(panel.serviceFilter);
                break;
        }
    }
}
