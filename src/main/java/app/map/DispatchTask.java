/*
 * Runs a stored target chosen by an integer kind. Kinds 0 and 1 both run the target as a Runnable.
 * Any other kind finishes it as a progress dialog.
 */
package app.map;

import app.chart.model.ProgressDialog;

@SuppressWarnings("unused")
final class DispatchTask implements Runnable {
    public final int kind;
    final Object target;
    public DispatchTask(Object runnableTarget, int runnableKind) {
        kind = runnableKind;
        target = runnableTarget;
    }
    @Override
    public final void run() {
        //noinspection SwitchIntDef
        switch (kind) {
            case 0: {
                ((Runnable)target).run();
                break;
            }
            case 1: {
                ((Runnable)target).run();
                break;
            }
            // Here the target must be a ProgressDialog, or the cast throws ClassCastException.
            default: {
                ((ProgressDialog)target).finishProgress();
                break;
            }
        }
    }
}
