/*
 * Drives TrackListActivity under Robolectric on tracks made by TrackStoreTest.writeTrack. The
 * tests cover the summary row of a local track, downloading from a local TracksServer stub, and a
 * download that gets no answer. They also cover the row menu across a recreate, the edit and
 * import dialog, loading a course, and the label picker stored in shared preferences. The activity
 * reads its folder, server host and port from intent extras, and the steps go through the Ui
 * helper's choose, await, touch, dialog and find calls.
 */
package com.cyratia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.cache.store.TrackFileReader;
import app.cache.store.TrackStoreTest;

import java.io.File;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.server.TracksServer;

@RunWith(RobolectricTestRunner.class)
public class TrackListTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsTheTracksOfTheTrackFolderWithTheirSummary() throws Exception {
        File tracks = folder.newFolder("Tracks");
        // process() writes the info line (as TrackStoreTest checks) before the activity reads the
        // file for its summary.
        new TrackFileReader(TrackStoreTest.writeTrack(new File(tracks, "2024-05-01-12-00.trk"))).process();
        // A file without the .trk ending sits beside the track; the count of 1 shows the list
        // leaves it out.
        new File(tracks, "notes.txt").createNewFile();
        Intent intent = new Intent().putExtra("extra_track_folder", tracks.getPath());
        TrackListActivity activity = Robolectric.buildActivity(TrackListActivity.class, intent).setup().get();

