/*
 * Background task that turns on updates for one characteristic by passing notificationValue or
 * indicationValue, together with itself, to BluetoothLeService.writeDescriptor.
 */
package com.cyratia.share.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

import task.BackgroundTask;

final class NotifyEnableTask extends BackgroundTask {
    final BluetoothLeService service;
    final int properties;
    final BluetoothGattCharacteristic characteristic;

    NotifyEnableTask(BluetoothLeService service, int properties, BluetoothGattCharacteristic characteristic) {
        this.service = service;
        this.properties = properties;
        this.characteristic = characteristic;
    }

    @Override
    public final void doWork() {
        BluetoothLeService bluetoothLeService;
        BluetoothGattCharacteristic characteristic;
        // Notify wins when both flags are set; with neither flag set, nothing is written and the
        // task just ends.
        if ((this.properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            bluetoothLeService = this.service;
            characteristic = this.characteristic;
            bluetoothLeService.log("ENABLE NOTIFICATION");
            bluetoothLeService.writeDescriptor(this, characteristic, BluetoothLeService.notificationValue);
        } else if ((this.properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
            bluetoothLeService = this.service;
            characteristic = this.characteristic;
            bluetoothLeService.log("ENABLE INDICATION");
            bluetoothLeService.writeDescriptor(this, characteristic, BluetoothLeService.indicationValue);
        }
    }
}
