/*
 * Connects the file server client's download callbacks to the updater's dialog: the reported size
 * becomes the progress bar maximum, and each progress step moves the bar and posts a kilobyte
 * label update.
 */
package app.assets;

import http.FileServerClient;

final class DownloadProgressListener extends FileServerClient
{
    final SoftwareUpdater updater;

    DownloadProgressListener(SoftwareUpdater updater, String host)
    { super(host); this.updater = updater; }

    @Override public final void onProgress(int bytesRead, int bytesTotal)
    {
        updater.progressBar.setProgress(bytesRead);
        updater.handler.post(new ProgressUpdateRunnable(this, bytesRead, 1));
    }

    @Override public final void onSize(int size)
    {
        updater.handler.post(new ProgressUpdateRunnable(this, size, 0));
    }
};
