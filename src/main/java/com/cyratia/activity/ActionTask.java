/*
 * Background job whose mode picks the work: mode 0 casts owner to TrackListActivity and target to
 * the activity id string, and any other mode casts owner to WayPointDownloadTask and target to a
 * ProgressDialog.
 */
package com.cyratia.activity;

import task.BackgroundTask;
import app.chart.model.ProgressDialog;

import java.io.File;

// mode 0: deletes a Strava activity, otherwise splits the downloaded way point list
final class ActionTask extends BackgroundTask {
    public final int mode;
    final Object owner, target;
    public ActionTask(Object owner, Object target, int mode) { this.mode=mode; this.owner=owner; this.target=target; }

    @Override
    public final void execute() {
        switch(mode) {
            // A null response after the delete is reported as a failure; in either case the
            // progress bar is hidden and the list is refreshed.
            case 0: ((TrackListActivity)owner).stravaClient.deleteActivity((String)target); if(((TrackListActivity)owner).stravaClient.getResponse()==null) ((TrackListActivity)owner).showMessage("Strava Delete","Something went wrong."); ((TrackListActivity)owner).setProgressVisible(false); ((TrackListActivity)owner).refreshList(2, false); break;
            default: WayPointListActivity activity=((WayPointDownloadTask)owner).activity; ProgressDialog callback=(ProgressDialog)target; File listFile=new File(activity.tmpDir, "tmp.wpt"); new WayPointSplitTask(activity,listFile,callback).start(); break;
        }
    }
}
