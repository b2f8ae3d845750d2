/*
 * Runnable posted by TrackReceiveTask that titles its dialog with the track name, prefixed by
 * index and count when more than one file is received, and resets progress to 0.
 */
package com.cyratia.activity;

final class TrackStatusRunnable implements Runnable {
	
	final TrackReceiveTask receiver;
	final String text;
	final int count;
	final int index;

	TrackStatusRunnable(TrackReceiveTask receiver, String message, int count, int index) {
        this.receiver = receiver;
		this.text = message;
		this.count = count;
		this.index = index;
	}

	public final void run() {
		String title = text;
		if (count > 1) {
			title = TrackListActivity.formatString("%d/%d   %s", new Object[] { this.index, this.count, this.text });
		}
		receiver.progressDialog.setMessage(title);
		receiver.progressDialog.setProgress(0);
	}
}
