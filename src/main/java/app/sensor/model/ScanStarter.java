package app.sensor.model;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import java.util.List;

/**
 * Starts the LE scan of the scan dialog, filtered on the profile services only while the filter
 * box is checked.
 */
final class ScanStarter {
    final BaseScanPanel panel;
    final List<ScanFilter> filters;
    final ScanSettings settings;

    ScanStarter(BaseScanPanel panel, List<ScanFilter> filters, ScanSettings settings) {
        this.panel = panel;
        this.filters = filters;
        this.settings = settings;
    }

    final void start() {
        // A null filter list scans for all devices. stopScan must later get the same scanCallback
        // to end this scan.
        panel.leScanner.startScan(panel.filterChecked ? this.filters : null, this.settings, panel.scanCallback);
    }
}
