/*
 * Background task that downloads each listed track into the track folder under its name plus
 * ".trk", using the download method chosen by action. Before each file it posts a numbered status
 * to the dialog. Afterwards it dismisses the dialog and refreshes the list.
 */
package com.cyratia.activity;

import app.chart.model.ProgressDialog;
import task.BackgroundTask;

import java.io.File;
import java.util.ArrayList;

final class TrackReceiveTask extends BackgroundTask {
	
	final TrackListActivity activity;
	final ArrayList files;
	final ProgressDialog progressDialog;
	final String action;

	TrackReceiveTask(TrackListActivity activity, ArrayList files, ProgressDialog progressBar, String action) {
        this.activity = activity;
		this.files = files;
		this.progressDialog = progressBar;
		this.action = action;
	}

	public final void doInBackground() {
		int count = this.files.size();
		int index = 0;
		for (int i = 0; i < this.files.size(); i++) {
			index++;
			File file = (File) this.files.get(i);
			String message = activity.trackDisplayName(file);
			File newFile = new File(this.activity.trackFolder, file.getName() + ".trk");
			activity.logMessage("track_receive: file = " + message);
            // index runs from 1, so the status shows the file's position among count files.
            activity.uiHandler.post(new TrackStatusRunnable(this, message, count, index));
			if (action.equals("sTracks")) {
				activity.downloadStracksFile(newFile, message, progressDialog);
			} else if (action.equals("Strava")) {
				activity.downloadStravaTrack(newFile, message);
			}
			// Any other action downloads nothing but still waits 2 seconds per file.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
		}
        
		activity.dismissProgress(progressDialog);
		activity.refreshList(0, false);
	}
}
