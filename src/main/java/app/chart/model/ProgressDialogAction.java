package app.chart.model;

/**
 * UI-thread step for a ProgressDialog: kind 0 shows it, 1 dismisses it, others update its views.
 */
final class ProgressDialogAction implements Runnable {
    final ProgressDialog owner;
    public final int kind;
    ProgressDialogAction(ProgressDialog owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                owner.showDialog(false);
                break;
            case 1:
                owner.dismissNow();
                break;
            // Every kind other than 0 and 1 lands here, so a new action needs its own case above.
            default:
                owner.updateViews();
                break;
        }
    }
}
