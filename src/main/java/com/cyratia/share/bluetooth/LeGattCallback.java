/*
 * Receives the GATT callbacks for one BluetoothLeService and turns them into broadcasts and
 * service state. Connection changes are either broadcast as ACTION_CONNECTED, ACTION_DISCONNECTED
 * or ACTION_ERROR, or handed to the service's reconnect. A successful connect starts service
 * discovery, and successful discovery becomes ACTION_SERVICES_DISCOVERED. Values from reads and
 * changes are broadcast. Write results only set the service flags reconnecting and
 * descriptorWritten, and WriteCharacteristicTask polls the first of them.
 */
package com.cyratia.share.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

final class LeGattCallback extends BluetoothGattCallback {
    final BluetoothLeService service;

    LeGattCallback(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        this.service.log("onDescriptorRead");
        if (status != 0)
            this.service.log("ERROR: status = " + status);
    }

    @Override
    public final void onServiceChanged(BluetoothGatt gatt) {
        this.service.log("onServiceChanged");
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        String str;
        BluetoothDevice device = gatt.getDevice();
        this.service.log("onConnectionStateChange");
        this.service.log("status = " + status);
        this.service.log("newState = " + newState);

        // Fehler ...

        if (status != 0) {
            // Every non-zero status is sent to the manager as ACTION_ERROR with the status in the
            // text, for example Connect Failed (8); only status 22 also starts a reconnect.
            String msg = "Connect Failed (" + status + ")";
            this.service.log(msg);
            this.service.broadcastDevice("ACTION_ERROR", device, msg);
            if (status == 22) {
                this.service.reconnect();
                return;
            }
            return;
        }

        // Verbindung hergestellt ...

        if (newState == 2) {
            // The address is kept in lastAddress, and a reconnect count above zero is sent as the
            // broadcast's data before being reset: after three reconnects, the data is "3".
            this.service.log("STATE_CONNECTED");
            this.service.lastAddress = device.getAddress();
            if (this.service.reconnectCount > 0)
                str = "" + this.service.reconnectCount;
            else
                str = "";
            this.service.broadcastDevice("ACTION_CONNECTED", device, str);
            this.service.reconnectCount = 0;
            // Discovery runs on the service's stored gatt rather than the callback's; if it cannot
            // start, the gatt is closed and no services-discovered event follows.
            if (!this.service.bluetoothGatt.discoverServices()) {
                this.service.log("discoverServices FAILED");
                gatt.close();
                return;
            }
            return;
        }

        // Verbindung abgebrochen ...

        if (newState == 0) {
            this.service.log("STATE_DISCONNECTED");
            this.service.log("addr = " + this.service.address);
            // A service address that is still set makes the disconnect count as unexpected: a
            // reconnect starts and the manager hears nothing, so a deliberate disconnect must
            // clear address first.
            if (!this.service.address.equals("")) {
                this.service.log("UNEXPECTED DISCONNECT");
                this.service.reconnect();
                return;
            }
            this.service.log("broadcast");
            // Only in that case is lastAddress cleared, ACTION_DISCONNECTED sent without data, and
            // the gatt closed.
            this.service.lastAddress = "";
            this.service.broadcastDevice("ACTION_DISCONNECTED", device, null);
            gatt.close();
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        this.service.log("onServicesDiscovered");
        // On failure nothing is broadcast, so the manager reports neither available nor
        // unavailable.
        if (status == 0)
            this.service.broadcastDevice("ACTION_SERVICES_DISCOVERED", null, null);
        else
            this.service.log("ERROR: status = " + status);
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Only the control point is logged, compared by full UUID string; every change is
        // broadcast.
        if (characteristic.getUuid().toString().equals(BluetoothLeService.controlUuid))
            this.service.log("onCharacteristicChanged " + BluetoothLeService.getShortUuid(characteristic));

        this.service.broadcastCharacteristic(characteristic);
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        String uuid = BluetoothLeService.getShortUuid(characteristic);
        this.service.log("onCharacteristicRead");
        this.service.log("uuid = " + uuid);
        // A failed read is only logged, so a requested battery or temperature read produces no
        // data event.
        if (status == 0)
            this.service.broadcastCharacteristic(characteristic);
        else
            this.service.log("ERROR: read status = " + status);
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        this.service.log("onCharacteristicWrite " + this.service.retryCount);
        this.service.log("uuid = " + BluetoothLeService.getShortUuid(characteristic));
        // Success sets reconnecting, the flag WriteCharacteristicTask waits on; a failure leaves
        // it false, so the task waits until its poll limit.
        if (status == 0) {
            this.service.log("value = " + BluetoothLeService.bytesToHex(characteristic.getValue()));
            this.service.reconnecting = true;
            return;
        }
        this.service.log("ERROR: status = " + status);
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        this.service.log("onDescriptorWrite " + this.service.writeCount);
        // descriptorWritten is only ever set here, never cleared.
        if (status == 0)
            this.service.descriptorWritten = true;
        else
            this.service.log("ERROR: status = " + status);
    }
}
