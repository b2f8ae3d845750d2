/*
 * Receives broadcasts from the LE service and mirrors them in the Bluetooth control activity.
 * Connect and disconnect flip the connected flag and relabel the status and button, and a
 * disconnect also clears the services list and the data text. Service discovery checks for a
 * heart-rate monitor, and data broadcasts show their payload.
 */
package com.cyratia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ExpandableListAdapter;

import java.util.List;

import app.chart.model.CustomDialogFragment;

final class GattUpdateReceiver extends BroadcastReceiver {

    final BluetoothControlActivity activity;

    GattUpdateReceiver(final BluetoothControlActivity bluetoothControlActivity) {
        this.activity = bluetoothControlActivity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        Log.i("BLE Sample", "onReceive: action = " + action);
        if(action.equals("ACTION_CONNECTED")) {
            this.activity.connected = true;
            this.activity.statusText.setText("connected");
            this.activity.connectButton.setText("disconnect");
        }
        else if(action.equals("ACTION_DISCONNECTED")) {
            this.activity.connected = false;
            this.activity.statusText.setText("disconnected");
            this.activity.connectButton.setText("connect");
            this.activity.servicesList.setAdapter((ExpandableListAdapter)null);
            this.activity.dataText.setText("No Data");
        }
        else if("ACTION_SERVICES_DISCOVERED".equals(action)) {
            // Reads the services from the reference stored by the service connection, which must
            // be non-null when this broadcast arrives.
            final List list = this.activity.bluetoothService.getServices();
            if(!BluetoothControlActivity.hasHeartRateMonitor(this.activity, list)) {
                // When no heart-rate monitor is found, a dialog offers Continue, but both that
                // button and cancelling finish the activity, through mode 0 of the click and
                // cancel listeners.
                final CustomDialogFragment alertDialog = new CustomDialogFragment(this.activity);
                alertDialog.setTitle(this.activity.deviceName);
                alertDialog.setMessage("No Heartrate Monitor");
                alertDialog.setThirdButton("Continue", new ClickDispatchListener(0, this));
                alertDialog.setCancelListener(new CancelDispatchListener(0, this));
                alertDialog.showDialog(false);
            }
        }
        else if("ACTION_DATA_AVAILABLE".equals(action)) {
            // A broadcast without EXTRA_DATA gives null here, which is passed straight to setText.
            final String s = intent.getStringExtra("EXTRA_DATA");
            this.activity.dataText.setText(s);
        }
    }

}
