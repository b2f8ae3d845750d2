package com.cyratia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import app.cache.store.TrackFileReader;
import app.cache.store.TrackStoreTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.TracksServer;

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

    @Test
    public void aServerRowDownloadsTheTrackItShows() throws Exception {
        TracksServer server = new TracksServer(folder.newFolder("server")).start(9667, 8888);
        try {
            server.addAccount("rider", "5f2b", "rider@example.org");
            File onServer = new File(server.getFolder(), "users/rider/tracks");
            onServer.mkdirs();
            TrackStoreTest.writeTrack(new File(onServer, "2024-05-01-12-00.trk"));
            File newer = TrackStoreTest.writeTrack(new File(onServer, "2024-05-02-12-00.trk"));
            RuntimeEnvironment.getApplication().getSharedPreferences("sTracksPrefsFile", 0).edit()
                    .putString("user", "rider").putString("password", "5f2b").commit();
            File tracks = folder.newFolder("Tracks");
            Intent intent = new Intent().putExtra("extra_track_folder", tracks.getPath())
                    .putExtra("extra_server_host", "primary.host.example").putExtra("extra_server_port", 9667);
            TrackListActivity activity = Robolectric.buildActivity(TrackListActivity.class, intent).setup().get();
            Ui.await(() -> activity.ready && activity.serverFiles.size() == 2);

            Ui.touch(activity.stracksTab);
            TextView row = activity.trackListView.getAdapter().getView(0, null, activity.trackListView).findViewById(R.id.item);
            assertEquals("2024-05-02 12:00", row.getText().toString());
            activity.trackListView.performItemClick(row, 0, 0);
            Ui.choose("Download");

            File copy = new File(tracks, "2024-05-02-12-00.trk");
            Ui.await(() -> copy.length() == newer.length());
            assertArrayEquals(Files.readAllBytes(newer.toPath()), Files.readAllBytes(copy.toPath()));
            // the task refreshes the list 2 s after its last file: let it, before the folder goes
            int[] shown = activity.trackStatus;
            Ui.await(() -> activity.trackStatus != shown);
        } finally {
            server.stop();
        }
    }
}
