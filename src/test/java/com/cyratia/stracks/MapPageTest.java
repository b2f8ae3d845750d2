package com.cyratia.stracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import stub.server.FileServer;
import stub.server.SecureHosts;

/** The map page as a user reaches it: the main screen's map, its buttons, menus and dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapPageTest {
    FileServer files;
    SecureHosts tiles;
    sTracksActivity a;

    @After
    public void stop() {
        if (files != null) files.stop();
        if (tiles != null) tiles.stop();
    }

    void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission.POST_NOTIFICATIONS",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        a = Robolectric.buildActivity(sTracksActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        int page = 0;
        while (a.visiblePageIndex(page) != 3) page++;
        a.pager.setCurrentItem(page, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Lets the app's threads and the main looper run until done holds (at most 20 s). */
    void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            mapPixel(); // a frame: the map's animations step in onDraw
        }
        assertTrue(done.getAsBoolean());
    }

    /** The colour the map shows a quarter into the view (the map's own background is grey a5a5a5). */
    int mapPixel() {
        Bitmap bitmap = Bitmap.createBitmap(a.mapView.getWidth(), a.mapView.getHeight(), Bitmap.Config.ARGB_8888);
        a.mapView.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 4) & 0xFFFFFF;
    }

    /** The first view of the latest dialog whose text is text (or starts with it: prefix). */
    static View find(String text, boolean prefix) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, prefix);
    }

    static View find(View view, String text, boolean prefix) {
        String shown = view instanceof TextView ? ((TextView) view).getText().toString().trim() : null;
        if (shown != null && (prefix ? shown.startsWith(text) : shown.equals(text))) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text, prefix);
            if (found != null) return found;
        }
        return null;
    }

    static void click(String text) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        find(text, false).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    MotionEvent touch(int action, long time, float... xy) {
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
        return MotionEvent.obtain(0, time, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    void tap(float x, float y) throws InterruptedException {
        a.mapView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10000, x, y));
        a.mapView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10050, x, y));
        Thread.sleep(300); // the single tap comes from the gesture's timer (150 ms)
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
        a.mapView.dispatchTouchEvent(touch(down, 50, 100, 150, 140, 150));
        a.mapView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 150, 260, 150));
        a.mapView.dispatchTouchEvent(touch(up, 400, 100, 150, 260, 150));
        a.mapView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 450, 100, 150));
        waitFor(() -> a.mapView.getZoom() == zoom + 3);

        // the pinch has ended: the buttons work again
        a.zoomOutButton.performClick();
        waitFor(() -> a.mapView.getZoom() == zoom + 2);
    }

    @Test
    public void compassModeTurnsTheMapWithTheOrientationSensor() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        start();
        a.modeButton.performClick(); // navigation
        a.modeButton.performClick(); // compass
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] {90, 0, 0}).build());
        assertEquals(90f, a.mapView.getRotation(), 0.01f);

        a.modeButton.performClick(); // fixed north: back to 0, the sensor is let go
        assertEquals(0f, a.mapView.getRotation(), 0.01f);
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
        assertEquals("OSM Terrain", a.getSharedPreferences("sTracksPrefsFile", 0).getString("map_tile_source", ""));

        // the last item opens the map options
        a.mapMenuButton.performClick();
        menu = ShadowListPopupWindow.getLatestListPopupWindow();
        menu.performItemClick(menu.getListView().getCount() - 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(find("Map Options", false) != null);
    }

    @Test
    public void downloadedTilesAreShownWithTheTileServerStopped() throws Exception {
        tiles = new SecureHosts().start(443);
        start();
        int zoom = a.mapView.getZoom() + 1;
        a.showMapDialog();
        click("Download");
        waitFor(() -> find("Zoom  " + zoom, true) != null);
        ((CheckBox) find("Zoom  " + zoom, true)).setChecked(true);
        click("Download");
        File level = new File(a.mapsDir, "OSM Road/" + zoom);
        waitFor(() -> level.list().length >= 2 && !a.seriesHolder.isShowing2());
        tiles.stop();

        a.zoomInButton.performClick();
        waitFor(() -> a.mapView.getZoom() == zoom);
        assertEquals(0xEFE7DE, mapPixel()); // the stand-in's tile colour, in the map's RGB 565
    }

    @Test
    public void aMapTapDownloadsTheSrtm3Tile() throws Exception {
        files = new FileServer(new File("target/mappage/xserver")).start(9668);
        start();
        String tile = "N49E006.hgt.zip";
        File served = new File(files.getFolder(), "local/data/SRTM3/all/" + tile);
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), new byte[] {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        a.showAltitudeDialog();
        click("Download");
        tap(a.mapView.getWidth() / 2f, a.mapView.getHeight() / 2f);
        File stored = new File(a.srtmDir, tile);
        waitFor(stored::exists);
        assertTrue(Files.readAllBytes(stored.toPath()).length == served.length());
    }
}
