/*
 * Runnable posted by WayPointProgressListener in its mode 0. Mode 0 sets the dialog maximum and
 * resets progress to 0; any other mode sets progress, both in units of ten bytes.
 */
package com.cyratia.activity;

final class WayPointSendProgressRunnable implements Runnable {
	public final int mode;
	final WayPointProgressListener owner;
	final int progress;

	public WayPointSendProgressRunnable(WayPointProgressListener owner, int progress, int mode) {
		this.mode = mode;
        this.owner = owner;
        this.progress = progress;
	}

	public final void run() {
		switch (mode) {
        case 0:
        	owner.progressDialog.setMax(progress);
        	owner.progressDialog.setProgress(0);
            break;
        default:
        	owner.progressDialog.setProgress(progress);
            break;
        }
	}
}
