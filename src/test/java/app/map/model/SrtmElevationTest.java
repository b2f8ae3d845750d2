package app.map.model;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SrtmElevationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The first call loads the area around the point, the second reads its altitude. */
    static double altitude(SrtmElevation srtm, double lat, double lon) {
        srtm.getAltitude(lat, lon);
        return srtm.getAltitude(lat, lon);
    }

    @Test
    public void southWestAreasReadTheirOwnTilesUpToTheirBounds() throws Exception {
        // only the four tiles between 34 and 32 degrees south and 71 and 69 degrees west are
        // cached; an empty tile reads as altitude 0, a missing one leaves the altitude undefined
        for (String tile : new String[] {"S33W071", "S33W070", "S34W071", "S34W070"}) {
            folder.newFile(tile + ".hgt.zip");
        }
        SrtmElevation srtm = new SrtmElevation(folder.getRoot(), null, null) {
        };
        // With downloads off, only the four files created above can supply areas.
        srtm.setDownloadEnabled(false);

        // each point lies outside the area loaded before it
        assertEquals(0.0, altitude(srtm, -33.1, -70.1), 0); // area crossing 33 S and 70 W
        assertEquals(0.0, altitude(srtm, -33.1, -70.6), 0); // area crossing 33 S
        assertEquals(0.0, altitude(srtm, -33.6, -70.1), 0); // area crossing 70 W

        // on the south bound and the south-east corner of the area 34..33 S, 70.5..69.5 W
        srtm.getAltitude(-34.0, -70.0);
        srtm.getAltitude(-34.0, -69.5);
    }
}
