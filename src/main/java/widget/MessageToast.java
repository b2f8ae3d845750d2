package widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A long toast with a coloured, rounded background. Built in steps: init, setBackgroundColor,
 * build, show. May be shown from any thread (a service's worker, too): the toast itself is made
 * and shown on the main thread.
 */
public class MessageToast implements Runnable {
    final Context context;
    final String message;
    /**
     * Opaque dark grey unless setBackgroundColor is called before build().
     */
    int backgroundColor = 0xFF333333;
    TextView view;

    public MessageToast(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public final void init() {
        this.view = new TextView(this.context);
        // 8 dp in pixels, rounded: at density 2.625 one unit is 21 px. The sides get two units and
        // top and bottom one.
        int unit = (int) (this.context.getResources().getDisplayMetrics().density * 8.0f + 0.5f);
        this.view.setPadding(unit * 2, unit, unit * 2, unit);
        this.view.setTextSize(17.0f);
        this.view.setTextColor(0xFFFFFFFF);
    }

    public final void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public final void build() {
        // init() must have run first, or view is null.
        this.view.setText(this.message);
        GradientDrawable background = new GradientDrawable();
        background.setColor(this.backgroundColor);
        // The corner radius equals the top padding, which is one unit.
        background.setCornerRadius(this.view.getPaddingTop());
        this.view.setBackground(background);
    }

    public final void show() {
        // The toast is made on the main thread, so run() may happen after show() returns. build()
        // must come before show().
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public final void run() {
        Toast toast = new Toast(this.context);
        // From Android 11, toasts with custom views are not shown while the app is in the
        // background.
        toast.setView(this.view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
