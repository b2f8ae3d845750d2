package app.assets;

import app.chart.model.CustomDialogFragment;

/**
 * Shows the dialog when the handler runs it (CustomDialogFragment.dismissDialog shows it).
 */
final class ShowDialogRunnable implements Runnable
{
    /**
     * Kept so the runnable can be posted to a handler and run later.
     */
    final CustomDialogFragment dialog;
    ShowDialogRunnable(CustomDialogFragment dialog) { this.dialog = dialog; }

    @Override
    public final void run() { dialog.dismissDialog(); }
}
