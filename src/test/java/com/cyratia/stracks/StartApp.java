package com.cyratia.stracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stub.server.StandIns;

/**
 * The start: runs the app in Robolectric with the stand-in servers, prints the texts of the
 * visible screen and writes a screenshot to target/screen.png; the ServiceHost runs the services the
 * activity starts and binds. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ServiceHost.Starts.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Started before the activity so its first requests find servers on 127.0.0.1. The finally
        // below stops them even when the run throws; a later start on the same ports fails while
        // they are still bound.
        StandIns servers = new StandIns(new File("target/standins"));
        try {
            // Granted before the activity is built, so its permission checks already pass in
            // onCreate.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission.POST_NOTIFICATIONS",
                    "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
            // Made before setup, which is where the activity starts and binds its services.
            new ServiceHost(RuntimeEnvironment.getApplication());
            sTracksActivity activity = Robolectric.buildActivity(sTracksActivity.class).setup().get();
            // Five seconds of main looper time covers the deferred start that builds the main
            // screen.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            // the GPS receiver's part: one fix, which DataService takes and broadcasts each second
            // (the first ten ticks wait for an SRTM3 tile)
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(48.137);
            fix.setLongitude(11.575);
            fix.setAltitude(568);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            Shadows.shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            // Twelve seconds covers the ten one-second ticks spent waiting for the tile, then
            // further ticks that broadcast the fix.
            ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
            System.out.println("position: " + activity.liveFix);

            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // Needs the laid-out size from setup. createBitmap throws when the width or height is
            // 0.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality argument 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/screen.png");
        } finally {
            servers.stop();
        }
    }

    /**
     * Walks the tree depth-first in child order, so the texts print in view-tree order.
     */
    static void printTexts(View view) {
        // the pager keeps its neighbour pages attached off screen: only what lies on the screen
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
