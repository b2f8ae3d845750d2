// Stand-in for Google Play Services' WearableListenerService (play-services-wearable is not served
// with the names the code calls): a plain Service; no wearable ever calls it here.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.wearable.internal.zzfx;

public class WearableListenerService extends Service {

    /** onMessageReceived. */
    public void f(zzfx messageEvent) {
    }

    /** onDataChanged. */
    public void e() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
