/*
 * Round-trips the track file format. writeTrack builds a small track of three points in two
 * segments through DataStoreWriter, and the tests read it back through TrackFileReader callbacks
 * and getters. They also rebuild or replace its info line with process() and writeInfo, and check
 * a close that fails, malformed point lines and a missing file. writeTrack is public and static so
 * the activity tests reuse the same file, and Robolectric supplies working
 * android.location.Location objects.
 */
package app.cache.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackStoreTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so files never
     * leak between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every fix gets speed 5.5, which is why each read-back point reports 5.5 and the rebuilt info
     * line says maxspeed=5.50.
     */
    static Location fix(long time, double lat, double lon, double alt) {
        Location l = new Location("gps");
        l.setTime(time);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAltitude(alt);
        l.setSpeed(5.5f);
        return l;
    }

    /** Writes three points in two segments, with a 60 s pause between them. */
    public static File writeTrack(File file) {
        DataStoreWriter writer = new DataStoreWriter(file);
        // The device name is put in front of misc=x; in the info line, which is why the rebuilt
        // info still ends with the device entry followed by misc=x;.
        writer.startTrack("Morning", "Pixel", "bike@tour", "Ride:along the river", "misc=x;");
        // No #segment line is written here, because writePoint emits one only once pointCount is
        // above 0.
        writer.startSegment();
        // The read-back events show the TrackPoint numbers land as distance, climb, heart rate,
        // power, cadence and temperature, in that order.
        writer.writePoint(new TrackPoint(fix(1714557600000L, 48.1, 11.5, 500), 0, 0, 120, 200, 80, 18));
        writer.write(new TrackPoint(fix(1714557610000L, 48.101, 11.501, 504), 130, 4, 125, 210, 85, 19));
        // With two points already written, this mark puts a #segment line before the third point.
        // That point comes 60000 ms after the second, which the reader reports as the pause.
        writer.startSegment();
        writer.writePoint(new TrackPoint(fix(1714557670000L, 48.102, 11.502, 503), 260, 4, 130, 220, 90, 20));
        // finishTrack returns the point count only when close succeeded.
        assertEquals(3, writer.finishTrack());
        return file;
    }

    @Test
    public void aTrackWhoseLastLinesCannotBeWrittenCountsNoPoints() {
        // a full disk (/dev/full) takes the open and the buffered lines, and fails when close writes them
        DataStoreWriter writer = new DataStoreWriter(new File("/dev/full"));
        // The null labels, user data and info are written as empty header lines.
        writer.startTrack("Morning", "Pixel", null, null, null);
        writer.writePoint(new TrackPoint(fix(1714557600000L, 48.1, 11.5, 500), 0, 0, 120, 200, 80, 18));
        // The one point was counted, but finishTrack reports 0 because the buffered lines failed
        // at close.
        assertEquals(0, writer.finishTrack());
    }

    @Test
    public void readsBackPointsSegmentsLabelsAndInfo() throws Exception {
        File file = writeTrack(folder.newFile("t.trk"));
        List<String> events = new ArrayList<>();
        List<Location> points = new ArrayList<>();
        // The overrides log each callback in the order the reader fires them, so the list below
        // checks both values and sequence.
        TrackFileReader reader = new TrackFileReader(file) {
            @Override
            public void onName(String name) {
                events.add("name " + name);
            }

            @Override
            public boolean onPoint(Location l, double dist, double speed, double climb, int hr, int power, int cadence, int temp) {
                points.add(l);
                events.add(String.format("point %.0f %.1f %.0f %d %d %d %d", dist, speed, climb, hr, power, cadence, temp));
                return true;
            }

            @Override
            public void onTrackInfo(int seconds, long millis) {
                events.add("pause " + seconds + " " + millis);
            }

            @Override
            public void onFinish() {
                events.add("lap");
            }

            @Override
            public void onEmpty() {
                events.add("end");
            }
        };
        reader.read();

        // The #segment line yields onTrackInfo with the 60 s break and then onFinish before the
        // third point. onEmpty still fires at the end although the file has points.
        assertEquals(List.of("name Morning", "point 0 5.5 0 120 200 80 18", "point 130 5.5 4 125 210 85 19",
                "pause 60 60000", "lap", "point 260 5.5 4 130 220 90 20", "end"), events);
        // The 1e-7 tolerance matches the seven decimals the writer prints for longitude and
        // latitude.
        assertEquals(48.101, points.get(1).getLatitude(), 1e-7);
        assertEquals(11.501, points.get(1).getLongitude(), 1e-7);
        assertEquals(1714557610000L, points.get(1).getTime());
        assertEquals(504, points.get(1).getAltitude(), 1e-9);
        assertEquals("bike@tour", reader.getLabels());
        assertEquals("Ride:along the river", reader.getUserData());
        assertEquals(3, reader.getPointCount());
        // 70000 ms is the last point time minus the first (70 s), with the 60 s break included.
        assertEquals(70000L, reader.getElapsed());

        // process() rebuilds the info line from the points and keeps the entries it does not set
        reader.process();
        String info = new TrackFileReader(file).getComment();
        // The time is 70 s minus the 60 s break, so time=10. avghrate=125 is (120+125+130)/3, and
        // laps=2 counts the two segments.
        assertTrue(info, info.startsWith("start=1714557600;end=1714557670;dist=260.0;ascent=4.0;time=10;breaks=60;maxspeed=5.50;"
                + "avghrate=125;maxhrate=130;avgpower=210;maxpower=220;avgcadence=85;maxcadence=90;mintemp=18;maxtemp=20;points=3;laps=2;"));
        assertTrue(info, info.endsWith(";device=Pixel;misc=x;"));
        // A fresh reader confirms the rewrite kept all three point lines.
        assertEquals(3, new TrackFileReader(file).getPointCount());
    }

    @Test
    public void writeInfoReplacesTheHeaderAndKeepsThePoints() throws Exception {
        File file = writeTrack(folder.newFile("t.trk"));
        new TrackFileReader(file).writeInfo("a@b", "Evening:hills", "dist=100;ascent=5.0;");

        TrackFileReader reader = new TrackFileReader(file);
        assertEquals("a@b", reader.getLabels());
        assertEquals("Evening:hills", reader.getText());
        assertEquals("dist=100;ascent=5.0;", reader.getTrackData());
        // The 260 checked here matches the distance of the last point written, not the dist=100 of
        // the new info line.
        assertEquals(260, reader.getDuration(), 1e-9);
    }

    @Test
    public void badLinesAreSkippedAndAMissingFileStillEnds() throws Exception {
        File file = folder.newFile("bad.trk");
        // The name line and three empty header lines are followed by a line with too few fields, a
        // line whose time is not a number, and one complete line.
        Files.writeString(file.toPath(), "Tx\n\n\n\n1714557600000 11.5 48.1 500\nabc 11.5 48.1 500 0 0 0 0 0 0 0 0\n"
                + "1714557600000 11.5 48.1 500 0 0 0 0 0 0 0 0\n");
        assertEquals(1, new TrackFileReader(file).getPointCount());

        int[] ends = {0};
        // A file that does not exist still ends the read with exactly one onEmpty call, 0 points
        // and null labels.
        TrackFileReader missing = new TrackFileReader(new File(folder.getRoot(), "none.trk")) {
            @Override
            public void onEmpty() {
                ends[0]++;
            }
        };
        missing.read();
        assertEquals(1, ends[0]);
        assertEquals(0, missing.getPointCount());
        assertEquals(null, missing.getLabels());
    }
}
