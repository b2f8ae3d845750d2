package app.cache.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Exports a .trk as the track list does, then imports the result again. */
@RunWith(RobolectricTestRunner.class)
public class TrackExportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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

    @Test
    public void gpxExportThenImportGivesTheSamePoints() throws Exception {
        File trk = TrackStoreTest.writeTrack(folder.newFile("t.trk"));
        File gpx = folder.newFile("t.gpx");
        // TrackListActivity.exportGpx with TrackImportListener
        GpxWriter gpxWriter = new GpxWriter(gpx);
        gpxWriter.setTrackName("t");
        gpxWriter.writeHeader();
        new TrackFileReader(trk) {
            @Override
            public boolean onPoint(Location l, double dist, double speed, double climb, int hr, int power, int cadence, int temp) {
                gpxWriter.writePoint(l.getTime(), l.getLongitude(), l.getLatitude(), l.getAltitude(), speed, hr, power);
                return true;
            }

            @Override
            public void onComplete() {
                gpxWriter.writeSegmentEnd();
                gpxWriter.finish();
            }
        }.read();
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(gpx);

        // TrackImportTask with GpxImportListener, into a new .trk
        File imported = folder.newFile("i.trk");
        DataStoreWriter sink = new DataStoreWriter(imported);
        sink.startTrack("i", null, null, null, null);
        new GpxReader(gpx) {
            @Override
            public void log(String message) {
            }

            @Override
            public void onPoint(Location location, int heartRate, int power) {
                sink.write(new TrackPoint(location, 0, 0, heartRate, power, 0, 0));
            }
        }.readFile();
        assertEquals(3, sink.finishTrack());
        assertEquals(points(trk), points(imported));
    }

    @Test
    public void fitExportThenImportGivesTheSamePointsAndSensorValues() throws Exception {
        // the export names the session after the file, "yyyy-MM-dd-HH-mm" of the first point
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm").format(1714557600000L);
        File trk = TrackStoreTest.writeTrack(folder.newFile(name + ".trk"));
        File fit = new File(folder.getRoot(), "t.fit");
        // TrackListActivity.exportFit with TrackExportListener
        FitFileWriter writer = new FitFileWriter(fit);
        writer.beginTrack(name);
        new TrackFileReader(trk) {
            @Override
            public void onTick(int duration, long interval) {
                writer.recordPause(interval);
            }

            @Override
            public void onFinish() {
                writer.endLap();
            }

            @Override
            public void onEmpty() {
                writer.writeSummary();
            }

            @Override
            public boolean onLocation(Location l, double dist, double speed, double climb, int hr, int power, int cadence, int temp) {
                writer.recordPoint(l.getTime(), l.getLongitude(), l.getLatitude(), (float) l.getAltitude(), (float) dist, (float) speed, (int) climb, hr, power, cadence, temp);
                return true;
            }
        }.read();
        writer.close();

        assertTrue(new Decode().checkFileIntegrity(new FileInputStream(fit)));
        // one session over the whole track, and each lap with its own distance
        List<Float> distances = new ArrayList<>();
        MesgBroadcaster broadcaster = new MesgBroadcaster(new Decode());
        broadcaster.addListener((LapMesgListener) m -> distances.add(m.getTotalDistance()));
        broadcaster.addListener((SessionMesgListener) m -> distances.add(m.getTotalDistance()));
        broadcaster.run(new FileInputStream(fit));
        assertEquals(List.of(130f, 0f, 260f), distances);

        // TrackImportTask with FitImportTask
        List<String> fixes = new ArrayList<>();
        List<String> events = new ArrayList<>();
        GpsFileReader reader = new GpsFileReader(fit.getPath()) {
            @Override
            public void onSegmentStart() {
                events.add("segment");
            }

            @Override
            public void onDateString(String date) {
                events.add(date);
            }

            @Override
            public void onTrackEnd() {
                events.add("end");
            }

            @Override
            public void onFix(int n, Location l, int hr, int dc) {
                fixes.add(String.format("%d %.6f %.6f %.1f %d %d", l.getTime(), l.getLatitude(), l.getLongitude(), l.getAltitude(), hr, dc));
            }
        };
        reader.parse();
        assertEquals(null, reader.getError());
        assertEquals(points(trk), fixes);
        assertEquals(List.of(name, "segment", "segment", "end"), events);
    }
}
