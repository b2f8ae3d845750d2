/*
 * Links a Bluetooth control activity to its LE service. When the service connects, it stores the
 * service in the activity, asks it to connect to the activity's device address and reports the
 * outcome by toast and log. When the service disconnects, it clears the stored reference.
 */
package com.cyratia.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.cyratia.share.bluetooth.BluetoothLeService;

final class BleServiceConnection implements ServiceConnection {

    final BluetoothControlActivity activity;

    BleServiceConnection(final BluetoothControlActivity bluetoothControlActivity) {
        this.activity = bluetoothControlActivity;
    }

    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
        Log.i("BLE Sample", "onServiceConnected");
        // A null result from getService skips the connect request, so the activity keeps a null
        // service and only the failure is reported.
        this.activity.bluetoothService = BluetoothLeService.getService(iBinder);
        if(this.activity.bluetoothService == null) {
            Toast.makeText(this.activity, "onServiceConnected: service == null", Toast.LENGTH_LONG).show();
            Log.d("BLE Sample", "Could not initialize BT Service");

        }
        else {
            // The returned flag is only logged below, and the service stays stored even when the
            // request returns false.
            final boolean result = this.activity.bluetoothService.connect(this.activity.deviceAddress, 0);

            Toast.makeText(this.activity, "onServiceConnected: service != null", Toast.LENGTH_LONG).show();
            Log.i("BLE Sample", "Connect request result=" + result);
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        Log.i("BLE Sample", "onServiceDisConnected");
        // The activity must not keep using the old service after a disconnect, so its reference is
        // reset to null.
        this.activity.bluetoothService = null;
    }

}
