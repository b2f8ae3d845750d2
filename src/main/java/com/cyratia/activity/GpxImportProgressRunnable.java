/*
 * Applies import progress on the UI thread. Mode 0 shows the listener's current point count; any
 * other mode sets the bar to the expected total, filling it.
 */
package com.cyratia.activity;

final class GpxImportProgressRunnable implements Runnable {
    public final int mode;
    final GpxImportListener owner;

    public GpxImportProgressRunnable(GpxImportListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                owner.progressBar.setProgress(owner.pointCount);
                break;
            default:
                owner.progressBar.setProgress(owner.total);
                break;
        }
    }
}
