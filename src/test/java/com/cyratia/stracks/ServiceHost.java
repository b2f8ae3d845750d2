package com.cyratia.stracks;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cyratia.share.bluetooth.Bluetooth;
import com.cyratia.share.bluetooth.BluetoothLeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part for the app's services: Robolectric only records startService,
 * startForegroundService and bindService. Every 10 ms on the main looper each recorded start goes
 * to the real service (created at its first start, destroyed once it stops itself), and each bind
 * of a BLE profile gets the binder of that profile's service. With @Config(shadows = ServiceHost.Starts.class) a started service is
 * also listed as running from its start on, as isDataServiceRunning asks.
 */
public final class ServiceHost implements Runnable {
    final Application app;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Map<String, Service> services = new HashMap<>();
    /**
     * Shared by all services and raised on every delivered start, so the first start gets id 1.
     */
    int startId;

    public ServiceHost(Application app) {
        this.app = app;
        // The BLE profile services are created up front, so a bind gets a binder before any start.
        for (Class<? extends Service> c : List.of(BluetoothLeService.class, Bluetooth.HrateLeService.class,
                Bluetooth.PowerLeService.class, Bluetooth.CadenceLeService.class, Bluetooth.TemperatureLeService.class,
                Bluetooth.FitnessLeService.class)) {
            Intent intent = new Intent(app, c);
            Service service = Robolectric.buildService(c, intent).create().get();
            services.put(c.getName(), service);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }
        // The first tick; each tick posts the next.
        handler.post(this);
    }

    /** The running instance of a service class, or null. */
    public <T extends Service> T get(Class<T> c) {
        // Null for a class never started, or one destroyed after stopping itself.
        return c.cast(services.get(c.getName()));
    }

    @Override
    public void run() {
        // Each tick drains every recorded start, in the order they were made.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                try {
                    // A service is built and created only at its first start. An unknown class
                    // fails with IllegalStateException.
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            Service service = services.get(name);
            service.onStartCommand(intent, 0, ++startId);
            // one that stopped itself is destroyed and no longer listed; a later start creates it anew
            if (shadowOf(service).isStoppedBySelf()) {
                services.remove(name).onDestroy();
                ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningServiceInfo> running = new ArrayList<>(am.getRunningServices(Integer.MAX_VALUE));
                running.removeIf(info -> info.service.getClassName().equals(name));
                shadowOf(am).setServices(running);
            }
        }
        // Keeps polling every 10 ms for as long as the main looper runs.
        handler.postDelayed(this, 10);
    }

    /** As the system does, a started service is listed as running from the moment of its start. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class Starts extends ShadowContextImpl {
        @Implementation
        @Override
        protected ComponentName startService(Intent intent) {
            ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>(am.getRunningServices(Integer.MAX_VALUE));
            // A component is listed only once, however often it is started.
            if (running.stream().noneMatch(info -> info.service.equals(intent.getComponent()))) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = intent.getComponent();
                running.add(info);
                shadowOf(am).setServices(running);
            }
            // The parent still records the start, which run() picks up through
            // getNextStartedService.
            return super.startService(intent);
        }
    }
}
