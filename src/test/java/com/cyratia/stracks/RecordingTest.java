package com.cyratia.stracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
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
        new ServiceHost(app);
        sTracksActivity activity = MainScreenTest.start();
        activity.configButton3.performClick();   // START/STOP
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.configButton3.performClick();   // stop
        activity.configButton1.performClick();   // EXIT: finish the track and the app
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MainScreenTest.dialogText("OK");
        List<String> gps = Files.readAllLines(new File(app.getFilesDir(), "gps/" + activity.trackFullName + ".gps").toPath());
        assertEquals(activity.trackFullName, gps.get(0));
        assertTrue(new File(app.getFilesDir(), "gps/" + activity.trackFullName + ".log").exists());
    }

    // the track list hands back a track to resume: its points are replayed into the track's values
    @Test
    public void aResumedTrackKeepsPowerAndCadenceApart() throws Exception {
        sTracksActivity activity = MainScreenTest.start();
        String p = " 11.5 48.1 500 5 5.0 %d 0 120 250 85 20";
        File ride = new File(activity.tracksDir, "ride.trk");
        Files.write(ride.toPath(), List.of("Tride", "", "", "", "1746090000000" + String.format(p, 0), "1746090010000" + String.format(p, 50)));
        activity.findViewById(R.id.layout_main_light_menu_imageButton).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 2, 2);   // Tracks
        Intent list = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(list, Activity.RESULT_OK,
                new Intent().putExtra("extra_file_path", ride.getPath()).putExtra("extra_resume", 0));
        Ui.await(() -> activity.maxPower > 0);
        assertEquals(250, activity.maxPower);
        assertEquals(85, activity.maxCadence);
    }
}
