/*
 * Exercises the account dialog reached from the main menu's row 8 in two ways. The first test
 * registers an account on a local tracks server under a SHA-256 hex hash. It then tries a wrong
 * password and the right one through the login dialog, polling the screen text and the saved user
 * preference because the login runs on a worker thread. The second feeds an oauth redirect to the
 * running activity as a new intent. It then checks the stored tokens, the athlete shown in the
 * dialog and the extra header button in the track list.
 */
package com.cyratia.stracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.cyratia.activity.TrackListActivity;
import com.cyratia.activity.Ui;

import java.io.File;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.server.SecureHosts;
import stub.server.TracksServer;

/** The Accounts entry of the main menu: the sTracks login against the stand-in server, the Strava login. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Opens the menu popup, clicks its row at index 8 and returns whichever dialog opened last, so
     * the index must follow the menu's order.
     */
    static Dialog openAccounts(sTracksActivity activity) {
        activity.findViewById(R.id.layout_main_light_menu_imageButton).performClick();
        MainScreenTest.clickRow((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 8);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Types "Rider" and the given password into the login dialog and presses Login without waiting
     * for an answer, so callers poll afterwards; the user later stored is expected as lowercase
     * "rider".
     */
    static void login(sTracksActivity activity, String password) {
        openAccounts(activity).findViewById(R.id.button_login1).performClick();
        // Lets the login dialog open before it is looked up as the latest dialog.
        ShadowLooper.idleMainLooper();
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.entry1)).setText("Rider");
        ((EditText) login.findViewById(R.id.entry2)).setText(password);
        MainScreenTest.click(login.getWindow().getDecorView(), "Login");
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        TracksServer server = new TracksServer(new File(RuntimeEnvironment.getApplication().getCacheDir(), "server")).start(9667, 8888);
        try {
            // BigInteger with signum 1 keeps the digest positive and %064x zero-pads it, so a
            // digest with leading zero bytes still gives all 64 hex digits.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest("secretSALT_PLACEHOLDER".getBytes());
            server.addAccount("rider", String.format("%064x", new java.math.BigInteger(1, hash)), "rider@example.org");
            sTracksActivity activity = MainScreenTest.start();
            // A static flag: it is reset in finally so it does not carry over into later tests.
            sTracksRoot.proFeatures = true;   // the sTracks account is a full-version feature

            SharedPreferences prefs = activity.getSharedPreferences("sTracksPrefsFile", 0);
            login(activity, "wrong");
            // the login runs on a worker thread; the server's answer shows in the title
            Ui.await(() -> MainScreenTest.texts(activity.getWindow().getDecorView()).contains("wrong password"));
            assertEquals("", prefs.getString("user", ""));
            // Closes the refused login's dialog before the second attempt opens a new one.
            ShadowDialog.getLatestDialog().dismiss();
            login(activity, "secret");
            Ui.await(() -> prefs.getString("user", "").equals("rider"));
            openAccounts(activity);
            // The expected text lists the label, the user and the Logout button, separated by |.
            assertTrue(MainScreenTest.latestDialog("rider").contains("logged in as|rider|Logout"));
        } finally {
            sTracksRoot.proFeatures = false;
            server.stop();
        }
    }

    @Test
    public void theStravaRedirectStoresTheTokensAndShowsTheAthleteAndTheStravaTab() throws Exception {
        // Stopped in finally so port 443 is free again for other tests.
        SecureHosts hosts = new SecureHosts().start(443);
        try {
            ActivityController<sTracksActivity> controller = Robolectric.buildActivity(sTracksActivity.class);
            sTracksActivity activity = MainScreenTest.start(controller);
            openAccounts(activity).findViewById(R.id.button_login2).performClick();
            // The login button only launches an https URL; the test does not follow it but
            // delivers the redirect directly.
            assertEquals("https", shadowOf(activity).getNextStartedActivity().getData().getScheme());
            // newIntent hands the redirect to the already running activity rather than to a new
            // one.
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("oauth://stracks/strava?state=mystate&code=4c0de&scope=read,activity:write")));

            assertTrue(MainScreenTest.latestDialog("Stand In").contains("logged in as|Stand In|"));
            SharedPreferences prefs = activity.getSharedPreferences("sTracksPrefsFile", 0);
            assertEquals("access-1 refresh-1", prefs.getString("strava_access_token", "") + " " + prefs.getString("strava_refresh_token", ""));
            ShadowDialog.getLatestDialog().dismiss();
            activity.findViewById(R.id.layout_main_light_menu_imageButton).performClick();
            // Row 3 opens the track list; its intent is then used to build that activity, whose
            // third header button must show once the Strava login is stored.
            MainScreenTest.clickRow((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 3);
            Intent tracks = shadowOf(activity).getNextStartedActivity();
            assertTrue(Robolectric.buildActivity(TrackListActivity.class, tracks).setup().get().findViewById(R.id.header_button3).isShown());
        } finally {
            hosts.stop();
        }
    }
}
