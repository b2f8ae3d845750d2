package com.cyratia.stracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.cyratia.activity.Ui;

/** A recorded track through the main screen and the service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceHost.Starts.class)
public class RecordingTest {
    final Application app = RuntimeEnvironment.getApplication();

    // START/STOP, stop, EXIT and OK: the service renames its live file on "finish"
    @Test
    public void aRecordingFinishedFromTheMainScreenLeavesItsGpsFileAndLog() throws Exception {
        // Created before the activity, so its starts reach the real services while the main looper
        // idles.
        new ServiceHost(app);
        sTracksActivity activity = MainScreenTest.start();
        activity.configButton3.performClick();   // START/STOP
        // Two seconds of looper time, in which ServiceHost delivers the start.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.configButton3.performClick();   // stop
        activity.configButton1.performClick();   // EXIT: finish the track and the app
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MainScreenTest.dialogText("OK");
        // The live file has been renamed to the track's full name, and its first line is that
        // name.
        List<String> gps = Files.readAllLines(new File(app.getFilesDir(), "gps/" + activity.trackFullName + ".gps").toPath());
        assertEquals(activity.trackFullName, gps.get(0));
        assertTrue(new File(app.getFilesDir(), "gps/" + activity.trackFullName + ".log").exists());
    }

    // the track list hands back a track to resume: its points are replayed into the track's values
    @Test
    public void aResumedTrackKeepsPowerAndCadenceApart() throws Exception {
        sTracksActivity activity = MainScreenTest.start();
        // The points differ only in time (10 s apart) and the %d field. Power 250 and cadence 85
        // are distinct, so swapping them would show in the maxima.
        String p = " 11.5 48.1 500 5 5.0 %d 0 120 250 85 20";
        File ride = new File(activity.tracksDir, "ride.trk");
        // The header and three empty lines come before the two points.
        Files.write(ride.toPath(), List.of("Tride", "", "", "", "1746090000000" + String.format(p, 0), "1746090010000" + String.format(p, 50)));
        fromTrackList(activity, new Intent().putExtra("extra_file_path", ride.getPath()).putExtra("extra_resume", 0));
        Ui.await(() -> activity.maxPower > 0);
        assertEquals(250, activity.maxPower);
        assertEquals(85, activity.maxCadence);
    }

    /** The main menu's Tracks opens the track list, which hands this result back. */
    void fromTrackList(sTracksActivity activity, Intent result) {
        activity.findViewById(R.id.layout_main_light_menu_imageButton).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 2, 2);   // Tracks
        // The track list itself never runs; only its result is handed back.
        Intent list = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(list, Activity.RESULT_OK, result);
    }

    // a .gps picked in the track list is loaded on its own thread; each text a field shows is set
    // on the UI thread
    @Test
    public void aLoadedGpsTrackSetsTheFieldsOnTheUiThreadOnly() throws Exception {
        sTracksActivity activity = MainScreenTest.start();
        File ride = new File(app.getFilesDir(), "ride.gps");
        // 200 points starting an hour ago.
        Files.write(ride.toPath(), MainScreenTest.gpsLog(System.currentTimeMillis() - 3600000, 200).getBytes());
        List<Thread> setters = new ArrayList<>();
        for (TextView field : new TextView[] {activity.fieldValueViews[0][0], activity.statusText}) {
            field.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                // Records the thread of each change, from whichever thread made it.
                public void afterTextChanged(Editable s) { setters.add(Thread.currentThread()); }
            });
        }
        fromTrackList(activity, new Intent().putExtra("extra_file_path", ride.getPath()).putExtra("extra_gps_file", 1));
        Ui.await(() -> "3.98 km".equals(activity.fieldValueViews[0][0].getText().toString()));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);   // the load's last step
        assertEquals("3.98 km", activity.fieldValueViews[0][0].getText().toString());   // 199 x 20 m
        // Every change seen on either field ran on the main thread.
        for (Thread setter : setters) assertEquals(Looper.getMainLooper().getThread(), setter);
    }
}
