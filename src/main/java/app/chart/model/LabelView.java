package app.chart.model;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Short message laid over the activity's window, like a toast: show() puts it near the bottom of
 * the screen and takes it away again after a few seconds, from any thread.
 */
public class LabelView extends TextView implements Runnable {
    /**
     * How long the label stays after the last show or hideView, in ms.
     */
    static final int DURATION_MS = 3500;
    final Activity activity;
    /**
     * An ARGB value; alpha 0xE0 leaves the background slightly see-through.
     */
    int color = 0xE0303030;
    boolean prepared = false;

    public LabelView(Activity activity, String text) {
        super(activity);
        this.activity = activity;
        setText(text);
    }

    public final void prepare() {
        float density = getResources().getDisplayMetrics().density;
        // 8 dp rounded to pixels. For example, density 2.75 gives 22 px.
        int unit = (int) (density * 8.0f + 0.5f);
        setPadding(unit * 2, unit, unit * 2, unit);
        setTextSize(17.0f);
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(this.color);
        background.setCornerRadius(unit);
        setBackground(background);
        this.prepared = true;
    }

    public final void setColor(int color) {
        this.color = color;
        if (this.prepared) {
            // Rebuilds the background so that a new color shows on a label that is already
            // prepared.
            prepare();
        }
    }

    /** True when the caller is off the UI thread and the action has been handed on to it. */
    final boolean handOn(Runnable action) {
        // On the main thread the caller carries on itself; from any other thread, runOnUiThread
        // posts the action.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return false;
        }
        this.activity.runOnUiThread(action);
        return true;
    }

    public final void show() {
        if (handOn(this::show)) {
            return;
        }
        if (!this.prepared) {
            prepare();
        }
        // The label is added to the decor view only once, so a repeated show only restarts the
        // timer.
        if (getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            params.bottomMargin = (int) (getResources().getDisplayMetrics().density * 64.0f + 0.5f);
            ((ViewGroup) this.activity.getWindow().getDecorView()).addView(this, params);
        }
        setVisibility(VISIBLE);
        // Drops a pending removal so that the full time counts from this call.
        removeCallbacks(this);
        postDelayed(this, DURATION_MS);
    }

    public final void showView() {
        if (handOn(this::showView)) {
            return;
        }
        setVisibility(VISIBLE);
    }

    /** Lets the label go once its time is up (showTitle posts this right after show()). */
    public final void hideView() {
        if (handOn(this::hideView)) {
            return;
        }
        removeCallbacks(this);
        postDelayed(this, DURATION_MS);
    }

    public final void runFirstAction() {
        hideView();
    }

    public final void runSecondAction() {
        show();
    }

    /**
     * Takes the label off the window once its time is up.
     */
    @Override
    public final void run() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // The label is removed rather than hidden, so the next show adds it again.
            parent.removeView(this);
        }
    }
}
