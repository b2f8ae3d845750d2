/*
 * Shows one BLE device's connection state, its GATT services and characteristics, and the data of
 * a chosen characteristic, in a layout built in code. onCreate reads the device name and address
 * from the intent, binds BluetoothLeService and registers a receiver for the connect, disconnect,
 * discovery and data actions; onDestroy undoes both. hasHeartRateMonitor rebuilds the expandable
 * list and gattCharacteristics together, so a group and child position in the list index the same
 * characteristic. selectCharacteristic does nothing while bluetoothService is null, and this class
 * only ever clears that field.
 */
package com.cyratia.activity;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.cyratia.share.bluetooth.BluetoothLeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Connects to one BLE device (extras DEVICE_NAME and DEVICE_ADDRESS) through BluetoothLeService,
 * lists its services and characteristics and shows the data of the selected characteristic.
 */
public class BluetoothControlActivity extends Activity {

    /**
     * Assigned outside this class; onDestroy sets it back to null, so a later selectCharacteristic
     * returns at once.
     */
    BluetoothLeService bluetoothService;
    String deviceName;
    String deviceAddress;
    boolean connected = false;

    TextView statusText;
    TextView dataText;
    Button connectButton;
    ExpandableListView servicesList;
    /**
     * One inner list per service in discovery order, each holding that service's characteristics
     * in the same order as its child rows; replaced as a whole on every hasHeartRateMonitor call.
     */
    ArrayList<ArrayList<BluetoothGattCharacteristic>> gattCharacteristics;

    BleServiceConnection serviceConnection;
    GattUpdateReceiver updateReceiver;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // getStringExtra returns null for an extra the caller did not put.
        deviceName = intent.getStringExtra("DEVICE_NAME");
        deviceAddress = intent.getStringExtra("DEVICE_ADDRESS");
        setTitle(deviceName);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView addressText = new TextView(this);
        addressText.setText(deviceAddress);
        layout.addView(addressText);
        statusText = new TextView(this);
        statusText.setText("disconnected");
        layout.addView(statusText);
        connectButton = new Button(this);
        connectButton.setText("connect");
        connectButton.setOnClickListener(new ActionClickListener(this, 8));
        layout.addView(connectButton);
        dataText = new TextView(this);
        dataText.setText("No Data");
        layout.addView(dataText);
        servicesList = new ExpandableListView(this);
        servicesList.setOnChildClickListener(new BluetoothChildClickListener(this));
        layout.addView(servicesList);
        setContentView(layout);

        serviceConnection = new BleServiceConnection(this);
        // BIND_AUTO_CREATE creates the service if needed; the binding lasts until unbindService in
        // onDestroy.
        bindService(new Intent(this, BluetoothLeService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        updateReceiver = new GattUpdateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CONNECTED");
        filter.addAction("ACTION_DISCONNECTED");
        filter.addAction("ACTION_SERVICES_DISCOVERED");
        filter.addAction("ACTION_DATA_AVAILABLE");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; senders must use exactly
        // these action strings.
        registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected final void onDestroy() {
        // Undoes the registration and the binding made in onCreate; unregistering or unbinding
        // something that was never registered or bound throws IllegalArgumentException.
        unregisterReceiver(updateReceiver);
        unbindService(serviceConnection);
        bluetoothService = null;
        super.onDestroy();
    }

    /** Reads the characteristic once and subscribes to its changes. */
    final void selectCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothService == null) return;
        // The short UUID replaces the data text before the read and the notification are started.
        dataText.setText(BluetoothLeService.getShortUuid(characteristic));
        bluetoothService.readCharacteristic(characteristic);
        bluetoothService.startNotification(characteristic);
    }

    /**
     * Fills the activity's service list with the discovered services and their characteristics;
     * true when one of them is the heart rate measurement.
     */
    static boolean hasHeartRateMonitor(BluetoothControlActivity activity, List services) {
        boolean found = false;
        ArrayList<HashMap<String, String>> groups = new ArrayList<HashMap<String, String>>();
        ArrayList<ArrayList<HashMap<String, String>>> children = new ArrayList<ArrayList<HashMap<String, String>>>();
        activity.gattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
        // A null list leaves an empty adapter and an empty gattCharacteristics, and the method
        // returns false.
        if (services != null) {
            for (Object s : services) {
                // The list is raw, so any element that is not a BluetoothGattService throws
                // ClassCastException here.
                BluetoothGattService service = (BluetoothGattService) s;
                HashMap<String, String> group = new HashMap<String, String>();
                group.put("uuid", service.getUuid().toString());
                groups.add(group);
                ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
                ArrayList<BluetoothGattCharacteristic> list = new ArrayList<BluetoothGattCharacteristic>();
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put("uuid", c.getUuid().toString());
                    items.add(item);
                    list.add(c);
                    // UUID.toString gives lowercase, dashed hex, so heartRateUuid must be written
                    // in that form to match; once found is true it stays true while the loop goes
                    // on filling the list.
                    if (c.getUuid().toString().equals(BluetoothLeService.heartRateUuid)) found = true;
                }
                children.add(items);
                activity.gattCharacteristics.add(list);
            }
        }
        // Group and child rows both put the map's uuid entry into the single text view of the
        // stock list item.
        String[] from = { "uuid" };
        int[] to = { android.R.id.text1 };
        activity.servicesList.setAdapter(new SimpleExpandableListAdapter(activity,
                groups, android.R.layout.simple_expandable_list_item_1, from, to,
                children, android.R.layout.simple_expandable_list_item_1, from, to));
        return found;
    }
}
