/*
 * Holds one BLE sensor connection for a profile code (hrt, pwr, cad, tmp, fit or any) and passes
 * its events to a subclass through onData, onState and the three log methods. The constructor maps
 * the profile to 8-character UUID prefixes of the characteristics to look for. connect binds the
 * matching LE service through a LeServiceConnection. A BluetoothEventReceiver then fills in device
 * fields and characteristics as broadcasts arrive. start must run for any event to reach this
 * object, and stop undoes it. The receiver and the connection object read and write this
 * instance's package-private fields directly.
 */
package com.cyratia.share.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;

public abstract class BleConnectionManager {
    /**
     * Each of the battery, main, second and control slots pairs a name and a UUID prefix, both set
     * by the constructor, with the characteristic the last service scan found for them; an empty
     * prefix means the slot is never searched.
     */
    BluetoothGattCharacteristic batteryCharacteristic;
    String batteryName;
    String batteryUuid;
    BluetoothLeService bleService;
    Context context;
    /**
     * The receiver drops every broadcast whose EXTRA_ID differs from this value.
     */
    int connectId;
    String controlName;
    String controlUuid;
    /**
     * Empty until ACTION_CONNECTED arrives; connect and ACTION_DISCONNECTED set it back to empty.
     */
    String deviceAddress;
    String deviceData;
    /**
     * Set on ACTION_CONNECTED and cleared on ACTION_DISCONNECTED; connect reads a non-empty value
     * as an earlier connection that must be torn down first.
     */
    String deviceName;
    boolean enabled;
    BluetoothGattCharacteristic mainCharacteristic;
    String mainName;
    String mainUuid;
    String profile;
    BroadcastReceiver receiver;
    boolean reconnect;
    ServiceConnection serviceConnection;
    BluetoothGattCharacteristic controlCharacteristic;
    BluetoothGattCharacteristic secondCharacteristic;
    String secondName;
    String secondUuid;
    /**
     * Reset to 0 by connect and raised by one each time a scan finds the main characteristic and
     * starts notifications on it; getLevel returns it.
     */
    int valueCount;

    public BleConnectionManager(Context context, String profile) {
        this.receiver = null;
        this.bleService = null;
        this.mainUuid = "";
        this.mainName = "";
        this.mainCharacteristic = null;
        this.secondUuid = "";
        this.secondName = "";
        this.secondCharacteristic = null;
        this.batteryUuid = "";
        this.batteryName = "";
        this.batteryCharacteristic = null;
        this.controlUuid = "";
        this.controlName = "";
        this.controlCharacteristic = null;
        this.deviceAddress = "";
        this.deviceName = "";
        this.deviceData = "";
        this.connectId = 0;
        this.valueCount = 0;
        this.reconnect = false;
        this.enabled = true;
        this.context = context;
        this.profile = profile;
        // Seeds the id with the millisecond part of the clock, a value from 0 to 999.
        this.connectId = (int) (System.currentTimeMillis() % 1000L);

        // Every profile, any included, searches for the battery characteristic.
        this.batteryName = "Battery Level";
        this.batteryUuid = "00002a19";

        // A profile not matched below, such as any, leaves mainUuid empty, so no main
        // characteristic is ever found and the receiver reports unavailable after discovery.
        if (profile.equals("hrt")) {
            this.mainName = "Heart Rate Measurement";
            this.mainUuid = "00002a37";
        }
        // Only pwr gets a control point, the characteristic that writeZeroOffset writes.
        if (profile.equals("pwr")) {
            this.mainName = "Cycling Power Measurement";
            this.mainUuid = "00002a63";
            this.controlName = "Cycling Power Control Point";
            this.controlUuid = "00002a66";
        }
        if (profile.equals("cad")) {
            this.mainName = "CSC Measurement";
            this.mainUuid = "00002a5b";
        }
        // Only tmp searches a second characteristic, which readTemperature reads on demand.
        if (profile.equals("tmp")) {
            this.mainName = "Temperature Measurement";
            this.mainUuid = "0000fff6";
            this.secondName = "Real Time Data";
            this.secondUuid = "0000fff2";
        }
        if (profile.equals("fit")) {
            this.mainName = "Indoor Bike Data";
            this.mainUuid = "00002ad2";
        }
        this.receiver = new BluetoothEventReceiver(this);
    }

