/*
 * Runs one UI step for a TrackLoadTask. Step 0 refreshes laps and charts, and step 1 posts a
 * TrackProgressRunnable with the point count read. Any other step resets the map rotation,
 * redraws, saves the track, hides the controls and closes the progress dialog.
 */
package com.cyratia.stracks;

import android.view.View;

final class TrackUiUpdate implements Runnable
{
  final TrackLoadTask owner;
  public final int step;

  public TrackUiUpdate(TrackLoadTask owner, int step)
  {
    this.step = step;
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    switch(step)
    {
    case 0:
      owner.track.updateLaps();
      owner.track.updateCharts();
      break;

    case 1:
      owner.track.handler.post(new TrackProgressRunnable(
          owner.stats.getPointCount()
        , owner.progressBar, owner.statusView
        , owner.track
        ));
      break;

    default:
      owner.track.mapView.setRotation(0);
      owner.track.cacheStore.invalidate();
      owner.track.cacheStore.invalidate();
      owner.track.cacheStore.invalidate();
      owner.track.mapView.postInvalidate();
      owner.track.saveTrack();
      owner.track.controlsLayout.setVisibility(View.GONE);
      owner.progressDialog.dismiss();
      break;
    }
  }
}
