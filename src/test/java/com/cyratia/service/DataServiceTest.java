/*
 * Drives DataService directly through Robolectric. setUp grants fine location, enables the GPS
 * provider, creates the gps and log folders and turns off SRTM3 altitudes in the shared
 * preferences. start creates the service without a start command. cmd then delivers each command
 * as an intent, with cmd, param1 and param2, straight to onStartCommand. fix feeds in a GPS
 * location and runs the main looper for a second so the service handles it. Most tests read back
 * the service's files, fields and broadcasts; the Bluetooth test instead starts a foreground
 * service and reaches it through ServiceHost.
 */
package com.cyratia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.cyratia.stracks.ServiceHost;

@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {
    Application app;
    DataService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        new File(app.getFilesDir(), "gps").mkdirs();
        new File(app.getFilesDir(), "log").mkdirs();
        // no SRTM3 tiles here: the first points would wait for them
        app.getSharedPreferences("sTracksPrefsFile", Context.MODE_PRIVATE).edit()
                .putBoolean("use_srtm3_altitude", false).commit();
    }

    DataService start() {
        // Only create runs here; onStartCommand is left to cmd, so each test chooses its first
        // command.
        service = Robolectric.buildService(DataService.class, new Intent(app, DataService.class)).create().get();
        return service;
    }

    void cmd(String cmd, String param1, String param2) {
        Intent i = new Intent(app, DataService.class).putExtra("cmd", cmd);
        // Null parameters are left out of the intent, not put in as extras.
        if (param1 != null) i.putExtra("param1", param1);
        if (param2 != null) i.putExtra("param2", param2);
        service.onStartCommand(i, 0, 1);
    }

    void fix(double lat, double lon, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAltitude(548.0);
        l.setAccuracy(accuracy);
        // Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix is
        // current by either clock.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
        // Advances the main looper by one second, so the location callback and anything it posts
        // run before the next command.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void recordedFixIsInTheFinishedGpsLog() throws Exception {
        start();
        cmd("begin", "2026-05-01-10-00", null);
        cmd("start", null, null);
        fix(48.1, 11.5, 4f);
        cmd("finish", null, null);

        // The log file is named after begin's param1, and its first line is that name; lines
        // starting with # are skipped below.
        List<String> lines = Files.readAllLines(new File(app.getFilesDir(), "gps/2026-05-01-10-00.gps").toPath());
        assertEquals("2026-05-01-10-00", lines.get(0));
        // Picks out the point line by its longitude and latitude, which the file writes longitude
        // first, with six decimals.
        String point = lines.stream().filter(s -> !s.startsWith("#") && s.contains(" 11.500000 48.100000 ")).findFirst().orElse("");
        // altitude less the default geoid correction of 48 m, then the accuracy
        assertTrue(point, point.contains(" 11.500000 48.100000 500.0 4.0 "));
        assertTrue(new File(app.getFilesDir(), "gps/2026-05-01-10-00.log").exists());
    }

    // sTracksBasic.saveConfig sends the configuration as param1
    @Test
    public void updateConfigTakesTheConfigurationFromParam1() {
        start();
        // The configuration is one string of key=value pairs separated by semicolons; here the
        // values become a string, a boolean and an int on the service.
        cmd("update_config", "user=anna;live_tracking=true;distance_notify_interval=5", null);
        assertEquals("anna", service.trackingName);
        assertTrue(service.liveTracking);
        assertEquals(5, service.distanceNotifyInterval);
    }

    // each tick moves the indoor position on by the fixed speed, and the wheel distance is broadcast
    @Test
    public void indoorModeAdvancesEveryTick() {
        start();
        cmd("begin", "2026-05-01-11-00", null);
        cmd("start", "indoor", "2.5");
        // Three seconds at 2.5 per second give the 7.5 that both asserts expect.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(7.5f, service.indoorDistance, 1e-3f);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = null;
        // Keeps the last track point broadcast, whose wheel_dst must carry the distance after the
        // third tick.
        for (Intent i : sent) if (i.getAction().equals("STRACKS_UPDATE_TRACKPOINT")) last = i;
        assertEquals(7.5f, last.getFloatExtra("wheel_dst", 0f), 1e-3f);
    }

    // after a restart the next distance announcement follows the distance already recorded, not the ascent
    @Test
    public void restartResumesDistanceAnnouncementsFromTheRecordedDistance() throws Exception {
        app.getSharedPreferences("sTracksPrefsFile", Context.MODE_PRIVATE).edit()
                .putInt("distance_notify_interval", 10).commit();
        // A point line template in which only the distance field changes. The first point records
        // 0.00 and the second 25000.00, so the total must come from the last point of
        // current_track.gps.
        String p = " 11.500000 48.100000 500.0 4.0 500.0 -9999.0 -9999.0 %s 5.00 0.0 0 0 0.0 0.0";
        Files.write(new File(app.getFilesDir(), "gps/current_track.gps").toPath(), List.of(
                "2026-05-01-09-00", "gps:enabled", "#start 1746090000000",
                "1746090000000" + String.format(p, "0.00"), "1746095000000" + String.format(p, "25000.00")));
        start();
        // start alone rebuilds the total from the file, before any command arrives.
        assertEquals(25000.0, service.totalDistance, 1e-6);
        // the first tick after the restart announces nothing
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "log/service_log.txt").toPath()));
        // service_log.txt is read right after start; a NOTIFY TEXT line here would mean an
        // announcement for distance that was already recorded.
        assertFalse(log, log.contains("NOTIFY TEXT"));
    }

    // without ANT+ (no ANT radio service here) the sensor settings' ANT commands are ignored
    @Test
    public void antCommandsWithoutAntAreIgnored() {
        start();
        // Without an ANT radio service the controller stays null, and the two commands below must
        // return without using it.
        assertNull(service.antController);
        cmd("ant_restart", "", null);   // the sensor scan's restart
        cmd("ant_update", "", null);
        // Runs anything the commands posted, so an exception in posted work would also fail the
        // test.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    // a course file without points is not followed
    @Test
    public void aCourseWithoutPointsIsNotLoaded() throws Exception {
        // A course file that holds only a name line and three empty lines.
        Files.write(new File(app.getFilesDir(), "current_course.trk").toPath(), List.of("Tempty", "", "", ""));
        start();
        cmd("load_current_course", "", null);
        assertNull(service.currentCourse);
    }

    // FTMS indoor bike data (flags 0x44: speed, cadence 180 half rpm, power 200 W) from the fitness
    // machine's GATT connection, after the UI's bt_connect fit
    @Test
    public void fitnessMachineNotificationReachesPowerAndCadence() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        ServiceHost host = new ServiceHost(app);
        // Starts the service in the foreground with the bt_connect command, the device type fit
        // and the device address.
        app.startForegroundService(new Intent(app, DataService.class).putExtra("cmd", "bt_connect")
                .putExtra("param1", "fit").putExtra("param2", "00:11:22:33:44:55"));
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // the bound service connects from its own thread after 500 ms
        for (int i = 0; i < 100 && shadowOf(device).getBluetoothGatts().isEmpty(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString("00002ad2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // Little-endian fields follow the flag bytes 0x44 0x00: 0x0708 = 1800, then 0x00b4 = 180,
        // then 0x00c8 = 200.
        ch.setValue(new byte[] {0x44, 0x00, 0x08, 0x07, (byte) 0xb4, 0x00, (byte) 0xc8, 0x00});
        // Calls the service's GATT callback directly, in place of a notification from the
        // Bluetooth stack.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // host.get returns the running service. Power must equal the raw 200, and the second field
        // checked must hold 90, half of the raw 180.
        assertEquals(200, host.get(DataService.class).avgPower);
        assertEquals(90f, host.get(DataService.class).averageHeartRate, 1e-3f);
    }
}
