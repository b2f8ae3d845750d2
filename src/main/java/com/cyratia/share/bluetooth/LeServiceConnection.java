/*
 * Receives the result of binding an LE service for one BleConnectionManager. It hands the service
 * to the manager and configures it, then clears it again when the service goes away.
 */
package com.cyratia.share.bluetooth;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class LeServiceConnection implements ServiceConnection {

    final String address;
    final BleConnectionManager client;

    LeServiceConnection(BleConnectionManager client, String address) {
        this.client = client;
        this.address = address;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        BluetoothLeService local;
        String log;

        log = "onServiceConnected: " + this.client.profile;
        this.client.log(log);

        // The binder must be a LocalBinder; if it holds no service, setup stops here.
        this.client.bleService = ((LocalBinder) binder).service;
        if (this.client.bleService == null) {
            this.client.log("btLeService = null");
            return;
        }

        local = this.client.bleService;
        // Profile and reconnect flag are copied at bind time, so later setAutoConnect calls do not
        // reach an already bound service.
        local.dataType = this.client.profile;
        local.autoConnect = this.client.reconnect;
        // The service's log output is routed to the manager's log.
        local.logListener = new ServiceLogger(this);

        // A DelayedTask is then started with 1 and this connection, which holds the target
        // address.
        new DelayedTask(1, this).start();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.client.log("onServiceDisconnected");
        if (this.client.bleService != null)
            this.client.bleService.close();
        this.client.bleService = null;
    }
}
