/*
 * Parses small GPX files with an anonymous GpxReader whose onPoint collects each point's Location
 * and heart rate. The tests then check the point count, the times converted to epoch milliseconds,
 * and the positions and elevations. read builds the reader, calls readFile once and returns it, so
 * a test can query getPointCount after all callbacks have run.
 */
package app.cache.store;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GpxReaderTest {

    /**
     * points and heartRates are filled in callback order, so index i matches the i-th trkpt; the
     * power argument is dropped.
     */
    static GpxReader read(File file, List<Location> points, List<Integer> heartRates) {
        GpxReader reader = new GpxReader(file) {
            @Override
            public void log(String message) {
            }

            @Override
            public void onPoint(Location location, int heartRate, int power) {
                points.add(location);
                heartRates.add(heartRate);
            }
        };
        reader.readFile();
        return reader;
    }

    @Test
    public void readsEveryTrackPointWithItsUtcTime() throws Exception {
        File file = File.createTempFile("track", ".gpx");
        // The second point's time has a fractional part (05.500), and only the first point carries
        // an hrate element.
        Files.writeString(file.toPath(), "<?xml version=\"1.0\"?>\n"
                + "<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" version=\"1.1\"><trk><name>t</name><trkseg>\n"
                + "<trkpt lat=\"48.100000\" lon=\"11.500000\"><ele>500.00</ele><time>2024-05-01T10:00:00Z</time><hrate>120</hrate></trkpt>\n"
                + "<trkpt lat=\"48.101000\" lon=\"11.501000\"><ele>502.00</ele><time>2024-05-01T10:00:05.500Z</time></trkpt>\n"
                + "<trkpt lat=\"48.102000\" lon=\"11.502000\"><ele>504.00</ele><time>2024-05-01T10:00:10Z</time></trkpt>\n"
                + "</trkseg></trk></gpx>\n");
        List<Location> points = new ArrayList<>();
        List<Integer> heartRates = new ArrayList<>();
        GpxReader reader = read(file, points, heartRates);

        assertEquals(3, reader.getPointCount());
        assertEquals(3, points.size());
        // The first point's UTC time in milliseconds. The next two points lie 5500 ms and 10000 ms
        // later, so fractional seconds are kept to the millisecond.
        assertEquals(1714557600000L, points.get(0).getTime());
        assertEquals(1714557605500L, points.get(1).getTime());
        assertEquals(1714557610000L, points.get(2).getTime());
        assertEquals(48.102, points.get(2).getLatitude(), 1e-9);
        assertEquals(504.0, points.get(2).getAltitude(), 1e-9);
        assertEquals(120, (int) heartRates.get(0));
    }

    @Test
    public void waypointsBeforeAndAfterTheTrackLeaveItsPointsAlone() throws Exception {
        File file = File.createTempFile("track", ".gpx");
        // Waypoints with their own elevations, 450 and 600, sit before and after the track. Any
        // waypoint read as a track point would change the count or the altitudes checked below.
        Files.writeString(file.toPath(), "<?xml version=\"1.0\"?>\n"
                + "<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" version=\"1.1\">\n"
                + "<wpt lat=\"48.090000\" lon=\"11.490000\"><ele>450.00</ele><name>Start</name></wpt>\n"
                + "<trk><name>t</name><trkseg>\n"
                + "<trkpt lat=\"48.100000\" lon=\"11.500000\"><ele>500.00</ele><time>2024-05-01T10:00:00Z</time></trkpt>\n"
                + "<trkpt lat=\"48.101000\" lon=\"11.501000\"><ele>502.00</ele><time>2024-05-01T10:00:05Z</time></trkpt>\n"
                + "</trkseg></trk>\n"
                + "<wpt lat=\"48.110000\" lon=\"11.510000\"><ele>600.00</ele><name>Hut</name></wpt>\n"
                + "</gpx>\n");
        List<Location> points = new ArrayList<>();
        GpxReader reader = read(file, points, new ArrayList<>());

        assertEquals(2, reader.getPointCount());
        assertEquals(2, points.size());
        assertEquals(500.0, points.get(0).getAltitude(), 1e-9);
        assertEquals(502.0, points.get(1).getAltitude(), 1e-9);
    }
}
