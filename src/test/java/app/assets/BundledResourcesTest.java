package app.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.chart.model.CustomDialogFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BundledResourcesTest {

    /** DataService's sound path: the asset is copied to files/tmp and shared through FileProvider. */
    @Test
    public void bundledSoundIsCopiedAndSharedAsContentUri() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        File tmpDir = new File(context.getFilesDir(), "tmp");
        // The copy goes into files/tmp, and the expected URI below shows that folder shared under
        // the name tmp, with the package name as the provider authority.
        tmpDir.mkdirs();
        File target = new File(tmpDir, "beep1000.mp3");
        new AssetHelper(context).copyAsset(target, "audio/beep1000.mp3");
        // A length above zero shows that the asset was found and its bytes were written. An empty
        // file would pass an exists check but not this one.
        assertTrue(target.length() > 0);

        Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), target);
        assertEquals("content://com.cyratia.stracks/tmp/beep1000.mp3", uri.toString());
    }

    /** The build date shown on the landing page is read as seconds from buildtime.txt. */
    @Test
    public void buildInfoAssetsHoldRevisionAndSeconds() {
        AssetHelper assets = new AssetHelper(RuntimeEnvironment.getApplication());
        assertTrue(assets.readAssetText("revision.txt").length() > 0);
        long seconds = Long.parseLong(assets.readAssetText("buildtime.txt"));
        // The value must be seconds, not milliseconds: any current time in milliseconds is above
        // 10^12, far outside this range.
        assertTrue(seconds > 1_000_000_000L && seconds < 10_000_000_000L);
    }

    /** The ids the code writes as numbers find views of the classes the code casts them to. */
    @Test
    public void numericIdsFindTheViewsTheCodeCasts() {
        // A plain activity set up through its lifecycle is enough to host the inflated dialog
        // layouts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // TrackListActivity.showTrackDetails: the text sits inside the scroll view.
        View details = new CustomDialogFragment(activity, "t").inflateContent(2131361822);
        // The casts are part of the check. An id that names a view of another class fails with
        // ClassCastException, and an id that matches no view gives null.
        ScrollView scrollView = (ScrollView) details.findViewById(2131231102);
        assertNotNull((TextView) scrollView.findViewById(2131231184));

        // TrackListActivity.showEditTrackDialog
        View edit = new CustomDialogFragment(activity, "t").inflateContent(2131361823);
        assertNotNull((EditText) edit.findViewById(2131230984));
        assertNotNull((ImageButton) edit.findViewById(2131230983));
        assertNotNull((EditText) edit.findViewById(2131231039));

        // ActionClickHandler, the accounts dialog: the live box through the dialog's own lookup.
        CustomDialogFragment accounts = new CustomDialogFragment(activity, "t");
        View content = accounts.inflateContent(2131361801);
        assertNotNull(accounts.findCheckBox(2131230852));
        assertNotNull((Button) content.findViewById(2131230816));
    }
}
