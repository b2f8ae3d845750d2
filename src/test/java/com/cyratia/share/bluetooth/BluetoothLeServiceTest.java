/*
 * Checks that raw GATT characteristic values reach a BleConnectionManager as parsed text fields.
 * Each case starts a recording manager for one profile and creates a BluetoothLeService. It gives
 * the service that profile and the manager's connection id, then fires onCharacteristicChanged
 * with the given bytes. Finally it idles the main looper, stops the manager and returns what it
 * collected. The cases cover heart rate, indoor bike data and temperature.
 */
package com.cyratia.share.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {

    /**
     * Records each delivered field array as one space-joined line and ignores state and log
     * callbacks, so the collected list holds data only.
     */
    static final class Sensor extends BleConnectionManager {
        final ArrayList<String> data = new ArrayList<>();

        Sensor(Context context, String profile) {
            super(context, profile);
        }

        /**
         * Null arrays are skipped rather than recorded.
         */
        @Override public void onData(String[] parts) { if (parts != null) data.add(String.join(" ", parts)); }
        @Override public void onState(String name, String address, String state, String data) { }
        @Override public void log(String text) { }
        @Override public void logError(String error) { }
        @Override public void logStatus(String text) { }
    }

    // A notification from the profile's GATT connection, as the manager of that profile gets it.
    static String notify(String profile, String uuid, int... bytes) {
        // start() comes before the service is fed, and the manager's connectId becomes the
        // service's deviceId below so the notification is routed to this manager.
        Sensor sensor = new Sensor(RuntimeEnvironment.getApplication(), profile);
        sensor.start();
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        // What LeServiceConnection and connect() set when the manager binds and connects.
        service.dataType = profile;
        service.deviceId = sensor.connectId;
        byte[] value = new byte[bytes.length];
        // Bytes are passed as ints so literals above 0x7f need no casts; the (byte) cast keeps the
        // low eight bits, so 0xb4 becomes -76.
        for (int i = 0; i < bytes.length; i++) value[i] = (byte) bytes[i];
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        ch.setValue(value);
        // The gatt argument is null; the characteristic alone carries the UUID and the value.
        service.gattCallback.onCharacteristicChanged(null, ch);
        // Runs anything the callback posted to the main looper before the manager is stopped and
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        sensor.stop();
        // Several deliveries would be joined with |; each case expects exactly one line.
        return String.join("|", sensor.data);
    }

    @Test
    public void heartRateNotificationReachesTheManagerAsText() {
        // Flags 0x10: 8-bit rate 72, then one RR interval of 1024/1024 s.
        assertEquals("hrt 72 1000", notify("hrt", "00002a37-0000-1000-8000-00805f9b34fb", 0x10, 72, 0x00, 0x04));
    }

    @Test
    public void indoorBikeDataWithMoreDataSetHasNoSpeedField() {
        // Flags 0x45: More Data (no speed), cadence 180 (half rpm), power 200 W.
        assertEquals("fit -1 -1 200 180", notify("fit", "00002ad2-0000-1000-8000-00805f9b34fb", 0x45, 0x00, 0xb4, 0x00, 0xc8, 0x00));
    }

    @Test
    public void temperatureIsReadAsIeee11073Float() {
        // Flags 0 (Celsius), FLOAT mantissa 365, exponent -1: 36.5 degrees in hundredths.
        assertEquals("tmp 3650", notify("tmp", "0000fff6-0000-1000-8000-00805f9b34fb", 0x00, 0x6d, 0x01, 0x00, 0xff));
    }
}
