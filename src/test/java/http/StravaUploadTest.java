/*
 * Builds a small FIT activity file with the FIT SDK encoder and uploads it through
 * MultipartRequest with a bearer token the secure host refuses. It expects finish() to throw an
 * IOException whose message starts with the 401 status. The secure hosts are started on port 443
 * before each test and stopped after it.
 */
package http;

import static org.junit.Assert.assertTrue;

import com.garmin.fit.DateTime;
import com.garmin.fit.FileEncoder;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.Fit;
import com.garmin.fit.RecordMesg;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.SecureHosts;

/**
 * Strava's upload through MultipartRequest, which StravaClient uses, against the stand-in reached
 * by the name www.strava.com.
 */
@RunWith(RobolectricTestRunner.class)
public class StravaUploadTest {

    SecureHosts hosts;

    @Before
    public void startServer() throws Exception {
        hosts = new SecureHosts().start(443);
    }

    @After
    public void stopServer() {
        hosts.stop();
    }

    /**
     * Writes a file-id message, then five records one second apart, each 7.5 m further, 1 m higher
     * and 0.0001 degrees further east; positions are semicircles, degrees / 180 × 2^31, so 48.1
     * degrees becomes about 573.86 million.
     */
    public static File fitFile() throws IOException {
        File file = File.createTempFile("ride", ".fit");
        FileEncoder encoder = new FileEncoder(file, Fit.ProtocolVersion.V2_0);
        // The start lies a minute back so all five records fall before now.
        long start = System.currentTimeMillis() - 60000;
        FileIdMesg id = new FileIdMesg();
        id.setType(com.garmin.fit.File.ACTIVITY);
        id.setTimeCreated(new DateTime(new Date(start)));
        encoder.write(id);
        for (int i = 0; i < 5; i++) {
            RecordMesg record = new RecordMesg();
            record.setTimestamp(new DateTime(new Date(start + i * 1000L)));
            record.setPositionLat((int) (48.1 / 180 * 2147483648.0));
            record.setPositionLong((int) ((11.5 + i * 0.0001) / 180 * 2147483648.0));
            record.setDistance(i * 7.5f);
            record.setAltitude(500f + i);
            encoder.write(record);
        }
        // close() completes the file, header and CRC included, so it must come before the upload
        // reads it.
        encoder.close();
        return file;
    }

    @Test
    public void anUploadWithARefusedTokenThrowsWithTheAnswer() throws Exception {
        MultipartRequest upload = new MultipartRequest("Bearer none");
        upload.addFormField("data_type", "fit");
        upload.addFilePart(fitFile());
        try {
            // finish() sends the request; reaching the next line means no error was raised.
            upload.finish();
            throw new AssertionError("no exception");
        }
        catch (IOException e) {
            // The message doubles as the assertion text, so any other answer is shown on failure.
            assertTrue(e.getMessage(), e.getMessage().startsWith("upload: 401"));
        }
    }
}
