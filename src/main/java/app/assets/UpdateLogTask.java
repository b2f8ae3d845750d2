/*
 * Posts one device and version line to update.log in the given remote folder on the updater's
 * host.
 */
package app.assets;

import task.BackgroundTask;
import http.FileServerClient;

final class UpdateLogTask extends BackgroundTask {
    final SoftwareUpdater updater;
    final String logLine, logDir;

    UpdateLogTask(SoftwareUpdater updater, String logLine, String logDir)
    { this.updater = updater; this.logLine = logLine; this.logDir = logDir; }

    @Override
    public final void doWork() {
        // The host is read when doWork runs, not when the task is created.
        FileServerClient downloader = new FileServerClient(updater.updateHost);
        downloader.postLog(logLine, logDir+"/update.log");
    }
}
