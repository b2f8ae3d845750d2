/*
 * Starts the main activity with all its requested runtime permissions granted and checks the
 * change from the landing screen to the main screen. It looks before and after the main looper is
 * advanced past the deferred start. Five seconds of idling leave room beyond the start's delay.
 */
package com.cyratia.stracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class sTracksActivityTest {
    @Test
    public void startsFromTheLandingScreenToTheMainScreen() {
        // Granted before the activity is built, so the permissions already hold during its
        // creation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission.POST_NOTIFICATIONS",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        sTracksActivity activity = Robolectric.buildActivity(sTracksActivity.class).setup().get();
        // Right after setup only the landing screen is up; nothing below holds until the looper is
        // advanced.
        assertTrue(activity.findViewById(R.id.landing_page).isShown());

        // the deferred start (1.8 s) builds the main screen and hides the landing screen
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(activity.layoutReady);
        assertFalse(activity.findViewById(R.id.landing_page).isShown());
        assertTrue(activity.pager.isShown());
        assertTrue(activity.findViewById(R.id.layout_main_config_button_1).isShown());
        // the middle button's default action (buttonActions[1])
        assertEquals("MENU", activity.configButton2.getText().toString());
    }
}
