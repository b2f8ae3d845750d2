/*
 * Turns broadcasts from the LE services into state on one BleConnectionManager and into calls to
 * its onState and onData. Each intent is first checked against the manager's profile and
 * connectId, then handled by its action. Connected and disconnected update the stored device name
 * and address. Services discovered scans the GATT services for the manager's UUID prefixes and
 * starts notifications on the main characteristic. Data available splits the text payload for
 * onData. The manager's fields are read and written directly, on the thread that delivers the
 * broadcast.
 */
package com.cyratia.share.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import app.sensor.model.GattUuids;
import app.sensor.model.ThemeConstants;

final class BluetoothEventReceiver extends BroadcastReceiver {

    final BleConnectionManager client;

    BluetoothEventReceiver(BleConnectionManager client) {
        this.client = client;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // A missing EXTRA_ID reads as 0, and a missing string extra reads as null.
        int id = intent.getIntExtra("EXTRA_ID", 0);
        String type = intent.getStringExtra("EXTRA_TYPE");
        String name = intent.getStringExtra("EXTRA_NAME");
        String addr = intent.getStringExtra("EXTRA_ADDR");
        String data = intent.getStringExtra("EXTRA_DATA");
        intent.getStringExtra("EXTRA_BYTES");
        // Broadcasts for other profiles are ignored, so managers with different profiles can share
        // the same actions.
        if (!type.equals(this.client.profile))
            return;

        // An id from an earlier connect is logged and dropped.
        if (id != this.client.connectId) {
            this.client.log("WRONG ID: " + id + " != " + this.client.connectId);
            return;
        }

        if (action.equals("ACTION_DATA_AVAILABLE")) {
            // data events are not logged
        } else {
            this.client.log("");
            this.client.log("BT Receiver (" + type + ")");
            this.client.log(action);
            if (name != null)
                this.client.log("name = " + name);
            if (addr != null)
                this.client.log("addr = " + addr);
            if (data != null)
                this.client.log("data = " + data);
        }

        if (action.equals("ACTION_ERROR")) {
            this.client.logError("Error: " + data);
            return;
        }

        // Connected does not return; it falls through the chain below, which matches none of the
        // remaining actions.
        if (action.equals("ACTION_CONNECTED")) {
            this.client.deviceAddress = addr;
            this.client.deviceName = name;
            this.client.deviceData = data;
            this.client.onState(name, addr, "connected", data);
        }

        if (action.equals("ACTION_DISCONNECTED")) {
            // onState gets the name and address stored at connect time, read before they are
            // cleared.
            this.client.onState(this.client.deviceName, this.client.deviceAddress, "disconnected", "");
            this.client.deviceAddress = "";
            this.client.deviceName = "";
            return;
        } else {
            if (action.equals("ACTION_SERVICES_DISCOVERED")) {
                BleConnectionManager manager = this.client;
                BluetoothLeService leService = manager.bleService;

                // get_gatt_characteristics ...

                manager.log("Scan GATT Characteristics");
                manager.logStatus("Scan GATT Characteristics");
                List<BluetoothGattService> services = leService.getServices();
                if (services != null) {
                    if (services.size() == 0) {
                        manager.log("No GATT services found");
                    } else {
                        // These three slots are cleared before matching, so a slot missing on this
                        // device ends up null.
                        manager.mainCharacteristic = null;
                        manager.controlCharacteristic = null;
                        manager.batteryCharacteristic = null;

                        for (BluetoothGattService service : services) {
                            String serviceUuid = service.getUuid().toString();
                            String serviceName = ThemeConstants.getName(serviceUuid);
                            manager.logStatus("");
                            manager.logStatus(serviceName);

                            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                                String uuid = characteristic.getUuid().toString();
                                String characteristicName = GattUuids.getName(uuid);
                                // A characteristic matches when its full UUID string starts with
                                // the slot's prefix, for example 00002a37-0000-... for 00002a37.
                                // If several characteristics match across services, the last one
                                // scanned is kept.
                                if (!manager.mainUuid.equals(""))
                                    if (uuid.startsWith(manager.mainUuid))
                                        manager.mainCharacteristic = characteristic;
                                if (!manager.secondUuid.equals(""))
                                    if (uuid.startsWith(manager.secondUuid))
                                        manager.secondCharacteristic = characteristic;
                                if (!manager.controlUuid.equals(""))
                                    if (uuid.startsWith(manager.controlUuid))
                                        manager.controlCharacteristic = characteristic;
                                if (!manager.batteryUuid.equals(""))
                                    if (uuid.startsWith(manager.batteryUuid))
                                        manager.batteryCharacteristic = characteristic;
                                // A characteristic with notify and read builds "notify read ",
                                // each flag followed by a space.
                                int properties = characteristic.getProperties();
                                String str = "";
                                if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
                                    str = "notify ";
                                if ((properties & BluetoothGattCharacteristic.PROPERTY_READ) != 0)
                                    str = str + "read ";
                                if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0)
                                    str = str + "write ";
                                if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0)
                                    str = str + "indicate ";
                                manager.logStatus("  " + characteristicName);
                                manager.logStatus("    uuid  = " + uuid.substring(0, 8));
                                manager.logStatus("    props = " + str);
                            }
                        }
                        // Each configured slot is then logged, whether found or not.
                        if (!manager.mainName.equals(""))
                            manager.logCharacteristic(manager.mainName, manager.mainCharacteristic);
                        if (!manager.secondName.equals(""))
                            manager.logCharacteristic(manager.secondName, manager.secondCharacteristic);
                        if (!manager.controlName.equals(""))
                            manager.logCharacteristic(manager.controlName, manager.controlCharacteristic);
                        if (!manager.batteryName.equals(""))
                            manager.logCharacteristic(manager.batteryName, manager.batteryCharacteristic);
                    }
                } else {
                    manager.log("No GATT services found");
                }

                // get_data_characteristic ...

                if (this.client.mainCharacteristic != null) {
                    // With a main characteristic, the state is available, valueCount grows by one,
                    // notifications start on it, and a DelayedTask is started with 0 and this
                    // receiver.
                    this.client.onState(this.client.deviceName, this.client.deviceAddress, "available", this.client.deviceData);

                    BleConnectionManager current = this.client;
                    current.valueCount++;
                    current.bleService.startNotification(current.mainCharacteristic);

                    new DelayedTask(0, this).start();

                    return;
                }

                // Without one, as on every any-profile connection, the state is unavailable and no
                // notifications start.
                this.client.onState(this.client.deviceName, this.client.deviceAddress, "unavailable", "");
                return;
            } else {
                if (action.equals("ACTION_DATA_AVAILABLE")) {
                    if (data == null)
                        return;
                    // The payload is split on single spaces. "72 0" gives two parts, while " "
                    // gives an empty array and onData is skipped.
                    String[] parts = data.split(" ");
                    if (parts.length > 0)
                        this.client.onData(parts);
                }
            }
        }
    }
}
