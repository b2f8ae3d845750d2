/*
 * Background task that writes one prepared characteristic value and then waits for the service's
 * reconnecting flag, which LeGattCallback.onCharacteristicWrite sets on success.
 */
package com.cyratia.share.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

import task.BackgroundTask;

final class WriteCharacteristicTask extends BackgroundTask {
    final BluetoothLeService service;
    final BluetoothGattCharacteristic characteristic;

    WriteCharacteristicTask(BluetoothLeService service, BluetoothGattCharacteristic characteristic) {
        this.service = service;
        this.characteristic = characteristic;
    }

    @Override
    public final void doWork() {
        BluetoothLeService bluetoothLeService;
        BluetoothGattCharacteristic target;
        boolean reconnecting;

        bluetoothLeService = this.service;
        target = this.characteristic;

        // Both values are reset first, so a confirmation left over from an earlier write is not
        // taken for this one.
        bluetoothLeService.reconnecting = false;
        bluetoothLeService.retryCount = 0;

        // retry the write up to 10 times
        int i = 0;
        // writeCharacteristic is called at most 11 times, once plus 10 retries 250 ms apart, about
        // 2.5 s in all; interrupts are ignored.
        while (!bluetoothLeService.bluetoothGatt.writeCharacteristic(target)) {
            int next = i + 1;
            if (i >= 10)
                break;
            bluetoothLeService.log("write failed " + next);
            try {
                Thread.sleep(250L);
            } catch (InterruptedException interruptedException) {
            }
            i = next;
        }

        // wait for the write confirmation from the GATT callback
        while (true) {
            reconnecting = bluetoothLeService.reconnecting;
            if (reconnecting)
                break;
            // Polls every 500 ms and gives up after 100 polls, about 50 s; this wait runs even
            // when every write attempt failed.
            if (bluetoothLeService.retryCount >= 100)
                break;
            bluetoothLeService.retryCount++;
            try {
                Thread.sleep(500L);
            } catch (InterruptedException interruptedException) {
            }
        }

        if (!reconnecting) {
            bluetoothLeService.log("WRITE_CHARACTERISTIC FAILED");
        }
    }
}
