/*
 * Robolectric tests of the waypoint screens. The first edits a waypoint file, saved with MapTile,
 * through the list's Edit dialog and loads it back. The second makes sure a place search on
 * WayPointMapActivity returns to the caller quickly even though no geocoding service answers.
 */
package com.cyratia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import app.map.model.MapTile;

import java.io.File;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WayPointListTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anEditedWaypointReadsBackWithItsPlaceAndTheNewValues() throws Exception {
        File waypoints = folder.newFolder("Waypoints");
        File file = new File(waypoints, "Summit.wpt");
        // The assertions at the end read 48.1 back as latitude and 11.5 as longitude, so this
        // constructor takes longitude before latitude.
        new MapTile("Summit", "2024-05-01", "12:00:00", 11.5, 48.1, 500).save(file);
        Intent intent = new Intent().putExtra("extra_file_path", waypoints.getPath());
        WayPointListActivity activity = Robolectric.buildActivity(WayPointListActivity.class, intent).setup().get();

        activity.waypointList.performItemClick(activity.waypointList.getChildAt(0), 0, 0);
        Ui.choose("Edit");
        EditText altitude = Ui.dialog().findViewById(R.id.altitude_edit);
        // The dialog shows the latitude with six decimals.
        assertEquals("48.100000", ((EditText) Ui.dialog().findViewById(R.id.latitude_edit)).getText().toString());
        altitude.setText("512");
        // OK writes the edited values back to the same file.
        Ui.choose("OK");

        MapTile saved = new MapTile();
        saved.load(file);
        // the fields are read as float, as the dialog does
        assertEquals("Summit 48.10000 11.50000 512", String.format(Locale.US, "%s %.5f %.5f %.0f", saved.getName(), saved.getLatitude(), saved.getLongitude(), saved.getAltitude()));
    }

    @Test
    public void aPlaceSearchWaitsForItsGeocoderOffTheMapScreen() throws Exception {
        Intent intent = new Intent().putExtra("waypoint_maps_path", folder.newFolder("maps").getPath())
                .putExtra("waypoint_latitude", 47.0).putExtra("waypoint_longitude", 11.0).putExtra("waypoint_zoom", 12);
        WayPointMapActivity map = Robolectric.buildActivity(WayPointMapActivity.class, intent).setup().get();
        // Opens the place search dialog whose confirm button carries searchLabel.
        map.toolButton2.performClick();
        long start = System.nanoTime();
        Ui.choose(map.searchLabel);   // no geocoding service here: the lookup gives up after 15 s
        // The 5 s limit is well under the 15 s timeout. It holds only because the click handler
        // runs getFromLocationName on its own thread, as SharedDialogClickListener's default mode
        // does.
        assertTrue(System.nanoTime() - start < 5_000_000_000L);
    }
}
