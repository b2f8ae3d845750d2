package app.assets;

import app.chart.model.CustomDialogFragment;

/**
 * Shows the dialog when the handler runs it, despite the name.
 */
final class DelayedAction implements Runnable
{
    final CustomDialogFragment dialog;
    DelayedAction(CustomDialogFragment dialog) { this.dialog = dialog; }

    @Override
    public final void run() { dialog.dismissDialog(); }
}
