/*
 * Base class for an OK/Cancel confirmation built on CustomDialogFragment. Subclasses implement
 * onConfirm, which the OK button (third slot, index 0) calls; the listener on Cancel (first slot,
 * index 1) does nothing.
 */
package app.chart.model;

import android.app.Activity;
import android.text.Html;

abstract public class ConfirmDialog {
    CustomDialogFragment dialog;

    public ConfirmDialog(Activity activity, String title, String message) {
        dialog = new CustomDialogFragment(activity, title);
        // Converting the HTML and calling toString keeps only the text, dropping tags and styling
        // spans.
        this.dialog.message = Html.fromHtml(message, 0).toString();
        dialog.setThirdButton("OK", new ButtonClickListener(this, 0));
        dialog.setFirstButton("Cancel", new ButtonClickListener(this, 1));
    }

    public abstract void onConfirm();

    /**
     * Shows the confirmation dialog.
     */
    public final void show() {
        dialog.showDialog(false);
    }
}
