/*
 * Runs one delayed BLE step on a background task, chosen by kind, with target cast to the type
 * that step needs. Kind 0 reads the client's characteristics after service discovery, kind 1 asks
 * the bound service to connect, and any other kind reopens the service's GATT connection.
 */
package com.cyratia.share.bluetooth;

import android.bluetooth.BluetoothDevice;
import task.BackgroundTask;

final class DelayedTask extends BackgroundTask {
    /**
     * Selects the branch in run(); target must match it: BluetoothEventReceiver for 0,
     * LeServiceConnection for 1, BluetoothLeService otherwise.
     */
    public final int kind;
    final Object target;


    //**********************************************************************************************
    //*** CONSTRUCTION ******************************************************************************
    //**********************************************************************************************

    public DelayedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }


    //**********************************************************************************************
    //*** BACKGROUND TASK ***************************************************************************
    //**********************************************************************************************

    @Override
    public final void run() {
        switch (kind) {

		case 0:
            // An interrupted sleep is swallowed, so the step still runs, only earlier.
            try { Thread.sleep(1000); } catch (InterruptedException e) { }
            BleConnectionManager client = ((BluetoothEventReceiver) target).client;
            BluetoothLeService bleService = client.bleService;
            if (bleService == null) {
                client.log("ACTION_SERVICES_DISCOVERED: btLeService = null");
                break;
            }
            // The GATT stack accepts only one pending operation, so the second read waits 1 s for
            // the first to finish.
            if (client.batteryCharacteristic != null) {
                bleService.readCharacteristic(client.batteryCharacteristic);
                try { Thread.sleep(1000); } catch (InterruptedException e) { }
            }
            if (((BluetoothEventReceiver) target).client.secondCharacteristic != null)
                ((BluetoothEventReceiver) target).client.bleService.readCharacteristic(((BluetoothEventReceiver) target).client.secondCharacteristic);
            // The zero-offset write runs only when the client is enabled and a control
            // characteristic was found.
            if (((BluetoothEventReceiver) target).client.enabled && ((BluetoothEventReceiver) target).client.controlCharacteristic != null)
                ((BluetoothEventReceiver) target).client.writeZeroOffset("0x0c");
            break;

        case 1:
            try { Thread.sleep(500); } catch (InterruptedException e) { }
            LeServiceConnection connection = (LeServiceConnection) target;
            client = connection.client;
            bleService = client.bleService;
            // The boolean short-circuit skips connect() when the service is not yet bound, and
            // both cases log the same FAILED line.
            if (bleService == null || !bleService.connect(connection.address, client.connectId))
                client.log("btLeService.connect(" + connection.client.profile + "): FAILED ");
            else client.log("btLeService.connect(" + connection.client.profile + "): OK ");
            break;

        // Used by BluetoothLeService.reconnect() with kind 2: it reuses the saved device,
        // autoConnect flag and callback, with the application context.
        default:
            // delayed reconnect of the BLE service
            try { Thread.sleep(1000); } catch (InterruptedException e) { }
            ((BluetoothLeService) target).bluetoothGatt =
                    ((BluetoothLeService) target).device.connectGatt(
                            ((BluetoothLeService) target).getApplicationContext(),
                            ((BluetoothLeService) target).autoConnect,
                            ((BluetoothLeService) target).gattCallback, BluetoothDevice.TRANSPORT_LE);
            break;
        }
    }
}
