package app.chart.model;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog built on CustomDialogFragment: a message line, a bar and a "progress / max"
 * line. Style 0 is an indeterminate bar without the count line, style 1 a bar with counts. The
 * setters, show and dismiss may be called from worker threads; the views are changed on the UI
 * thread.
 */
public class ProgressDialog extends CustomDialogFragment {
    final TextView messageView;
    final ProgressBar progressBar;
    final TextView progressView;
    int progressStyle = 0;
    int max = 100;
    int progress = 0;
    String progressFormat = "%d / %d";
    String progressText;
    CharSequence messageText;

    public ProgressDialog() {
        // No views are built here; only the Activity constructor builds them.
        this.messageView = null;
        this.progressBar = null;
        this.progressView = null;
    }

    public ProgressDialog(Activity activity) {
        super(activity);
        this.messageView = createTextView();
        this.messageView.setTextSize(18.0f);
        // Hidden until a message is set; updateViews shows it then.
        this.messageView.setVisibility(View.GONE);
        this.progressBar = createProgressBar();
        this.progressView = createTextView();
        this.progressView.setTextSize(16.0f);
        addContentView(this.messageView);
        addContentView(this.progressBar);
        addContentView(this.progressView);
        setPaddingDp(12, 8, 12, 8);
        // Fills the views from the defaults: an indeterminate bar and no count line.
        postUpdate();
    }

    public final void setStyle(int style) {
        this.progressStyle = style;
        postUpdate();
    }

    public final void setProgressStyle(int style) {
        setStyle(style);
    }

    public final void setBarStyle(int style) {
        setStyle(style);
    }

    public final void setTitleText(String title) {
        setTitle(title);
    }

    public final void setTextColor(int color) {
        this.titleColor = color;
        this.messageView.setTextColor(color);
        this.progressView.setTextColor(color);
    }

    public final void setIcon(Drawable icon) {
        this.messageView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        this.messageView.setCompoundDrawablePadding(dpToPx(8.0f));
    }

    public final void setDialogColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * The cancel button goes in the first slot, as in ConfirmDialog.
     */
    public final void setCancelButton(String text, DialogInterface.OnClickListener listener) {
        setFirstButton(text, listener);
    }

    public final void setBarColor(int color) {
        this.progressBar.setProgressTintList(ColorStateList.valueOf(color));
    }

    /**
     * The message is shown in the dialog's own line, so it can change while the dialog is open.
     */
    @Override
    public final void setMessage(CharSequence message) {
        // The message is stored first and applied by updateViews on the UI thread, so a worker
        // thread can call this.
        this.messageText = message;
        postUpdate();
    }

    public final void setLabel(String label) {
        setMessage(label);
    }

    public final void setStatusText(String text) {
        setMessage(text);
    }

    public final void setMax(int max) {
        this.max = max;
        postUpdate();
    }

    public final void setMaximum(int max) {
        setMax(max);
    }

    /**
     * The tile download calls the tile count of a zoom level its zoom.
     */
    public final void setZoom(int max) {
        setMax(max);
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        // A new value drops any text from setProgressText, so the formatted counts show again.
        this.progressText = null;
        postUpdate();
    }

    public final void setValue(int progress) {
        setProgress(progress);
    }

    public final void setProgressValue(int progress) {
        setProgress(progress);
    }

    /**
     * The tile download calls the tiles done so far its offset.
     */
    public final void setOffset(int progress) {
        setProgress(progress);
    }

    /**
     * One step on, as one finished unit of work (one tile, one file) reports it.
     */
    public final void finishProgress() {
        // For example, after setMax(40), forty calls from 0 fill the bar.
        setProgress(this.progress + 1);
    }

    /**
     * The count line is String.format(format, progress, max), e.g. "%d / %d" or "%3d %%".
     */
    public final void setProgressFormat(String format) {
        this.progressFormat = format;
        postUpdate();
    }

    public final void setLabelFormat(String format) {
        setProgressFormat(format);
    }

    /**
     * Shown in the count line instead of the formatted counts until the next setProgress.
     */
    public final void setProgressText(String text) {
        this.progressText = text;
        postUpdate();
    }

    /**
     * True while the dialog is open; a worker waits for it to open and stops once it is closed.
     */
    public final boolean isCanceled() {
        return isShowing2();
    }

    public final void show() {
        // Posted to the UI thread so that show can be called from a worker thread.
        this.activity.runOnUiThread(new ProgressDialogAction(this, 0));
    }

    public final void display() {
        show();
    }

    public final void showProgress() {
        show();
    }

    /**
     * Its caller calls it to make the progress bar visible.
     */
    public final void closeDialog() {
        show();
    }

    @Override
    public final void dismiss() {
        // Posted to the UI thread like show; dismissNow does the actual closing.
        this.activity.runOnUiThread(new ProgressDialogAction(this, 1));
    }

    /**
     * Its caller calls it when the work starts, to put the dialog up.
     */
    public final void refresh() {
        show();
    }

    /**
     * Brings the views up to date with the current values, on the UI thread.
     */
    final void postUpdate() {
        this.activity.runOnUiThread(new ProgressDialogAction(this, 2));
    }

    final void dismissNow() {
        // Calls super because this class's dismiss() only posts an action.
        super.dismiss();
    }

    final void updateViews() {
        this.messageView.setText(this.messageText);
        this.messageView.setVisibility(this.messageText == null ? View.GONE : View.VISIBLE);
        // Style 0 makes the bar indeterminate, and an indeterminate bar does not show max or
        // progress.
        this.progressBar.setIndeterminate(this.progressStyle == 0);
        this.progressBar.setMax(this.max);
        this.progressBar.setProgress(this.progress);
        if (this.progressText != null) {
            this.progressView.setText(this.progressText);
        } else {
            // The format receives two ints. For example, progress 7 and max 20 give "7 / 20" with
            // the default format.
            this.progressView.setText(String.format(this.progressFormat, this.progress, this.max));
        }
        this.progressView.setVisibility(this.progressStyle == 0 ? View.GONE : View.VISIBLE);
    }
}