    /**
     * Gets the space-separated fields of each data broadcast; connect and disconnect also pass
     * null, so implementations must accept null.
     */
    public abstract void onData(String[] parts);

    /**
     * state is connected, disconnected, available or unavailable, as sent by
     * BluetoothEventReceiver.
     */
    public abstract void onState(String name, String address, String state, String data);

    // Events ...

    public final void start() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_ERROR");
        filter.addAction("ACTION_CONNECTED");
        filter.addAction("ACTION_DISCONNECTED");
        filter.addAction("ACTION_SERVICES_DISCOVERED");
        filter.addAction("ACTION_DATA_AVAILABLE");
        // The receiver is registered as not exported, so only this app's broadcasts reach it.
        this.context.registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public final void stop() {
        // Must follow start, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        this.context.unregisterReceiver(this.receiver);
    }

    // Connection ...

    public final void connect(String address) {
        // After the increment, the receiver rejects broadcasts that still carry the previous id.
        this.connectId++;
        log("");
        log("connect " + this.profile);
        log("connect id = " + this.connectId);
        log("address = " + address);
        log("");

        // A non-empty name means the old service is still connected, so it is disconnected and
        // unbound before the new bind.
        if (!this.deviceName.equals("")) {
            disconnect();
        }

        Intent intent;
        this.deviceAddress = "";
        this.valueCount = 0;
        // Passing null to onData with an empty address and a zero count resets the subclass's view
        // before binding.
        onData(null);
        this.serviceConnection = new LeServiceConnection(this, address);
        log("bind LE Services");
        if (this.profile.equals("hrt"))
            intent = new Intent(this.context, Bluetooth.HrateLeService.class);
        else if (this.profile.equals("pwr"))
            intent = new Intent(this.context, Bluetooth.PowerLeService.class);
        else if (this.profile.equals("cad"))
            intent = new Intent(this.context, Bluetooth.CadenceLeService.class);
        else if (this.profile.equals("tmp"))
            intent = new Intent(this.context, Bluetooth.TemperatureLeService.class);
        else if (this.profile.equals("fit"))
            intent = new Intent(this.context, Bluetooth.FitnessLeService.class);
        else if (this.profile.equals("any"))
            intent = new Intent(this.context, BluetoothLeService.class);
        else
            intent = null;
        // The bind completes asynchronously in LeServiceConnection.onServiceConnected, and
        // BIND_AUTO_CREATE creates the service if needed.
        this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public final void disconnect() {
        log("btLeService.disconnect " + this.profile);
        // With no bound service, nothing is disconnected or unbound, and serviceConnection stays
        // as it is.
        if (this.bleService == null) {
            log("btLeService == null");
            return;
        }
        // Failures are only logged, so unbinding and the reset still run.
        try {
            this.bleService.disconnect();
        } catch (Exception e) {
            log(e.toString());
        }
        log("unbind btServiceConnection");
        try {
            this.context.unbindService(this.serviceConnection);
        } catch (Exception e2) {
            log(e2.toString());
        }
        this.serviceConnection = null;
        // bleService is kept; close is what clears it.
        onData(null);
    }

    public final void close() {
        log("BLUETOOTH: CLOSE");
        // Closes the service but does not unbind it; disconnect does the unbinding.
        if (this.bleService != null)
            this.bleService.close();
        this.bleService = null;
    }

    public final void readTemperature() {
        if (this.bleService == null)
            return;
        if (this.secondCharacteristic != null)
            this.bleService.readCharacteristic(this.secondCharacteristic);
    }

    public final void requestStatus(String name) {
        if (this.bleService == null)
            return;
        // Only the name battery is recognised, and it needs a battery characteristic found by the
        // scan; any other call does nothing.
        if (name.equals("battery") && this.batteryCharacteristic != null)
            this.bleService.readCharacteristic(this.batteryCharacteristic);
    }

    public final void writeZeroOffset(String value) {
        if (this.controlCharacteristic == null || this.bleService == null) {
            logError("Zero Offset failed.");
            return;
        }
        // value is a 0x-prefixed hex string sent least significant byte first. For example, 0x0102
        // parses to 258, len is (6-2)/2 = 2, and the loop yields the bytes 02 and 01.
        int intval = Integer.parseInt(value.substring(2), 16);
        int len = (value.length() - 2) / 2;
        byte[] bval = new byte[len];
        for (int i = 0; i < len; i++)
            bval[i] = (byte) ((intval >> (i * 8)) & 255);
        this.bleService.startNotification(this.controlCharacteristic);
        // For 0x0102 this logs 0x0201, the bytes in the order they are sent.
        String hex = "0x";
        for (int i2 = 0; i2 < len; i2++)
            hex = hex + String.format("%02X", Byte.valueOf(bval[i2]));
        log("Zero Offset" + "  " + this.controlName);
        log(hex);
        logError("Zero Offset ...");
        BluetoothLeService service = this.bleService;
        BluetoothGattCharacteristic characteristic = this.controlCharacteristic;
        service.log("WRITE CHARACTERISTIC");
        service.log("uuid  = " + BluetoothLeService.getShortUuid(characteristic));
        service.log("value = " + BluetoothLeService.bytesToHex(bval));
        // Without a GATT connection, the write is only logged and never attempted.
        if (service.bluetoothGatt == null) {
            service.log("ERROR: bluetoothGatt = null");
        } else {
            // WRITE_TYPE_DEFAULT requests a write with response; the task then sends the value and
            // waits for onCharacteristicWrite.
            characteristic.setValue(bval);
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            new WriteCharacteristicTask(service, characteristic).start();
        }
    }

    public final String getStatus() {
        return this.deviceAddress;
    }

    public final String getName() {
        return this.deviceName;
    }

    public final int getLevel() {
        return this.valueCount;
    }

    public final void setAutoConnect(boolean state) {
        this.reconnect = state;
    }

    public final void disable() {
        this.enabled = false;
    }

    public final void enableControl() {
        this.enabled = true;
    }

    /**
     * The bound LE service, null until the manager has bound one.
     */
    public final BluetoothLeService getDevice() {
        return this.bleService;
    }

    public abstract void log(String text);

    public abstract void logError(String error);

    public abstract void logStatus(String text);

    final void logCharacteristic(String name, BluetoothGattCharacteristic characteristic) {
        log("");
        log(name);
        if (characteristic == null) {
            log("CHARACTERISTIC NOT FOUND");
            return;
        }
        int properties = characteristic.getProperties();
        // For a standard UUID such as 00002a37-0000-1000-8000-00805f9b34fb, this keeps 00002a37,
        // the same form as the prefixes set in the constructor.
        log(characteristic.getUuid().toString().substring(0, 8));
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
            log("PROPERTY_NOTIFY");
        if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0)
            log("PROPERTY_INDICATE");
        if ((properties & BluetoothGattCharacteristic.PROPERTY_READ) != 0)
            log("PROPERTY_READ");
        if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0)
            log("PROPERTY_WRITE");
        if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0)
            log("PROPERTY_WRITE_NO_RESPONSE");
        if ((properties & BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE) != 0)
            log("PROPERTY_SIGNED_WRITE");
        if ((properties & BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS) != 0)
            log("PROPERTY_EXTENDED_PROPS");
    }
}
