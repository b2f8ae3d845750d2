/*
 * Saves a MapTile waypoint to a file and loads it into a fresh MapTile, checking that the name,
 * position and altitude survive the round trip.
 */
package app.map.model;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void waypointIsWrittenAsOneLineAndReadBack() throws Exception {
        File file = folder.newFile("Old Bridge.wpt");
        // This constructor takes longitude before latitude, as the asserts below show; seven
        // decimals must come back within 1e-9.
        new MapTile("Old Bridge", "2024-05-01", "10:30:00", 11.5012345, 48.1012345, 512.5).save(file);
        assertEquals(1, Files.readAllLines(file.toPath()).size());

        MapTile tile = new MapTile();
        tile.load(file);
        assertEquals("Old Bridge", tile.getName());
        Location location = tile.getLocation();
        assertEquals(48.1012345, location.getLatitude(), 1e-9);
        assertEquals(11.5012345, location.getLongitude(), 1e-9);
        assertEquals(512.5, location.getAltitude(), 1e-9);
    }
}