        // only the .trk, with distance, moving time (the 60 s pause left out), ascent and speed
        assertEquals(1, activity.trackListView.getCount());
        TextView row = activity.trackListView.getAdapter().getView(0, null, activity.trackListView).findViewById(R.id.item);
        // 260 m shows as 0.3 km, and the 10 s of moving time round down to 0:00 h. The speed is
        // 260 m / 10 s = 26 m/s, times 3.6 = 93.6 km/h.
        assertEquals("2024-05-01 12:00   0.3 km  0:00 h     4 m  93.6 km/h", row.getText().toString());
    }

    @Test
    public void aServerRowDownloadsTheTrackItShows() throws Exception {
        // A local stub server on two ports; the first one is also passed to the activity as
        // extra_server_port.
        TracksServer server = new TracksServer(folder.newFolder("server")).start(9667, 8888);
        try {
            // The same user name and password are stored in the shared preferences below, so the
            // activity logs in with the account created here.
            server.addAccount("rider", "5f2b", "rider@example.org");
            File onServer = new File(server.getFolder(), "users/rider/tracks");
            onServer.mkdirs();
            TrackStoreTest.writeTrack(new File(onServer, "2024-05-01-12-00.trk"));
            // Only the second, later-named file is compared after the download, and it is the one
            // shown in row 0.
            File newer = TrackStoreTest.writeTrack(new File(onServer, "2024-05-02-12-00.trk"));
            RuntimeEnvironment.getApplication().getSharedPreferences("sTracksPrefsFile", 0).edit()
                    .putString("user", "rider").putString("password", "5f2b").commit();
            File tracks = folder.newFolder("Tracks");
            Intent intent = new Intent().putExtra("extra_track_folder", tracks.getPath())
                    .putExtra("extra_server_host", "primary.host.example").putExtra("extra_server_port", 9667);
            TrackListActivity activity = Robolectric.buildActivity(TrackListActivity.class, intent).setup().get();
            // Waits for the activity's background listing until both server files are known.
            Ui.await(() -> activity.ready && activity.serverFiles.size() == 2);

            Ui.touch(activity.stracksTab);
            TextView row = activity.trackListView.getAdapter().getView(0, null, activity.trackListView).findViewById(R.id.item);
            assertEquals("2024-05-02 12:00", row.getText().toString());
            // Opens the row's menu, then picks its Download entry.
            activity.trackListView.performItemClick(row, 0, 0);
            Ui.choose("Download");

            File copy = new File(tracks, "2024-05-02-12-00.trk");
            // Waits until the copy reaches the original's length before comparing bytes, since the
            // download finishes on another thread.
            Ui.await(() -> copy.length() == newer.length());
            assertArrayEquals(Files.readAllBytes(newer.toPath()), Files.readAllBytes(copy.toPath()));
            // the task refreshes the list 2 s after its last file: let it, before the folder goes
            int[] shown = activity.trackStatus;
            // This compares references: the wait ends once the activity has put a new trackStatus
            // array in place, which is how the refresh shows.
            Ui.await(() -> activity.trackStatus != shown);

            // the server goes silent: the details of the other track are shown while they load,
            // then say on the UI thread that the download failed, and close
            server.stop();
            ServerSocket silent = null;
            // the stopped server lets go of its port once its listening thread has left
            while (silent == null) try { silent = new ServerSocket(9667, 50, InetAddress.getByName("127.0.0.1")); } catch (BindException e) { Thread.sleep(10); }
            TextView details = null;
            List<Thread> writers = new ArrayList<>();
            // The socket binds the stub's old port but never accepts, so a request to it gets no
            // reply; try-with-resources closes it at the end of this block.
            try (ServerSocket closedAtTheEnd = silent) {
                row = activity.trackListView.getAdapter().getView(1, null, activity.trackListView).findViewById(R.id.item);
                activity.trackListView.performItemClick(row, 1, 1);
                Ui.choose("Details");
                // Among the shown dialogs, the one holding textview1 is the details dialog.
                for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.textview1) != null) details = d.findViewById(R.id.textview1);
                // Records the thread of every text change, so the test can check that the failure
                // text is set from the main thread only.
                details.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    public void onTextChanged(CharSequence s, int start, int before, int count) { writers.add(Thread.currentThread()); }
                    public void afterTextChanged(Editable s) { }
                });
            }
            TextView detailsText = details;
            Ui.await(() -> detailsText.getText().toString().equals("Download failed."));
            // Robolectric runs the test on the main thread, so a single entry equal to the current
            // thread means no worker thread wrote the view.
            assertEquals(Arrays.asList(Thread.currentThread()), writers);
            // Lets 2 s of main-looper time pass so the delayed close runs; the view is then
            // detached.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertFalse(details.isAttachedToWindow());
        } finally {
            // Stops the server even when an assertion fails, so its port is released for the next
            // test.
            server.stop();
        }
    }

    /**
     * Writes one track, sets up the activity on its folder and clicks row 0 to open that track's
     * menu. It returns the controller so a test can recreate the activity.
     */
    ActivityController<TrackListActivity> openTheMenuOfATrack(File tracks) {
        TrackStoreTest.writeTrack(new File(tracks, "2024-05-01-12-00.trk"));
        Intent intent = new Intent().putExtra("extra_track_folder", tracks.getPath());
        ActivityController<TrackListActivity> controller = Robolectric.buildActivity(TrackListActivity.class, intent).setup();
        TrackListActivity activity = controller.get();
        TextView row = activity.trackListView.getAdapter().getView(0, null, activity.trackListView).findViewById(R.id.item);
        activity.trackListView.performItemClick(row, 0, 0);
        return controller;
    }

    @Test
    public void theMenuOfATrackOpenWhileTheScreenTurnsIsClosed() throws Exception {
        ActivityController<TrackListActivity> controller = openTheMenuOfATrack(folder.newFolder("Tracks"));
        ShadowLooper.idleMainLooper();
        // The open menu is the only fragment; after recreate none is left.
        assertEquals(1, controller.get().getFragmentManager().getFragments().size());
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(0, controller.get().getFragmentManager().getFragments().size());
    }

    @Test
    public void theEditDialogWritesNothingWithoutADistanceAndNamesAnImportAfterItsFile() throws Exception {
        File tracks = folder.newFolder("Tracks");
        TrackListActivity activity = openTheMenuOfATrack(tracks).get();
        File track = new File(tracks, "2024-05-01-12-00.trk");
        byte[] before = Files.readAllBytes(track.toPath());
        Ui.choose("Edit");
        ((EditText) Ui.dialog().findViewById(R.id.dist_edit)).setText("");
        Ui.choose("OK");
        assertArrayEquals(before, Files.readAllBytes(track.toPath()));

        // an imported track with its name field cleared keeps the name it was imported under
        File imported = TrackStoreTest.writeTrack(new File(folder.newFolder("tmp"), "fit_import.trk"));
        // Shows the edit dialog for a file outside the track folder, with ride as the name it was
        // imported under.
        activity.showEditTrackDialog(imported, "ride");
        ((EditText) Ui.dialog().findViewById(R.id.name_edit)).setText("");
        Ui.choose("Import");
        assertTrue(new File(tracks, "ride.trk").isFile());
        // The cleared name must not yield a file named only by its ending.
        assertFalse(new File(tracks, ".trk").exists());
    }

    @Test
    public void loadCourseWithoutACoursesFolderSuggestsTheFirstNameAndReturnsNoCourse() throws Exception {
        TrackListActivity activity = openTheMenuOfATrack(folder.newFolder("Tracks")).get();
        Ui.choose("Load Course");
        // With no Courses folder, the suggested course name is Course-1.
        assertNotNull(Ui.find(Ui.dialog(), EditText.class, "Course-1"));
        Ui.choose("OK");

        // OK ends with no result intent set on the activity.
        assertNull(shadowOf(activity).getResultIntent());
        File course = new File(folder.getRoot(), "Courses/Course-1.trk");
        // The error dialog shows the exception text for Courses/Course-1.trk, which sits beside
        // the Tracks folder under the temporary root.
        assertNotNull(Ui.find(Ui.dialog(), TextView.class, "java.io.FileNotFoundException: " + course.getPath() + " (No such file or directory)"));
    }

    @Test
    public void aRemovedLabelLeavesTheOthersAndComesBackFirstWhenPickedAgain() throws Exception {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("sTracksPrefsFile", 0);
        // Labels are stored as one string joined by @, with the literal entry null kept as it
        // stands.
        preferences.edit().putString("track_labels1", "Road@MTB@Road2@null").commit();
        openTheMenuOfATrack(folder.newFolder("Tracks"));
        Ui.choose("Edit");
        View edit = Ui.dialog();
        edit.findViewById(R.id.label1_button).performClick();
        // a long press on "Road" in the label picker, then OK to remove it
        ListView labels = Ui.find(Ui.dialog(), ListView.class, null);
        // A long press on position 0, which is Road, asks to remove that label.
        labels.getOnItemLongClickListener().onItemLongClick(labels, null, 0, 0);
        Ui.choose("OK");
        assertEquals("MTB@Road2@null", preferences.getString("track_labels1", ""));

        ((EditText) edit.findViewById(R.id.label1_edit)).setText("Road");
        Ui.find(edit, TextView.class, "OK").performClick();
        // Typing Road back into the label field and pressing OK puts it first again.
        assertEquals("Road@MTB@Road2@null", preferences.getString("track_labels1", ""));
    }
}
