/*
 * Runs the software updater against a stub file server on port 80. The server's folder holds a
 * newer version's text files and a 50000-byte apk. The test then checks the parsed version, the
 * build time, the downloaded bytes, the size shown and the update log written back under the same
 * folder. startServer sets dir and server before each test and stopServer stops the server. The
 * test waits for the updater's worker threads by polling the files they write.
 */
package app.assets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.FileServer;

@RunWith(RobolectricTestRunner.class)
public class SoftwareUpdaterTest {

    File dir;
    FileServer server;

    @Before
    public void startServer() throws Exception {
        dir = Files.createTempDirectory("update").toFile();
        server = new FileServer(new File(dir, "xserver")).start(80);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void readsTheNewerRemoteVersionAndDownloadsTheApk() throws Exception {
        File remote = new File(server.getFolder(), "www/android/stracks");
        new File(remote, "versions").mkdirs();
        Files.writeString(new File(remote, "version.txt").toPath(), "1.800\n");
        Files.writeString(new File(remote, "revision.txt").toPath(), "r1800\n");
        Files.writeString(new File(remote, "buildtime.txt").toPath(), "2026-12-01 10:00\n");
        byte[] apk = new byte[50000];
        Files.write(new File(remote, "versions/sTracks-1.80.apk").toPath(), apk);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File downloads = new File(dir, "downloads");
        downloads.mkdirs();
        // The current version 1.793 is below the remote 1.800, so an update is due. log and
        // showError have empty bodies, so they need no views or output.
        SoftwareUpdater updater = new SoftwareUpdater(activity, downloads, 1.793f) {
            @Override
            public void log(String msg) {
            }

            @Override
            public void showError(String msg) {
            }
        };
        updater.setServer("primary.host.example");
        updater.setAppName("stracks");
        // Both views are set before startUpdate, since the download reports its progress and size
        // into them.
        updater.progressBar = new ProgressBar(activity);
        updater.sizeText = new TextView(activity);

        float version = updater.getRemoteVersion();
        updater.startUpdate(false, version);

        // The download and the log post run on the updater's own threads.
        File log = new File(remote, "update.log");
        // Polls every 100 ms, for at most 10 s, until the apk holds all 50000 bytes and the log
        // file exists. If either wait runs out, the asserts below fail.
        for (int i = 0; i < 100 && (updater.apkFile.length() < apk.length || !log.exists()); i++) Thread.sleep(100);
        assertEquals(1.8f, version, 0.0001f);
        assertEquals("2026-12-01 10:00", updater.getBuildTime());
        assertArrayEquals(apk, Files.readAllBytes(updater.apkFile.toPath()));
        // Runs the work queued on the main looper, including the size text update. 50000 / 1024 is
        // 48.8, which is shown as 48 kb.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("48 kb", updater.sizeText.getText().toString());
        assertTrue(Files.readString(log.toPath()).contains(" sTracks "));
    }
}
