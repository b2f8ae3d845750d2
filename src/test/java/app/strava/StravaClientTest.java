/*
 * Drives StravaClient against the stub secure hosts on port 443: exchanging an auth code,
 * refreshing, uploading a FIT file, polling the upload status, listing activities and loading
 * stats. New tokens reach the test only through onTokensChanged, which puts each access token on a
 * queue. The test polls that queue with a 10 s limit, so it does not depend on which thread
 * delivers the token.
 */
package app.strava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import http.StravaUploadTest;
import stub.server.SecureHosts;

@RunWith(RobolectricTestRunner.class)
public class StravaClientTest {

    SecureHosts hosts;
    final LinkedBlockingQueue<String> tokens = new LinkedBlockingQueue<>();
    final StravaClient client = new StravaClient() {
        @Override
        public void onMessage(String msg) {
        }

        @Override
        public void onTokensChanged(String accessToken, String refreshToken, long expiresAt) {
            tokens.add(accessToken);
        }
    };

    @Before
    public void startServer() throws Exception {
        hosts = new SecureHosts().start(443);
    }

    @After
    public void stopServer() {
        hosts.stop();
    }

    @Test
    public void exchangesACodeRefreshesUploadsPollsAndListsTheActivity() throws Exception {
        client.setAuthCode("4c0de");
        String granted = tokens.poll(10, TimeUnit.SECONDS);
        // With the expiry set to 0, the refresh below is expected to hand out a new token,
        // access-2.
        client.setExpiresAt(0);
        client.refreshToken();
        String refreshed = tokens.poll(10, TimeUnit.SECONDS);

        client.upload("Morning Ride", StravaUploadTest.fitFile(), "fit", "");
        String upload = client.getResponse();
        // The upload id is the text from index 6 up to the first comma of the reply. A reply
        // without a comma makes indexOf return -1, and substring then throws.
        String uploadId = upload.substring(6, upload.indexOf(','));
        client.requestUploadStatus(uploadId);
        String status = client.getResponse();
        ArrayList activities = client.getActivities(1);

        assertEquals("access-1", granted);
        assertEquals("access-2", refreshed);
        assertTrue(status, status.contains("\"status\":\"Your activity is ready.\",\"activity_id\":1001"));
        assertEquals(1, activities.size());
        assertTrue((String) activities.get(0), ((String) activities.get(0)).endsWith("0.0 km  0:00 h     4 m  27.0 km/h manual=false id=1001"));
    }

    @Test
    public void statsTakeStravasDecimalDistanceAndElevation() throws Exception {
        client.refreshAndExecute("4c0de", null, null);
        client.upload("Morning Ride", StravaUploadTest.fitFile(), "fit", "");

        client.loadStats();

        assertEquals(1, client.getActivityCount());
        // The totals come back as whole numbers, 30 and 4, although the stub gives distance and
        // elevation as decimals.
        assertEquals(30, client.getTotalDistance());
        assertEquals(4, client.getTotalElevation());
    }
}
