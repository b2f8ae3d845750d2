/*
 * Robolectric tests of sTracksActivity, the main screen. start grants permissions, sets the
 * activity up and idles the main looper. feed broadcasts STRACKS_UPDATE_TRACKPOINT intents that
 * the activity records, and commands drains the service intents to check the command sequence.
 * texts, find, click, dialogText and latestDialog walk view trees to read and press dialogs and
 * popups. The tests cover recording, laps and exit, leaving with back, GPX import, the main menu
 * and settings rows, a crash backup and crash report, the data fields and the satellites page.
 */
package com.cyratia.stracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.cache.store.TrackFileReader;
import com.cyratia.share.chart.BarChartView;
import stub.server.TracksServer;

/** The main screen: positions, messages, its menu, the settings dialogs and the data fields. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Each call builds a new activity, so a second call checks what the first one stored in
     * preferences.
     */
    static sTracksActivity start() {
        return start(Robolectric.buildActivity(sTracksActivity.class));
    }

    static sTracksActivity start(ActivityController<sTracksActivity> controller) {
        // Grants the location, notification and Bluetooth permissions before setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission.POST_NOTIFICATIONS",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        sTracksActivity activity = controller.setup().get();
        // Runs 5 s of main-looper time so tasks posted with a delay during startup have run before
        // the test goes on.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return activity;
    }

    /** One fix as the service's TrackingTimer broadcasts it: 20 m further north each second. */
    static void feed(sTracksActivity activity, long time, int i, int lap) {
        Intent intent = new Intent("STRACKS_UPDATE_TRACKPOINT").setPackage(activity.getPackageName());
        // Each step i adds 1000 ms, 0.00018 degrees of latitude, 1 m of altitude and 20 m of
        // distance. At i = 9 this gives latitude 47.00162 and distance 180 m.
        intent.putExtra("time", time + i * 1000L).putExtra("lon", 11.0).putExtra("lat", 47.0 + i * 0.00018)
                .putExtra("alt", 500.0 + i).putExtra("dst", i * 20.0).putExtra("spd", 20f).putExtra("acc", 5f)
                .putExtra("gps_alt", 500.0 + i).putExtra("srtm3_alt", 490.0).putExtra("baro_alt", -9999.0)
                .putExtra("speed", 20f).putExtra("heading", 0f).putExtra("prs", 950f).putExtra("lap", lap);
        activity.sendBroadcast(intent);
        // Delivers the broadcast to the activity's receiver before the call returns.
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the latest dialog, and a click on its button with the given text ("": none). */
    static String dialogText(String button) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String shown = texts(root);
        // An empty button text only reads the dialog.
        if (!button.isEmpty()) click(root, button);
        // Lets 1 s pass so the click's effects, such as closing the dialog, have run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shown;
    }

    @Test
    public void fedFixesGiveARecordedLappedAndFinishedTrack() throws Exception {
        sTracksActivity activity = start();
        activity.configButton3.performClick();   // START/STOP, before the first fix
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(dialogText("").contains(activity.recordingStartsWithGpsText));   // "Recording starts when GPS is available."
        long t0 = System.currentTimeMillis();
        // Ten fixes, i from 0 to 9, with lap -1 on every one.
        for (int i = 0; i < 10; i++) feed(activity, t0, i, -1);
        // 47 + 9 × 0.00018 = 47.00162, the tenth fix.
        assertEquals(47.00162, activity.liveFix.getLatitude(), 1e-6);
        // the map's position marker follows the recording
        assertEquals(47.00162, ((Location) ReflectionHelpers.getField(activity.cacheStore, "currentLocation")).getLatitude(), 1e-6);
        // the altitude chart holds each fix's GPS altitude (500 m + 1 m a fix) at its own distance (20 m a fix)
        Object gpsAltitudes = ((java.util.List<?>) ReflectionHelpers.getField(activity.altitudeChart, "series")).get(0);
        // Each point pairs distance in km with altitude: 20 m is 0.02 km, and 0.02 × 50 = 1 m, so
        // the fix at 0.18 km must sit at 509 m.
        for (double[] point : (java.util.List<double[]>) ReflectionHelpers.getField(gpsAltitudes, "points")) assertEquals(500 + point[0] * 50, point[1], 1e-6);
        activity.configButton1.performClick();   // EXIT/LAP while recording: the lap summary
        ShadowLooper.idleMainLooper();
        String lap = dialogText("");
        // 180 m rounds to 0.2 km, and 9 s lie between the first and the tenth fix.
        assertTrue(lap, lap.contains("Lap 1") && lap.contains("Distanz    0.2 km") && lap.contains("Zeit           9 sec"));
        activity.configButton3.performClick();   // stop
        activity.configButton1.performClick();   // EXIT: finish the track and the app
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(dialogText("OK").contains(activity.confirmExitText));
        assertTrue(activity.isFinishing());

        File trk = new File(activity.tracksDir, activity.trackName + ".trk");
        TrackFileReader reader = new TrackFileReader(trk);
        assertEquals(10, reader.getPointCount());
        // 9 steps of 20 m give 180 m.
        assertEquals(180.0, reader.getTotalDistance(), 0.01);
        String text = new String(Files.readAllBytes(trk.toPath()));
        // The pressure entries come from the prs value of 950 that every fix carries.
        assertTrue(text, text.contains("dist=180.0;") && text.contains("avgpressure=950;maxpressure=950;") && text.contains("laps=1;"));
        assertTrue(commands(activity).contains("begin start lap stop gps finish"));
    }

    @Test
    public void backWhileRecordingLeavesTheTrackToTheService() {
        sTracksActivity activity = start();
        // One fix, then START, then back while recording.
        feed(activity, System.currentTimeMillis(), 0, -1);
        activity.configButton3.performClick();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(dialogText("OK").contains(activity.recordingInBackgroundText));   // recording continues in background
        assertTrue(activity.isFinishing());
        assertTrue(activity.trackActive);
        // The sequence ends after start: no stop or finish reaches the service, and trackActive
        // stays true.
        assertTrue(commands(activity).endsWith("begin start "));
    }

    /**
     * Each call drains the started-service queue, so it returns only commands started since the
     * previous call; callers that poll must add the results together.
     */
    static String commands(sTracksActivity activity) {
        String cmds = "";
        for (Intent i; (i = shadowOf(activity).getNextStartedService()) != null; ) cmds += i.getStringExtra("cmd") + " ";
        return cmds;
    }

    @Test
    public void aGpxFileOpenedWithTheRunningAppGoesToTheTrackListImport() throws Exception {
        File gpx = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ride.gpx");
        // A minimal GPX file in the app's cache folder.
        Files.write(gpx.toPath(), "<gpx/>".getBytes());
        ActivityController<sTracksActivity> controller = Robolectric.buildActivity(sTracksActivity.class);
        start(controller);
        // newIntent delivers the VIEW intent to the activity that is already running.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.fromFile(gpx)));
        // the import runs on a worker thread, which shows its steps through LabelView first
        Intent started = null;
        // Polls up to 100 times 20 ms, about 2 s, for the track list to be started.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            started = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertEquals(gpx.getPath(), started.getStringExtra("extra_import_path"));
    }

    /** Clicks row pos of the list the last click opened (popup or dialog). */
    static void clickRow(ListView list, int pos) {
        // Passes a null view, with the position also given as the row id.
        list.performItemClick(null, pos, pos);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static String texts(View view) {
        // Each TextView's text is followed by |, and groups are walked in child order. A match
        // such as |Distanz| therefore covers a whole text, not part of one.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        String s = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s += texts(((ViewGroup) view).getChildAt(i));
        }
        return s;
    }

    static View find(View view, Class<?> type) {
        // Depth first, it returns the first view of the type, or null when none is found.
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view that shows text, below view. */
    static boolean click(View view, String text) {
        // Only an exact text match is pressed. The search stops at the first performClick that
        // returns true, and false means nothing was pressed.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The texts of the dialog shown last, once they hold the expected text (background tasks fill some). */
    static String latestDialog(String expected) throws InterruptedException {
        String seen = "";
        // Up to 50 tries 50 ms apart, with no wait before the first, about 2.5 s in all. It
        // returns the last texts seen, or "" when no dialog is showing, even if the expected text
        // never appeared.
        for (int i = 0; i < 50 && !seen.contains(expected); i++) {
            Thread.sleep(i == 0 ? 0 : 50);
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            seen = dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
        }
        return seen;
    }

    @Test
    public void eachMainMenuEntryOpensItsScreen() throws Exception {
        sTracksActivity activity = start();
        // per entry: the activity class or action it starts, or a text of the dialog it shows (the
        // accounts dialog's Strava button reads Login once its background check has run)
        String[] opens = {"landing", "WayPointListActivity", "TrackListActivity", "TrackListActivity", "ANT+ Sensors",
                "full version", "Expert Settings", "WayPointMapActivity", "Login", "FilePickerActivity",
                "APPLICATION_DETAILS_SETTINGS", "Settings"};
        for (int pos = 0; pos < opens.length; pos++) {
            activity.findViewById(R.id.layout_main_light_menu_imageButton).performClick();
            clickRow((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), pos);
            Intent started = shadowOf(activity).getNextStartedActivity();
            // A started activity is named by its component class, or by its action when it has
            // none; otherwise the dialog's texts are searched.
            String seen = started == null ? latestDialog(opens[pos])
                    : started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
            // Entry 0 starts nothing and shows the landing page instead.
            if (pos == 0 && activity.findViewById(R.id.landing_page).isShown()) seen = "landing";
            assertTrue(pos + ": " + seen, seen.contains(opens[pos]));
            // Closes any dialog so the next entry starts from the main screen.
            if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /** Opens the settings list (the main menu's Help entry) and clicks its row pos. */
    static void openSetting(sTracksActivity activity, int pos) {
        activity.findViewById(R.id.layout_main_light_menu_imageButton).performClick();
        // Row 11 is the main menu entry whose dialog holds the settings list.
        clickRow((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 11);
        clickRow((ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), pos);
    }

    @Test
    public void eachSettingsRowOpensItsDialogAndAChangeSurvivesARestart() throws Exception {
        sTracksActivity activity = start();
        // per row: a text of the dialog the row's label names
        String[] opens = {"Data-1", "Volume", "Auto-Laps", "Line Width", "Use Barometer", "Bluetooth LE", "Ascent Limit 1",
                "Short Click", "Metric System", "Body Weight", "Home Position"};
        for (int pos = 0; pos < opens.length; pos++) {
            openSetting(activity, pos);
            assertTrue(pos + "", latestDialog(opens[pos]).contains(opens[pos]));
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Buttons: the middle button (short) gets Tracks (3) instead of MENU, and keeps it
        openSetting(activity, 7);
        Dialog buttons = ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) buttons.findViewById(R.id.checkPower)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertTrue(click(buttons.getWindow().getDecorView(), "OK"));
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.buttonActions[1]);
        // A fresh start reads the stored choice back, so the middle button is labelled Tracks.
        assertEquals("Tracks", start().configButton2.getText().toString());
    }

    @Test
    public void theAltitudeDialogKeepsItsAscentFilterAndLeavesTheServerAlone() throws Exception {
        sTracksActivity activity = start();
        // Sets a non-default server host to check that OK in the altitude dialog does not reset
        // it.
        activity.serverHost = sTracksRoot.serverHosts[1];
        openSetting(activity, 4);
        Dialog altitude = ShadowDialog.getLatestDialog();
        ((TextView) altitude.findViewById(R.id.edit_text_filter_ascent)).setText("3.5");
        assertTrue(click(altitude.getWindow().getDecorView(), "OK"));
        ShadowLooper.idleMainLooper();
        assertEquals(sTracksRoot.serverHosts[1], activity.serverHost);
        openSetting(start(), 4);
        // After a restart the stored ascent filter of 3.5 shows with two decimals.
        assertEquals("3.50", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text_filter_ascent)).getText().toString());
    }

    @Test
    public void aLanguageSwitchSurvivesARestart() throws Exception {
        sTracksActivity activity = start();
        openSetting(activity, 8);
        Dialog language = ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) language.findViewById(R.id.spinner_langauge)).setSelection(1);   // Deutsch
        ShadowLooper.idleMainLooper();
        assertTrue(click(language.getWindow().getDecorView(), "OK"));
        ShadowLooper.idleMainLooper();
        sTracksActivity restarted = start();
        assertEquals("Deutsch", restarted.language);
        // The | separators from texts make this match a whole label.
        assertTrue(texts(restarted.getWindow().getDecorView()).contains("|Distanz|"));   // the first data field, Distance
    }

    /** A GPS log as the service writes it: points 4 s and 20 m apart, at 250 W and 85 rpm. */
    static String gpsLog(long t0, int points) {
        // After the name line, a gps line, a column comment and the #start time, each point is
        // 4000 ms, 0.00018 degrees of latitude and 20 m after the one before, with power 250 and
        // cadence 85.0.
        String text = "2026-05-01-10-00-00\ngps:enabled\n# t lon lat alt acc gps_alt srtm3_alt baro_alt dst spd prs hrt pwr cad tmp\n#start " + t0 + "\n";
        for (int i = 0; i < points; i++) {
            text += String.format(java.util.Locale.US, "%d 11.000000 %.6f 500.0 5.0 500.0 490.0 -9999.0 %.2f 5.00 950.0 0 250 85.0 -100.0\n", t0 + i * 4000L, 47.0 + i * 0.00018, i * 20.0);
        }
        return text;
    }

    @Test
    public void aCrashBackupIsResumedWithItsPoints() throws Exception {
        // The log goes under the app's files folder at gps/current_track.gps before the activity
        // starts.
        File gps = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gps/current_track.gps");
        gps.getParentFile().mkdirs();
        // The points begin a minute ago.
        long t0 = System.currentTimeMillis() - 60000;
        Files.write(gps.toPath(), gpsLog(t0, 5).getBytes());
        sTracksActivity activity = start();
        String cmds = "";
        // Polls up to 2 s for the resume command, adding up the drained commands each time.
        for (int i = 0; i < 100 && !cmds.contains("resume"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            cmds += commands(activity);
        }
        // The track takes its name from the log's first line.
        assertEquals("2026-05-01-10-00-00", activity.trackFullName);
        assertTrue(activity.recording);
        assertEquals(5, activity.pointCount);
        // 5 points 20 m apart span (5 − 1) × 20 = 80 m.
        assertEquals(80.0, activity.trackDistance, 0.01);
        assertEquals(250, activity.maxPower);   // the .gps columns are ... hrt pwr cad tmp
        assertEquals(85, activity.maxCadence);
        // A fix with index 5 carries on from the resumed points, raising the count to 6.
        feed(activity, System.currentTimeMillis(), 5, -1);   // the service goes on with the track
        assertEquals(6, activity.pointCount);
    }

    @Test
    public void aCrashReportIsSentAtTheNextStart() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        Files.write(new File(files, "crash_report.txt").toPath(), "[EXCEPTION]\njava.lang.NullPointerException".getBytes());
        RuntimeEnvironment.getApplication().getSharedPreferences("sTracksPrefsFile", 0).edit()
                .putInt("version_code", 1793).putString("user", "rider").commit();
        TracksServer server = new TracksServer(new File(files.getParentFile(), "server")).start(9667, 8888);
        try {
            start();
            File sent = new File(files, "log/crash_report.txt");
            // Polls up to 100 times 50 ms for the report to be moved into the log folder.
            for (int i = 0; i < 100 && !sent.exists(); i++) Thread.sleep(50);
            // The report was moved, not copied: the original is gone.
            assertTrue(sent.exists() && !new File(files, "crash_report.txt").exists());
            assertTrue(new File(server.getFolder(), "logs/rider-crash_report.txt").exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFieldShowsRecordedValuesAndItsChosenTypeSurvivesARestart() throws Exception {
        sTracksActivity activity = start();
        // the first page's default fields: Distance, Total Time, Speed, ...
        assertEquals("Distance", ((TextView) ((ViewGroup) activity.fieldValueViews[0][0].getParent()).getChildAt(0)).getText());
        activity.configButton3.performClick();   // START/STOP
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long t0 = System.currentTimeMillis();
        for (int i = 0; i < 10; i++) feed(activity, t0, i, -1);
        // The fixes give 180 m as 0.18 km and 9 s as 00:00:09, and 20 m/s × 3.6 = 72.0 km/h.
        assertEquals("0.18 km", activity.fieldValueViews[0][0].getText().toString());
        assertEquals("00:00:09", activity.fieldValueViews[0][1].getText().toString());
        assertEquals("72.0 km/h", activity.fieldValueViews[0][2].getText().toString());

        // a long press on the first field opens its value menu; Max Speed replaces Distance
        ((View) activity.fieldValueViews[0][0].getParent()).performLongClick();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        int pos = 0;
        while (!"Max Speed".equals(list.getAdapter().getItem(pos))) pos++;
        clickRow(list, pos);
        // Every fix had speed 20, so Max Speed also shows 72.0 km/h.
        assertEquals("72.0 km/h", activity.fieldValueViews[0][0].getText().toString());
        sTracksActivity restarted = start();
        // A new activity shows the chosen type, so the choice was stored.
        assertEquals("Max Speed", ((TextView) ((ViewGroup) restarted.fieldValueViews[0][0].getParent()).getChildAt(0)).getText());
    }

    /** The bars a chart shows: the runs of its bar colour along a row just above its base line. */
    static int bars(BarChartView chart) {
        // Draws the chart into an ARGB bitmap so its pixels can be read.
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        // The sampled row lies 3 px above 89% of the height.
        int y = (int) (chart.getHeight() * 0.89f) - 3, runs = 0;
        for (int x = 1; x < bitmap.getWidth(); x++) {
            // A run starts where a pixel has the bar colour and its left neighbour does not.
            if (bitmap.getPixel(x, y) == 0xFFCC0077 && bitmap.getPixel(x - 1, y) != 0xFFCC0077) runs++;
        }
        return runs;
    }

    static void satellites(sTracksActivity activity, GnssStatus status) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Robolectric's shadow LocationManager delivers the status to registered callbacks, and
        // the looper then runs 1 s so the charts update.
        shadowOf(manager).simulateGnssStatus(status);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    // 3 GPS satellites (2 used) and 2 Galileo ones; taps on the lower chart step to Galileo (6)
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSatellitesPageShowsTheSignalOfEachSatelliteAndTheOnesInUse() {
        sTracksActivity activity = start();
        int page = 0;
        while (activity.visiblePageIndex(page) != 4) page++;
        activity.pager.setCurrentItem(page, false);
        GnssStatus.Builder status = new GnssStatus.Builder();
        float[] cn0 = {20, 30, 40, 25, 35};
        for (int i = 0; i < 5; i++) {
            // The arguments are constellation, satellite number i+1, signal, elevation 45, azimuth
            // 90, ephemeris and almanac. Only i < 2, the first two GPS satellites, are marked as
            // used in the fix.
            status.addSatellite(i < 3 ? GnssStatus.CONSTELLATION_GPS : GnssStatus.CONSTELLATION_GALILEO, i + 1, cn0[i], 45, 90, true, true, i < 2, false, 0, false, 0);
        }
        satellites(activity, status.build());
        assertEquals(3, bars(activity.lapChart));
        // 2 of the 3 GPS satellites are in use.
        assertEquals("2 / 3", activity.lapInfoText.getText().toString());
        assertEquals(5, bars(activity.deltaChart));   // before a tap: all of them

        for (int i = 0; i < 3; i++) activity.deltaChart.performClick();   // 3, 5, 6
        // Sends the same status again so the chart redraws for the newly chosen system.
        satellites(activity, status.build());
        assertEquals(2, bars(activity.deltaChart));
        // Galileo has 2 satellites, neither of them used.
        assertEquals("0 / 2", activity.deltaInfoText.getText().toString());

        satellites(activity, new GnssStatus.Builder().build());
        // An empty status clears the chart and gives 0 / 0.
        assertEquals(0, bars(activity.lapChart));
        assertEquals("0 / 0", activity.lapInfoText.getText().toString());
    }
}
