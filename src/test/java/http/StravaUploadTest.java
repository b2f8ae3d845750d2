package http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
 * Strava's token exchange and upload through the clients StravaClient uses (HttpRequestClient,
 * MultipartRequest), against the stand-in reached by the name www.strava.com.
 */
@RunWith(RobolectricTestRunner.class)
public class StravaUploadTest {

    static final String TOKEN = "api/v3/oauth/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=";

    SecureHosts hosts;

    @Before
    public void startServer() throws Exception {
        hosts = new SecureHosts().start(443);
    }

    @After
    public void stopServer() {
        hosts.stop();
    }

    static HttpRequestClient tokenClient() {
        HttpRequestClient client = new HttpRequestClient();
        client.useStravaHost();
        client.useHttpsPort();
        client.useHttps();
        client.usePost();
        return client;
    }

    static String field(String json, String name) {
        int i = json.indexOf("\"" + name + "\":\"") + name.length() + 4;
        return json.substring(i, json.indexOf('"', i));
    }

    public static File fitFile() throws IOException {
        File file = File.createTempFile("ride", ".fit");
        FileEncoder encoder = new FileEncoder(file, Fit.ProtocolVersion.V2_0);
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
        encoder.close();
        return file;
    }

    @Test
    public void exchangesACodeRefreshesAndUploadsAFitFile() throws Exception {
        HttpResult granted = tokenClient().execute(TOKEN + "authorization_code&code=4c0de");
        HttpResult refreshed = tokenClient().execute(TOKEN + "refresh_token&refresh_token=" + field(granted.getText(), "refresh_token"));
        String accessToken = field(refreshed.getText(), "access_token");

        MultipartRequest upload = new MultipartRequest("Bearer " + accessToken);
        upload.addFormField("name", "Morning Ride");
        upload.addFormField("data_type", "fit");
        upload.addFilePart(fitFile());
        String answer = upload.finish();

        assertFalse(granted.isFailed());
        assertNotEquals(field(granted.getText(), "access_token"), accessToken);
        assertTrue(answer, answer.startsWith("{\"id\":") && answer.contains("\"error\":null"));
        assertEquals(1, hosts.strava.getActivityCount());
    }

    @Test
    public void anUploadWithARefusedTokenThrowsWithTheAnswer() throws Exception {
        MultipartRequest upload = new MultipartRequest("Bearer none");
        upload.addFormField("data_type", "fit");
        upload.addFilePart(fitFile());
        try {
            upload.finish();
            throw new AssertionError("no exception");
        }
        catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("upload: 401"));
        }
    }
}
