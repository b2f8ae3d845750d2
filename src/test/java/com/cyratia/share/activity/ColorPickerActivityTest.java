/*
 * Drives ColorPickerActivity under Robolectric from launch to result. It opens the picker with a
 * title, an initial black colour, a caller parameter and three predefined swatches, and clicks the
 * second swatch. It then touches OK and checks four things: the activity finishes with RESULT_OK,
 * both returned colours equal the clicked swatch, and the caller's parameter comes back unchanged.
 */
package com.cyratia.share.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerActivityTest {

    @Test
    public void pickedSwatchIsReturnedWithTheCallersParameter() {
        // The extras LayoutLongClickListener gives the picker.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra("title", "Track colour")
                .putExtra("color", 0xff000000)
                .putExtra("param1", 7)
                .putIntegerArrayListExtra("predefined", new ArrayList<>(Arrays.asList(0xffff0000, 0xff00ff00, 0xff0000ff)));
        intent.setClassName("com.cyratia.stracks", ColorPickerActivity.class.getName());
        ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, intent).setup().get();

        // The picker refreshes itself once laid out, before the user picks.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ((ViewGroup) picker.colorScroll.getChildAt(0)).getChildAt(1).performClick();
        long now = SystemClock.uptimeMillis();
        // Only a bare ACTION_DOWN at (1,1) is dispatched instead of performClick, so the result
        // must come from the button's touch handling; the idle after it runs whatever that
        // handling posts.
        picker.okButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Both color1 and color2 must equal the picked swatch, not the black passed in as "color".
        assertEquals(0xff00ff00, result.getIntExtra("color1", 0));
        assertEquals(0xff00ff00, result.getIntExtra("color2", 0));
        assertEquals(7, result.getIntExtra("param1", 0));
        assertEquals(true, picker.isFinishing());
    }
}
