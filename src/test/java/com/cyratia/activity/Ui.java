package com.cyratia.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What a user does on the screens in the tests: find a view by its text, touch, tap, wait. */
public final class Ui {
    /** Runs the main looper until the condition holds, while the app's worker threads go on. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 150 rounds of 100 ms, about 15 s in all. The sleep gives worker threads time to
        // run before the main looper handles what they posted.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // Checked once more after the loop, so a condition that turns true in the last round still
        // passes.
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    public static View dialog() {
        // Pending main-thread work runs first, so a dialog opened by the last click is the latest
        // one.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    public static <T extends View> T find(View view, Class<T> type, String text) {
        // Pre-order search, so the view itself wins over its children. A null text matches any
        // view of the type; otherwise the trimmed text must equal it exactly.
        if (type.isInstance(view) && (text == null || (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)))) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the dialog's button or list row with this text. */
    public static void choose(String text) {
        View root = dialog();
        ListView list = find(root, ListView.class, null);
        // List rows are tried before buttons. A row matches on the String.valueOf of its adapter
        // item.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).equals(text)) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // With no matching row or view, find returns null and this call throws.
        find(root, TextView.class, text).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }
}
