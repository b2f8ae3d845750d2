/*
 * Uploads track files through the activity's stracksClient in the background. It then pauses,
 * dismisses the progress dialog, and either finishes the activity or refreshes the list. A
 * UiProgressListener tied to the progress dialog is attached before uploading, and coursesMode
 * chooses between the two upload calls.
 */
package com.cyratia.activity;

import app.chart.model.ProgressDialog;

import task.BackgroundTask;

import java.io.File;

final class TrackUploadTask extends BackgroundTask {
    final TrackListActivity activity;
    final File[] files;
    final ProgressDialog uploadCallback;
    final boolean finishAfter;
    final boolean openAfter;

    TrackUploadTask(TrackListActivity activity, File[] files, ProgressDialog uploadCallback, boolean finishAfter, boolean openAfter) {
        this.activity = activity;
        this.files = files;
        this.uploadCallback = uploadCallback;
        this.finishAfter = finishAfter;
        this.openAfter = openAfter;
    }

    @Override
    public final void doInBackground() {
        // An empty array skips the login and the upload, but the waits, the dismissal and the
        // follow-up below still run.
        if (files.length != 0) {
            activity.logMessage("stracks_upload: format = trk");
            if (activity.checkStracksLogin(true)) {
                UiProgressListener listener = new UiProgressListener(activity, uploadCallback, 0);
                activity.stracksClient.setListener(listener);
                // A nonzero error code, checked after attaching the listener, cancels the upload
                // with only a log entry.
                if (activity.stracksClient.getErrorCode() != 0) {
                    activity.logMessage(activity.stracksClient.getErrorMessage());
                } else if (activity.coursesMode) {
                    activity.stracksClient.uploadFilesAlternative(files);
                } else {
                    activity.stracksClient.uploadFiles(files);
                }
            }
        }

        // Keeps the progress dialog visible for 2.5 s before it is dismissed; an interrupt ends
        // the wait early.
        try {
            Thread.sleep(2500);
        } catch (InterruptedException ignored) {
        }

        activity.dismissProgress(uploadCallback);
        if (finishAfter) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            activity.finish();
        } else {
            activity.refreshList(1, false);
            // Only the first file is passed on, and only when the activity stays open.
            if (openAfter) {
                activity.uploadFitFile(files[0]);
            }
        }
    }
}
