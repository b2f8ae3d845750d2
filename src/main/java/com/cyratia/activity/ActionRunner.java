/*
 * Runs one of four background jobs chosen by the mode and reads its inputs from a target object
 * whose type depends on that mode. Mode 0 logs in to the track server and downloads one track or
 * course, mode 1 uploads waypoint files between two pauses, mode 2 connects and sends one
 * waypoint, and any other mode polls the elevation source for the map location's altitude. Mode
 * and target must be paired: mode 0 expects a TrackListDialogClickListener, mode 1 a
 * WayPointUploadTask, mode 2 a SaveOrDeleteListener owned by a WayPointListActivity, and any other
 * mode a WayPointMapActivity.
 */
package com.cyratia.activity;

import http.SocketClient;
import task.BackgroundTask;

final class ActionRunner extends BackgroundTask
{
    public final int mode;

    final Object target;

    public ActionRunner(int mode, Object target)
    {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void runInBackground()
    {
        switch (mode)
        {
            case 0:
            {
                ((TrackListDialogClickListener) target).activity.setProgressVisible(true);

                // login to server

                ((TrackListDialogClickListener) target).activity.stracksClient.connect(new SocketClient());

                // A nonzero error code means login failed; the error is logged (the login handler
                // shows it), and the progress indicator shown above is hidden.
                if (((TrackListDialogClickListener) target).activity.stracksClient.getErrorCode() != 0)
                {
                    ((TrackListDialogClickListener) target).activity.logMessage(((TrackListDialogClickListener) target).activity.stracksClient.getErrorText());
                    ((TrackListDialogClickListener) target).activity.setProgressVisible(false);
                }

                // load single track file

                else
                {
                    boolean success;
                    
                    // The target's other field holds the item name; for a course the suffix "
                    // xx:xx" is appended before the download.
                    if (((TrackListDialogClickListener) target).activity.coursesMode)
                    {
                        // download a course

                        success = ((TrackListDialogClickListener) target).activity.stracksClient.downloadCourse(((String) ((TrackListDialogClickListener) target).other + " xx:xx"));
                    }
                    else
                    {
                        // download a track

                        success = ((TrackListDialogClickListener) target).activity.stracksClient.downloadTrack(((String) ((TrackListDialogClickListener) target).other));
                    }

                    // On success the list is refreshed; on failure the name is shown with a
                    // not-found message and the progress indicator is hidden.
                    if (success)
                    {
                        ((TrackListDialogClickListener) target).activity.refreshList(1, false);
                    }
                    else
                    {
                        ((TrackListDialogClickListener) target).activity.showMessage("Track not found", ((String) ((TrackListDialogClickListener) target).other));
                        ((TrackListDialogClickListener) target).activity.setProgressVisible(false);
                    }
                }
                break;
            }

            case 1:
            {
                // short delay before sending

                try
                {
                    // An interrupt only cuts the pause short; the upload still runs.
                    Thread.sleep(500);
                }
                catch (InterruptedException ignored)
                {
                }

                ((WayPointUploadTask) target).activity.sendWaypointFiles(((WayPointUploadTask) target).files, ((WayPointUploadTask) target).progressDialog);

                // delay 1 sec

                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException ignored)
                {
                }

                ((WayPointUploadTask) target).activity.handler.post(new DispatchRunnable(3, this));
                break;
            }

            case 2:
            {
                ((WayPointListActivity) ((SaveOrDeleteListener) target).owner).serverClient.connect(new SocketClient());

                // A failed connection only posts the error text, and nothing is sent.
                if (((WayPointListActivity) ((SaveOrDeleteListener) target).owner).serverClient.getErrorCode() != 0)
                {
                    String errorText = ((WayPointListActivity) ((SaveOrDeleteListener) target).owner).serverClient.getErrorText();
                    WayPointListActivity.postMessage(((WayPointListActivity) ((SaveOrDeleteListener) target).owner), errorText);
                }
                else
                {
                    // Every ".wpt" occurrence is removed, so "Peak.wpt" becomes "Peak".
                    String wayPointName = ((String) ((SaveOrDeleteListener) target).input).replace(".wpt", "");

                    // send way point

                    if (!((WayPointListActivity) ((SaveOrDeleteListener) target).owner).serverClient.sendWayPoint(wayPointName))
                    {
                        WayPointListActivity.postUpdate(((WayPointListActivity) ((SaveOrDeleteListener) target).owner), wayPointName);
                    }
                }
                break;
            }

            default:
            {
                // wait for altitude

                int j = 10;
                double altitude = -9999;

                while (j-- > 0)
                {
                    if (altitude != -9999) break;

                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException ignored)
                    {
                    }

                    altitude = ((WayPointMapActivity) target).elevationSource.altitudeAt(((WayPointMapActivity) target).mapLocation);
                }

                // Only a real value is stored, both on the map location and on the overlay whose
                // altitude the OK button returns; postInvalidate redraws the map from this thread.
                if (altitude != -9999)
                {
                    ((WayPointMapActivity) target).mapLocation.setAltitude(altitude);
                    ((WayPointMapActivity) target).mapOverlay.altitude = altitude;

                    ((WayPointMapActivity) target).mapView.postInvalidate();
                }
            }
        }
    }
}
