/*
 * Robolectric tests that drive the main activity's map page the way a user would, through its
 * buttons, menus, dialogs and synthetic touches. start() opens the main screen through
 * MainScreenTest and switches the pager to the map, so every test calls it before using a. feed()
 * broadcasts location fixes, touch() and tap() build gestures, and waitFor() pumps real time, the
 * main looper and a drawn frame until a condition holds. mapPixel() reads the rendered colour so
 * tests can check what was drawn. The local servers in files and tiles are started by only some
 * tests and are stopped after each one.
 */
package com.cyratia.stracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import com.cyratia.activity.Ui;
import stub.server.FileServer;
import stub.server.SecureHosts;

/** The map page as a user reaches it: the main screen's map, its buttons, menus and dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapPageTest {
    /**
     * Local file server on port 9668, started before start() so it is already serving when the map
     * page opens.
     */
    FileServer files;
    /**
     * Local HTTPS hosts on port 443, used only by the tile download test, which stops them itself
     * partway through.
     */
    SecureHosts tiles;
    sTracksActivity a;
    /**
     * Base time for the fixes: fix i is stamped t0 + i * 1000 ms.
     */
    final long t0 = System.currentTimeMillis();

    @After
    public void stop() {
        // Null checks are needed because each test starts at most one of the two servers.
        if (files != null) files.stop();
        if (tiles != null) tiles.stop();
    }

    void start() {
        // Picks the first pager position whose visible index is 3 and switches to it without a
        // smooth scroll, then idles a second so the page can settle.
        a = MainScreenTest.start();
        int page = 0;
        while (a.visiblePageIndex(page) != 3) page++;
        a.pager.setCurrentItem(page, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Lets the app's threads and the main looper run until done holds (at most 20 s). */
    void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of a 20 ms sleep, roughly 20 s. The sleep lets background threads
        // work, the looper advances 20 ms, and a frame is drawn.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            mapPixel(0, 0); // a frame: the map's animations step in onDraw
        }
        // If the condition still fails after the last round, the test fails here.
        assertTrue(done.getAsBoolean());
    }

    /** The colour the map shows at x, y (where it has no tile: grey a5a5a5). */
    int mapPixel(int x, int y) {
        // Draws the whole view into a bitmap its own size, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(a.mapView.getWidth(), a.mapView.getHeight(), Bitmap.Config.ARGB_8888);
        a.mapView.draw(new Canvas(bitmap));
        // Masking off alpha lets callers compare against 0xRRGGBB values.
        return bitmap.getPixel(x, y) & 0xFFFFFF;
    }

    /** The first view of the latest dialog whose text is text (or starts with it: prefix). */
    static View find(String text, boolean prefix) {
        // Searches only the decor view of the most recent dialog.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, prefix);
    }

    static View find(View view, String text, boolean prefix) {
        // Checks trimmed text, so labels with surrounding spaces still match. Buttons and check
        // boxes match too because they are TextViews.
        String shown = view instanceof TextView ? ((TextView) view).getText().toString().trim() : null;
        if (shown != null && (prefix ? shown.startsWith(text) : shown.equals(text))) return view;
        // Depth-first search in pre-order. Views that are not groups skip the loop because the
        // instanceof test is part of its condition.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text, prefix);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Idles before the click so the dialog is built and after it so the click's effects run. A
     * missing text makes find return null and the click throws.
     */
    static void click(String text) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        find(text, false).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    MotionEvent touch(int action, long time, float... xy) {
        // Values are read as x, y pairs, so n is half the array length and an odd last value is
        // ignored. For example, (100, 150, 140, 150) gives two pointers with ids 0 and 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time 0 and the given event time, with no meta or button state, precision 1 and no
        // device, edge flags, source or flags.
        return MotionEvent.obtain(0, time, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    void tap(float x, float y) throws InterruptedException {
        // A 50 ms press between down and up, short enough to count as a tap.
        a.mapView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10000, x, y));
        a.mapView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10050, x, y));
        Thread.sleep(300); // the single tap comes from the gesture's timer (150 ms)
    }

    /** Fix i as the service's TrackingTimer broadcasts it: 100 m further north each second. */
    void feed(int i, float heading) {
        // Setting the package restricts the broadcast to the app's own receivers.
        Intent intent = new Intent("STRACKS_UPDATE_TRACKPOINT").setPackage(a.getPackageName());
        // 0.0009° of latitude is about 100 m, so fix 9 lies at 47.0081 with dst 900.
        intent.putExtra("time", t0 + i * 1000L).putExtra("lon", 11.0).putExtra("lat", 47.0 + i * 0.0009)
                .putExtra("dst", i * 100.0).putExtra("spd", 20f).putExtra("acc", 5f).putExtra("speed", 20f).putExtra("heading", heading);
        a.sendBroadcast(intent);
        // Idles so the receiver has handled the fix before feed returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTapCentresTheMapOnTheFedPositionWithItsTiles() throws Exception {
        files = new FileServer(new File("target/mappage/xserver")).start(9668);
        start();
        feed(0, 0);
        tap(50, 50);
        // The view centre must come within 1e-4° of the fed latitude 47.0.
        waitFor(() -> Math.abs(a.mapView.getLocationAt(a.mapView.getWidth() / 2, a.mapView.getHeight() / 2).getLatitude() - 47.0) < 1e-4);
        // Then a point near the centre must show this colour rather than the grey that means no
        // tile.
        waitFor(() -> mapPixel(a.mapView.getWidth() / 2 + 20, a.mapView.getHeight() / 2 + 20) == 0xEFE7DE);
    }

    @Test
    public void aRecordedTrackIsDrawnAsOneLine() throws Exception {
        start();
        // Recording has to be running before the fixes arrive, so they are added to the track.
        a.configButton3.performClick(); // START/STOP
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < 10; i++) feed(i, 0);
        tap(50, 50); // the map centres on the last fix; the track runs 90 px south from there
        // 47.0081 is 47.0 + 9 * 0.0009, the last of the ten fixes.
        waitFor(() -> Math.abs(a.mapView.getLocationAt(a.mapView.getWidth() / 2, a.mapView.getHeight() / 2).getLatitude() - 47.0081) < 1e-4);
        // 45 px below the centre lies halfway along the 90 px track; the check expects red 2 px to
        // the side of the centre line.
        assertEquals(0xFF0000, mapPixel(a.mapView.getWidth() / 2 + 2, a.mapView.getHeight() / 2 + 45));
    }

    @Test
    public void zoomButtonsAndPinchChangeTheZoomLevel() throws Exception {
        start();
        int zoom = a.mapView.getZoom();
        a.zoomInButton.performClick();
        waitFor(() -> a.mapView.getZoom() == zoom + 1);

        // two fingers spread from 40 to 160 px: scale 4, two levels more
        int down = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int up = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        a.mapView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100, 150));
        // The first finger stays at x 100 while the second moves from 140 to 260, spreading the
        // gap from 40 to 160 px.
        a.mapView.dispatchTouchEvent(touch(down, 50, 100, 150, 140, 150));
        a.mapView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 150, 260, 150));
        a.mapView.dispatchTouchEvent(touch(up, 400, 100, 150, 260, 150));
        a.mapView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 450, 100, 150));
        // One level from the button plus two from the pinch.
        waitFor(() -> a.mapView.getZoom() == zoom + 3);

        // the pinch has ended: the buttons work again
        a.zoomOutButton.performClick();
        // The zoom-out button takes the level from zoom + 3 down to zoom + 2.
        waitFor(() -> a.mapView.getZoom() == zoom + 2);
    }

    @Test
    public void orientationModesTurnTheMap() throws Exception {
        // The orientation sensor is registered before start() so the activity finds it when it
        // looks for one.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        start();
        a.modeButton.performClick(); // navigation: the fix's heading
        feed(0, 45);
        assertEquals(45f, a.mapView.getRotation(), 0.01f);
        assertTrue(find(a.getWindow().getDecorView(), "Navigation View", false).isShown()); // its title stays up a while

        a.modeButton.performClick(); // compass: the orientation sensor
        // Azimuth 90 is the first value, and the map rotation follows it.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] {90, 0, 0}).build());
        assertEquals(90f, a.mapView.getRotation(), 0.01f);

        a.modeButton.performClick(); // fixed north: back to 0, the sensor is let go
        assertEquals(0f, a.mapView.getRotation(), 0.01f);
        // No listener may stay registered with the sensor manager after the switch to fixed north.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void theSourceMenuChangesTheMapSource() throws Exception {
        start();
        a.mapMenuButton.performClick();
        android.widget.ListPopupWindow menu = ShadowListPopupWindow.getLatestListPopupWindow();
        assertEquals("OSM Terrain", menu.getListView().getItemAtPosition(1).toString());
        menu.performItemClick(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("OSM Terrain", a.mapView.getSourceName());
        // Checks the stored preference too. The "" default makes a missing value fail.
        assertEquals("OSM Terrain", a.getSharedPreferences("sTracksPrefsFile", 0).getString("map_tile_source", ""));

        // the last item opens the map options
        a.mapMenuButton.performClick();
        menu = ShadowListPopupWindow.getLatestListPopupWindow();
        // The last index is count - 1.
        menu.performItemClick(menu.getListView().getCount() - 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(find("Map Options", false) != null);
    }

    @Test
    public void downloadedTilesAreShownWithTheTileServerStopped() throws Exception {
        tiles = new SecureHosts().start(443);
        start();
        MainScreenTest.openSetting(a, 3); // MENU, Settings, Map
        click("Download");
        // Waits for the download dialog to list levels down to "Zoom  18", which has two spaces.
        waitFor(() -> find("Zoom  18", true) != null);
        // the deepest level that one tile covers (a download stops after its first tile when the
        // progress dialog is not up yet, as on a busy UI thread)
        int level = 18;
        while (!((CheckBox) find("Zoom  " + level + ":", true)).getText().toString().endsWith(": 1")) level--;
        ((CheckBox) find("Zoom  " + level + ":", true)).setChecked(true);
        // Downloads only the level checked above, the deepest one whose label ends in ": 1".
        click("Download");
        File tile = new File(a.mapsDir, "OSM Road/" + level);
        // The level's folder must hold exactly one file, and it must be a PNG.
        waitFor(() -> tile.list().length == 1 && tile.listFiles()[0].getName().endsWith(".png"));
        // With the server stopped, the later frame can only use the stored tile.
        tiles.stop();

        // Steps down one level at a time and waits for each. If the zoom is already at or below
        // level, the loop does not run.
        for (int zoom = a.mapView.getZoom(); zoom > level; zoom--) {
            a.zoomOutButton.performClick();
            // A final copy of the level that the lambda can capture.
            int next = zoom - 1;
            waitFor(() -> a.mapView.getZoom() == next);
        }
        assertEquals(0xEFE7DE, mapPixel(a.mapView.getWidth() / 2 + 20, a.mapView.getHeight() / 2 + 20)); // the stand-in's tile colour, in RGB 565
    }

    @Test
    public void aMapTapDownloadsTheSrtm3Tile() throws Exception {
        files = new FileServer(new File("target/mappage/xserver")).start(9668);
        start();
        String tile = "N49E006.hgt.zip";
        // The app is expected to request the tile from this path under the server's folder.
        File served = new File(files.getFolder(), "local/data/SRTM3/all/" + tile);
        served.getParentFile().mkdirs();
        // Writes fixed bytes so the stored copy can be compared by length.
        Files.write(served.toPath(), new byte[] {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        MainScreenTest.openSetting(a, 4); // MENU, Settings, Altitude
        click("Download");
        // Tapping the map after choosing download asks for the elevation tile at the tapped place.
        tap(a.mapView.getWidth() / 2f, a.mapView.getHeight() / 2f);
        File stored = new File(a.srtmDir, tile);
        waitFor(stored::exists);
        // Compares lengths only, not contents.
        assertTrue(Files.readAllBytes(stored.toPath()).length == served.length());
    }

    @Test
    public void aPlaceSearchWaitsForItsGeocoderOffTheMapPage() throws Exception {
        start();
        a.searchButton.performClick();
        long begin = System.nanoTime();
        Ui.find(Ui.dialog(), Button.class, a.searchText).performClick();   // no geocoding service here: the lookup gives up after 15 s
        // Five seconds is well under the 15 s give-up, so the click must return without waiting
        // for the lookup.
        assertTrue(System.nanoTime() - begin < 5_000_000_000L);
    }
}
