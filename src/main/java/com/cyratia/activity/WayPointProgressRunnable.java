/*
 * Runnable run on the waypoint activity's handler. Mode 0 sets the dialog maximum and resets
 * progress to 0; any other mode sets progress to value, both in units of ten bytes.
 */
package com.cyratia.activity;

final class WayPointProgressRunnable implements Runnable {
	public final int mode;
	final WayPointProgressListener owner;
	final int value;

	public WayPointProgressRunnable(WayPointProgressListener owner, int value, int mode) {
		this.mode = mode;
        this.owner = owner;
        this.value = value;
	}

	public final void run() {
		switch (mode) {
        case 0:
        	owner.progressDialog.setMax(value);
	        owner.progressDialog.setProgress(0);
            break;
        default:
        	owner.progressDialog.setProgress(value);
            break;
        }
	}
}
