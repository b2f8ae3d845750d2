/*
 * Writes a radar status line, built as "Radar  " + title + " -- " + message, into a progress
 * dialog's status text when run.
 */
package app.map;

import app.chart.model.ProgressDialog;

@SuppressWarnings("NullableProblems")
final class LogRunnable implements Runnable {
    final String title;
    final String message;
    final ProgressDialog target;
    LogRunnable(ProgressDialog target, String title, String message) {
      this.target = target;
      this.title = title;
      this.message = message;
    }
    @Override
    public final void run() {
        target.setStatusText("Radar  " + title + " -- " + message);
    }
}
