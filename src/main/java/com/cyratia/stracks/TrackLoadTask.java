/*
 * Loads a track in the background while a progress dialog is shown. It first reads an optional GPX
 * file through the track and then reads the GPS log through the reader. It writes a summary to the
 * log, and then either resumes recording in the service or stops it. UI work goes through
 * TrackUiUpdate steps 0, 1 and 2, posted to the track's handler in that order.
 */
package com.cyratia.stracks;

import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import app.chart.model.CustomDialogFragment;
import app.cache.store.GpsLogReader;
import task.BackgroundTask;

final class TrackLoadTask extends BackgroundTask
{
  final GpsLogReader stats;
  final sTracksTrack track;
  final boolean resumeAfterLoad;

  final TextView statusView;
  final ProgressBar progressBar;
  final CustomDialogFragment progressDialog;
  final File gpxFile;
  
  TrackLoadTask(
    sTracksTrack track
  , boolean t5
  , File gpxFile
  , GpsLogReader stats
  , ProgressBar progressBar
  , TextView statusView
  , CustomDialogFragment progressDialog
  )
  {
    this.track = track;
    this.resumeAfterLoad = t5;
    this.gpxFile = gpxFile;
    this.stats = stats;
    this.progressBar = progressBar;
    this.statusView = statusView;
    this.progressDialog = progressDialog;
  }

  @Override
  public final void execute()
  {
    // A 500 ms pause comes before and after the GPX load; an interrupt only cuts a pause short.
    long pause = 500;
    
    if(resumeAfterLoad)
      track.handler.post(new TrackUiUpdate(this, 0));

    try
    {
      Thread.sleep(pause);
    }
    catch (InterruptedException localInterruptedException)
    {
    }
    
    // A null or missing GPX file skips straight to reading the GPS log.
    if(gpxFile != null && gpxFile.exists())
    {
      track.loadTrack(gpxFile, false);

      try
      {
        Thread.sleep(pause);
      }
      catch (InterruptedException localInterruptedException1)
      {
      }
    }

    this.stats.read();

    track.handler.post(new TrackUiUpdate(this, 1));

    track.logMessage2("");
    track.logMessage2("Loading GPS finished");
    track.logMessage2("track length  = " + stats.getPointCount());
    track.logMessage2("total time    = "
      + track.formatTimeHourMinSec(track.movingTime));
    track.logMessage2("break time    = "
      + track.formatTimeHourMinSec(track.breakTime));
    track.logMessage2("current break = "
      + track.formatTimeHourMinSec(track.currentBreak));
    track.logMessage2("ascent(gps)   = "
      + track.formatText("%.2f", track.ascentCalculator.getAscent(0)));
    track.logMessage2("ascent(srtm3) = "
      + track.formatText("%.2f", track.ascentCalculator.getAscent(1)));
    track.logMessage2("ascent(baro)  = "
      + track.formatText("%.2f", track.ascentCalculator.getAscent(2)));
    track.logMessage2("");

    // On resume the service continues under the log's track name and the live fix becomes current.
    // Otherwise both fixes are cleared and recording stops.
    if(resumeAfterLoad)
    {
      track.sendServiceCommand("resume", this.stats.getTrackName(), null);
      track.currentFix = track.liveFix;
    }
    else
    {
      track.currentFix = track.liveFix = null;
      track.stopRecording();
    }

    // replaying is cleared before the final UI step, which runs 2 s later and saves the track.
    track.replaying = false;
    track.handler.postDelayed(new TrackUiUpdate(this, 2), 2000);
  }
}
