/*
 * Applies download progress to the updater's widgets when posted through its handler.
 */
package app.assets;

final class ProgressUpdateRunnable implements Runnable
{
    final DownloadProgressListener owner;
    final int value;
    public final int mode;

    public ProgressUpdateRunnable(DownloadProgressListener owner, int value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            // Mode 0 carries the total size: it becomes the bar's maximum and the bar restarts at
            // zero.
            case 0: owner.updater.progressBar.setMax(value); owner.updater.progressBar.setProgress(0); break;
            default:
                {
                    // Other modes show bytes read in whole kilobytes, rounding down, so 5000 bytes
                    // gives 4 kb.
                    int kb = value / 1024;
                    String s = SoftwareUpdater.format("%d kb", kb);
                    owner.updater.sizeText.setText(s);
                }
        }
    }
}
