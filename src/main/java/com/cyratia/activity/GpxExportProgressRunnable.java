package com.cyratia.activity;

/**
 * Export dialog update: mode 0 shows the current point count, any other mode fills the bar to
 * progressMax.
 */
final class GpxExportProgressRunnable implements Runnable {
	public final int mode;
	final GpxExportListener owner;

	public GpxExportProgressRunnable(GpxExportListener owner, int mode) {
		this.mode = mode;
        this.owner = owner;
	}

	/**
	 * Runs on the UI thread and reads pointCount when it runs, which may already be past the count
	 * at posting.
	 */
	public final void run() {
		switch (mode) {
        case 0:
        	owner.progressDialog.setProgress(owner.pointCount);
            break;
        default:
        	owner.progressDialog.setProgress(owner.progressMax);
            break;
        }
	}
}
