package app.sensor.model;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.view.View;
import android.widget.TextView;

/**
 * Scan results of the scan dialog: each device found is listed once, as a row that connects it
 * when tapped.
 */
final class DeviceScanCallback extends ScanCallback {
    final BaseScanPanel panel;

    DeviceScanCallback(BaseScanPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        BluetoothDevice device = result.getDevice();
        String address = device.getAddress();
        // A device reports many results per scan, and its address in devices keeps it to one row.
        if (panel.devices.contains(address)) return;
        panel.devices.add(address);
        String name = device.getName();
        // Without an advertised name the address stands in, so the row shows it twice.
        if (name == null) name = address;
        panel.onDeviceAction("BT Scan: " + name + "  " + address);

        // The list and the message share one place, so the message gives way to the list.
        panel.messageText.setVisibility(View.GONE);
        TextView row = panel.controls.createTextView();
        row.setText(name + "\n" + address);
        row.setTextSize(18);
        row.setTextColor(panel.textColors[0]);
        row.setPadding(20, 15, 0, 15);
        // ScanViewClickListener reads this address from the tag to connect the device.
        row.setTag(address);
        row.setOnClickListener(new ScanViewClickListener(panel, 0));
        panel.deviceList.addView(row);
    }

    @Override
    public final void onScanFailed(int errorCode) {
        this.panel.onDeviceAction("BT Scan failed: " + errorCode);
        // The scan is stopped before the failure message replaces the list.
        this.panel.stopScan();
        this.panel.showMessage("Scan failed (" + errorCode + ")", 0xffff0000);
    }
}
