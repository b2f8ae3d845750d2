package com.cyratia.share.bluetooth;

import android.os.Binder;

/**
 * Binder a bound client gets from BluetoothLeService.onBind; it hands over the service itself.
 */
final class LocalBinder extends Binder {
    /**
     * The service object itself is handed over, so only clients in the same process can use it.
     */
    final BluetoothLeService service;

    LocalBinder(BluetoothLeService service) {
        this.service = service;
    }
}
