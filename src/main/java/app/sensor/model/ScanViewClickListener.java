package app.sensor.model;

import android.view.View;

/**
 * Click handler of the scan dialog's views; kind 0 is a found device's row (its tag holds the
 * address), 1 the header of the current sensor.
 */
final class ScanViewClickListener implements View.OnClickListener {
    final BaseScanPanel panel;
    final int kind;

    ScanViewClickListener(BaseScanPanel panel, int kind) {
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // A running scan is stopped before connecting, by the same Stop label test as the
                // Scan button.
                if (panel.controls.getThirdButton().getText().toString().equals("Stop")) panel.stopScan();
                // The service connects the unfiltered list's devices as "any".
                String sensor = panel.serviceFilter.equals("all") ? "any" : panel.serviceFilter;
                // The tag is the address DeviceScanCallback set on the row.
                panel.onDeviceFound(sensor, (String) view.getTag());
                break;
            default:
                panel.onStatusMessage(panel.serviceFilter);
                break;
        }
    }
}
