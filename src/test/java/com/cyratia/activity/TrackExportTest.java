/*
 * Exports a track written by TrackStoreTest to GPX and to FIT through TrackListActivity, then
 * reads each result back through TrackImportTask. The imported points are compared with the
 * original point by point. points turns a .trk into one string per point, so the comparison covers
 * time, position to six decimals, altitude to one decimal, heart rate and power. The FIT tests
 * also decode the export with the FIT SDK's broadcaster to check the lap and session distances and
 * the lap average speeds.
 */
package com.cyratia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;
import android.widget.ProgressBar;

import app.cache.store.DataStoreWriter;
import app.cache.store.TrackFileReader;
import app.cache.store.TrackStoreTest;
import app.chart.model.CustomDialogFragment;

import com.garmin.fit.Decode;
import com.garmin.fit.LapMesgListener;
import com.garmin.fit.MesgBroadcaster;
import com.garmin.fit.SessionMesgListener;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Exports a .trk as the track list does, then imports the result again through its import task. */
@RunWith(RobolectricTestRunner.class)
public class TrackExportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    TrackListActivity activity;
    File trk;

    /**
     * String.format uses the default locale for the decimal separator. Both sides of every
     * comparison go through this method, so they agree.
     */
    static List<String> points(File trk) {
        List<String> points = new ArrayList<>();
        new TrackFileReader(trk) {
            @Override
            public boolean onLocation(Location l, double dist, double speed, double climb, int hr, int power, int cadence, int temp) {
                points.add(String.format("%d %.6f %.6f %.1f %d %d", l.getTime(), l.getLatitude(), l.getLongitude(), l.getAltitude(), hr, power));
                return true;
            }
        }.read();
        return points;
    }

    @Before
    public void startTrackList() throws Exception {
        File tracks = folder.newFolder("Tracks");
        new File(folder.getRoot(), "tmp").mkdir();
        // named after its first point, as recorded tracks are; the FIT export takes its start from the name
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm").format(1714557600000L);
        trk = TrackStoreTest.writeTrack(new File(tracks, name + ".trk"));
        Intent intent = new Intent().putExtra("extra_track_folder", tracks.getPath());
        // The track folder reaches the activity as the extra_track_folder extra; setup takes the
        // activity through its lifecycle before the tests call its export methods.
        activity = Robolectric.buildActivity(TrackListActivity.class, intent).setup().get();
    }

    /**
     * mode is 1 for GPX and 0 for FIT in the calls below. The task runs on the test thread through
     * runInBackground, and for either mode its result is read from fit_import.trk in the
     * activity's tmpFolder.
     */
    File importAgain(File file, int mode) {
        // the import dialog is open while the task runs, as importFitFile/importGpxFile show it
        CustomDialogFragment dialog = new CustomDialogFragment(activity);
        dialog.showDialog(false);
        // Lets the dialog's show go through on the main looper before the task starts.
        ShadowLooper.idleMainLooper();
        new TrackImportTask(activity, file, new ProgressBar(activity), dialog, file.getName(), mode).runInBackground();
        return new File(activity.tmpFolder, "fit_import.trk");
    }

    @Test
    public void gpxExportThenImportGivesTheSamePoints() throws Exception {
        File gpx = new File(folder.getRoot(), "t.gpx");
        activity.exportGpx(trk, gpx, null, "");
        // Parsing throws if the export is not well-formed XML.
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(gpx);
        assertEquals(points(trk), points(importAgain(gpx, 1)));
    }

    @Test
    public void fitExportThenImportGivesTheSamePointsAndSensorValues() throws Exception {
        File fit = new File(folder.getRoot(), "t.fit");
        activity.exportFit(trk, fit, null, "");
        assertTrue(new Decode().checkFileIntegrity(new FileInputStream(fit)));
        // one session over the whole track, and each lap with its own distance
        List<Float> distances = new ArrayList<>();
        MesgBroadcaster broadcaster = new MesgBroadcaster(new Decode());
        // Each listener appends its value as its message is decoded, so the list follows the order
        // of the lap and session messages in the file.
        broadcaster.addListener((LapMesgListener) m -> distances.add(m.getTotalDistance()));
        broadcaster.addListener((SessionMesgListener) m -> distances.add(m.getTotalDistance()));
        broadcaster.run(new FileInputStream(fit));
        assertEquals(List.of(130f, 0f, 260f), distances);

        assertEquals(points(trk), points(importAgain(fit, 0)));
    }

    @Test
    public void fitLapsOfEqualSpeedGetEqualAverageSpeeds() throws Exception {
        // two laps of 100 m in 10 s each, with a 60 s pause between them; named as trk for its start
        File laps = new File(folder.newFolder("laps"), trk.getName());
        DataStoreWriter writer = new DataStoreWriter(laps);
        writer.startTrack("Laps", "Pixel", "", "", "");
        // Cumulative distances of 0, 100, 100 and 200 at 0, 10, 70 and 80 s give each lap 100 m in
        // 10 s, which is 10 m/s.
        writer.writePoint(1, 1714557600000L, 11.5, 48.1, 500, 5, 10, 0, 0, 0, 0, 0, 0);
        writer.writePoint(0, 1714557610000L, 11.501, 48.1, 500, 5, 10, 100, 0, 0, 0, 0, 0);
        writer.writePoint(1, 1714557670000L, 11.501, 48.1, 500, 5, 10, 100, 0, 0, 0, 0, 0);
        writer.writePoint(0, 1714557680000L, 11.502, 48.1, 500, 5, 10, 200, 0, 0, 0, 0, 0);
        // finishTrack returns the number of points written, here all 4.
        assertEquals(4, writer.finishTrack());

        File fit = new File(folder.getRoot(), "laps.fit");
        activity.exportFit(laps, fit, null, "");
        List<Float> speeds = new ArrayList<>();
        MesgBroadcaster broadcaster = new MesgBroadcaster(new Decode());
        broadcaster.addListener((LapMesgListener) m -> speeds.add(m.getAvgSpeed()));
        broadcaster.run(new FileInputStream(fit));
        // Equal speeds of 10 show that the 60 s pause counts in neither lap.
        assertEquals(List.of(10f, 10f), speeds);
    }
}
