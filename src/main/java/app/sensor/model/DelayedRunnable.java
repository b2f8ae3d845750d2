package app.sensor.model;

/**
 * The follow-up of a timed message: hides the progress and shows the next message.
 */
final class DelayedRunnable implements Runnable {
    final BaseScanPanel panel;
    final String message;
    final int color;

    DelayedRunnable(BaseScanPanel panel, String message, int color) {
        this.panel = panel;
        this.message = message;
        this.color = color;
    }

    @Override
    public final void run() {
        // The progress is hidden first. color is an ARGB value, e.g. 0xffff0000 for red.
        this.panel.setProgressVisible(false);
        this.panel.showMessage(this.message, this.color);
    }
}
