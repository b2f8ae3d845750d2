/*
 * Runs ReportSender against a local tracks server on port 9667 holding the single account rider
 * with stored password 5f2b. One test does a full round trip: connect, upload, track list and
 * download. Another checks a wrong password, reported through error code 2, the error message and
 * the login callback. The last uses no_check mode, which sends log files without a user and joins
 * them into one file on the server.
 */
package report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.TracksServer;

@RunWith(RobolectricTestRunner.class)
public class ReportSenderTest {

    File dir;
    TracksServer server;
    /**
     * Collects each onLoginStatus message; JUnit creates a new instance per test, so each test
     * starts with an empty list.
     */
    final List<String> loginMessages = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        dir = Files.createTempDirectory("stracks").toFile();
        server = new TracksServer(new File(dir, "server")).start(9667, 8888);
        server.addAccount("rider", "5f2b", "rider@example.org");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    ReportSender client(String password) {
        ReportSender client = new ReportSender(RuntimeEnvironment.getApplication(), 1.79f) {
            @Override
            public void onLoginStatus(String message) {
                loginMessages.add(message);
            }
        };
        client.setHost("primary.host.example");
        client.setPort(9667);
        client.setUser("rider");
        // The password goes out as given: client("5f2b") matches the stored account and
        // client("0000") is refused.
        client.setPassword(password);
        return client;
    }

    @Test
    public void uploadsATrackListsItAndDownloadsItAgain() throws Exception {
        File track = new File(dir, "2026-12-12-10-00-ride.trk");
        // The file name begins with the date and time the server lists the track under, as the
        // list assertion below shows.
        Files.write(track.toPath(), "#trk\n1 1765533600000 11.5 48.1 500\n".getBytes());
        ReportSender client = client("5f2b");

        assertEquals(0, client.connect());
        assertTrue(client.uploadFiles(new File[]{track}));
        assertEquals(0, client.getErrorCode());
        ArrayList list = client.getTrackList(0);
        File copy = new File(dir, "copy.trk");
        // A second connect() comes before the download.
        assertEquals(0, client.connect());
        // The track is requested by its list entry, not by its file name.
        boolean downloaded = client.downloadTrack(copy, "2026-12-12 10:00");

        assertEquals(List.of("2026-12-12 10:00"), list);
        assertTrue(downloaded);
        // The downloaded copy must match the uploaded file byte for byte.
        assertArrayEquals(Files.readAllBytes(track.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        ReportSender client = client("0000");

        // connect() returns 0 on success; 2 is the code a wrong password gives.
        assertEquals(2, client.connect());
        assertEquals("wrong password", client.getErrorMessage());
        assertEquals(List.of("wrong password"), loginMessages);
        // After a refused login the track list is empty, not null.
        assertTrue(client.getTrackList(0).isEmpty());
    }

    @Test
    public void logFilesNeedNoPasswordAndGoAsOneFile() throws Exception {
        File a = new File(dir, "service_log.txt");
        File b = new File(dir, "logfile.txt");
        Files.write(a.toPath(), "service\n".getBytes());
        Files.write(b.toPath(), "app\n".getBytes());
        ReportSender client = client("");
        // Cleared user and no_check mode together let the send go through without credentials.
        client.setUser("");
        client.setMode("no_check");

        assertEquals(0, client.connect());
        // The missing third file does not make sendFiles fail.
        assertTrue(client.sendFiles(new File[]{a, b, new File(dir, "missing.txt")}, 2, "ride.log"));
        // Only the two present files end up under logs/ with the given name, service log first, in
        // the order they were passed.
        assertEquals("service\napp\n", Files.readString(new File(server.getFolder(), "logs/ride.log").toPath()));
    }
}
