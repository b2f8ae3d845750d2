package com.cyratia.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import app.cache.store.TrackFileReader;
import app.cache.store.TrackStoreTest;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackListTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsTheTracksOfTheTrackFolderWithTheirSummary() throws Exception {
        File tracks = folder.newFolder("Tracks");
        new TrackFileReader(TrackStoreTest.writeTrack(new File(tracks, "2024-05-01-12-00.trk"))).process();
        new File(tracks, "notes.txt").createNewFile();
        Intent intent = new Intent().putExtra("extra_track_folder", tracks.getPath());
        TrackListActivity activity = Robolectric.buildActivity(TrackListActivity.class, intent).setup().get();

        // only the .trk, with distance, moving time (the 60 s pause left out), ascent and speed
        assertEquals(1, activity.trackListView.getCount());
        TextView row = activity.trackListView.getAdapter().getView(0, null, activity.trackListView).findViewById(R.id.item);
        assertEquals("2024-05-01 12:00   0.3 km  0:00 h     4 m  93.6 km/h", row.getText().toString());
    }
}
