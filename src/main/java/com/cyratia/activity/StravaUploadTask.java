/*
 * Background task that exports a track to a temporary file, uploads it through the activity's
 * Strava client, then polls the upload status while posting dialog updates to the UI handler. An
 * upload id of "0" marks any failure and ends the task after dismissing the dialog. Success ends
 * with a list refresh, a dialog dismissal and, if finishOnDone is set, finishing the activity.
 */
package com.cyratia.activity;

import app.chart.model.ProgressDialog;
import task.BackgroundTask;

import java.io.File;

final class StravaUploadTask extends BackgroundTask {
	
	final TrackListActivity activity;
	final String format;
	final File file;
	final ProgressDialog progressDialog;
	final String title;
	final String description;
	final boolean finishOnDone;

	StravaUploadTask(TrackListActivity activity, String format, File file, ProgressDialog progressBar, String title, String description, boolean finish) {
        this.activity = activity;
		this.format = format;
		this.file = file;
		this.progressDialog = progressBar;
		this.title = title;
		this.description = description;
        this.finishOnDone = finish;
	}

    @Override
	public final void doInBackground() {
		
		File uploadFile;
		// Export runs before the format check; any format other than "fit" writes strava.gpx.
		if (format.equals("fit")) {
			uploadFile = new File(activity.tmpFolder, "strava.fit");
			activity.exportFit(file, uploadFile, progressDialog, "Strava Upload Status ...");
		} else {
			uploadFile = new File(activity.tmpFolder, "strava.gpx");
			activity.exportGpx(file, uploadFile, progressDialog, "Strava Upload Status ...");
		}

		String uploadId;
		if (!format.equals("gpx") && !format.equals("fit")) {
			activity.showMessage("Strava Upload", "Unsupported Format: " + format);
			uploadId = "0";
		} else if (activity.checkStravaLogin(true)) {
			activity.stravaClient.upload(title, uploadFile, format, description);
			String response = activity.stravaClient.getResponse();
			if (response == null) {
				activity.showMessage("Strava Error", activity.stravaClient.getError());
				uploadId = "0";
			} else {
				// The value after a key runs to the next comma, with quotes removed and then
				// trimmed: "id": 123, gives 123.
				int pos = response.indexOf("\"id\":");
				if (pos != -1) {
					pos += 5;
					uploadId = response.substring(pos, response.indexOf(",", pos)).replace("\"", "").trim();
				} else {
					uploadId = "0";
				}
				pos = response.indexOf("\"error\":");
				String error;
				if (pos != -1) {
					pos += 8;
					error = response.substring(pos, response.indexOf(",", pos)).replace("\"", "").trim();
				} else {
					error = "";
				}
				pos = response.indexOf("\"status\":");
				if (pos != -1) {
					pos += 9;
					response.substring(pos, response.indexOf(",", pos)).replace("\"", "");
				}
				// Only an error value that reads null keeps the id. Any other value, or a missing
				// error key, shows the raw response and marks failure.
				if (!error.equals("null")) {
					activity.showMessage(title, response);
					uploadId = "0";
				}
			}
		} else {
			uploadId = "0";
		}

		if (uploadId.equals("0")) {
			activity.dismissProgress(progressDialog);
			activity.showToast("Strava: Upload failed.");
			return;
		}
		
		// Posted before polling so the dialog shows percent and starts at 10.
		activity.uiHandler.post(new UploadStatusRunnable(this, 0));

		// poll the upload status until Strava reports the activity as ready
		int value = 10;
		// value climbs 10, 20 ... 100 unless the activity is ready, so at most ten status requests
		// are made, each followed by a 1 second pause.
		while (value <= 100) {
			activity.stravaClient.requestUploadStatus(uploadId);
			String response = activity.stravaClient.getResponse();
			String progress;
			String status;
			if (response == null) {
				progress = activity.stravaClient.getError();
				status = "";
			} else {
				int pos = response.indexOf("\"id\":");
				if (pos != -1) {
					pos += 5;
					response.substring(pos, response.indexOf(",", pos)).replace("\"", "");
				}
				pos = response.indexOf("\"error\":");
				if (pos != -1) {
					pos += 8;
					progress = response.substring(pos, response.indexOf(",", pos)).replace("\"", "").trim();
				} else {
					progress = "null";
				}
				pos = response.indexOf("\"status\":");
				if (pos != -1) {
					pos += 9;
					status = response.substring(pos, response.indexOf(",", pos)).replace("\"", "").trim();
				} else {
					status = "";
				}
			}
			// With no error text the status text is shown instead; a failed request shows the
			// client's error.
			if (progress.equals("null")) {
				progress = status;
			}
			activity.uiHandler.post(new UploadProgressRunnable(this, progress, value, 2));
			// Readiness is detected by the text prefix. It fills the bar, waits 1.5 seconds and
			// sets value to 101 to leave the loop.
			if (progress.startsWith("Your activity is ready")) {
				activity.uiHandler.post(new UploadStatusRunnable(this, 1));
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
				}
				value = 101;
			} else {
				value += 10;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
        
		activity.refreshList(2, false);
		activity.dismissProgress(progressDialog);

		if (finishOnDone) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			activity.finish();
		}
	}
}
