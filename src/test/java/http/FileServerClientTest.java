/*
 * Runs FileServerClient against a local FileServer on port 9668 that serves a fresh temp directory
 * in each test. One test downloads a 100000-byte random file and checks the bytes, the announced
 * size and the progress callbacks. The other asks for files that do not exist and checks the
 * failure, the 404 in the error message and a null from readFiles.
 */
package http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.FileServer;

@RunWith(RobolectricTestRunner.class)
public class FileServerClientTest {

    File dir;
    FileServer server;

    @Before
    public void startServer() throws Exception {
        // A new directory per test keeps files from other runs out of the served folder.
        dir = Files.createTempDirectory("xserver").toFile();
        server = new FileServer(new File(dir, "www")).start(9668);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void downloadsAFileAndReportsProgress() throws Exception {
        byte[] data = new byte[100000];
        // Seed 1 gives the same content on every run.
        new Random(1).nextBytes(data);
        File remote = new File(server.getFolder(), "srtm/N48E011.hgt.zip");
        remote.getParentFile().mkdirs();
        Files.write(remote.toPath(), data);
        // seen[0] starts at -1 so a missing onSize call differs from a size of 0; seen[1] counts
        // progress calls and seen[2] keeps the last bytesRead.
        final int[] seen = {-1, 0, 0};
        FileServerClient downloader = new FileServerClient() {
            @Override
            public void onSize(int bytesTotal) {
                seen[0] = bytesTotal;
            }

            @Override
            public void onProgress(int bytesRead, int bytesTotal) {
                seen[1]++;
                seen[2] = bytesRead;
            }
        };
        downloader.setHost("elevation-data.example");
        downloader.setPort(9668);
        File local = new File(dir, "N48E011.hgt.zip");

        assertTrue(downloader.download(local, "srtm/N48E011.hgt.zip"));
        assertArrayEquals(data, Files.readAllBytes(local.toPath()));
        assertEquals(100000, seen[0]);
        // More than one progress call means the file arrived in several chunks, and the last
        // bytesRead equals the full 100000.
        assertTrue(seen[1] > 1);
        assertEquals(100000, seen[2]);
    }

    @Test
    public void aMissingFileFailsWithItsReason() {
        FileServerClient downloader = new FileServerClient("secondary.host.example");
        downloader.setPort(9668);

        assertFalse(downloader.download(new File(dir, "x.hgt.zip"), "/srtm/none.hgt.zip"));
        assertTrue(downloader.getErrorMessage().contains("404"));
        // readFiles answers null, not an empty result, when a file is missing.
        assertNull(downloader.readFiles(new String[]{"/srtm/none.txt"}));
    }
}
