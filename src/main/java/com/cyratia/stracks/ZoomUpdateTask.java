/*
 * Applies one update chosen by kind, and the two ints change meaning with the kind. Kind 0 logs
 * "first / second kb" and sets the tracker's progress to first. Kind 1 gives the dialog's series
 * holder zoom first, offset 0 and the label "Zoom Level second". Any other kind updates the
 * layout's series holder.
 */
package com.cyratia.stracks;

final class ZoomUpdateTask implements Runnable
{

public final int kind;
final int first, second;
final Object owner;
public ZoomUpdateTask(int scale, int zoom, int index, Object owner_x)
{
    super();

    this.kind = index;
    this.owner = owner_x;
    this.first = scale;
    this.second = zoom;
}
@Override
public final void run()
{
   switch (kind)
    {
     case 0:
      ((ByteProgressListener)owner).activity.logMessage2(((ByteProgressListener)owner).activity.formatText("%3d / %d kb", first, second));
      ((ByteProgressListener)owner).tracker.setProgress(first);
      break;
     case 1:
      ((DialogClickHandler3)((BackgroundTask)owner).target).dialog.seriesHolder.setZoom(first);
      ((DialogClickHandler3)((BackgroundTask)owner).target).dialog.seriesHolder.setOffset(0);
      ((DialogClickHandler3)((BackgroundTask)owner).target).dialog.seriesHolder.setLabel("Zoom Level " + second);
      break;
     default:
      // A negative first value only moves the offset to second. Otherwise first is the level shown
      // in the label, second is the zoom applied, and the offset is reset to 0.
      if (first < 0)
      {
       ((TrackDataListener)owner).layout.seriesHolder.setOffset(second);
      }
     else
     {
      ((TrackDataListener)owner).layout.seriesHolder.setDialogColor(((TrackDataListener)owner).layout.mapView.getDialogColor());
      ((TrackDataListener)owner).layout.seriesHolder.setLabel("Zoom Level " + first);
      ((TrackDataListener)owner).layout.seriesHolder.setZoom(second);
      ((TrackDataListener)owner).layout.seriesHolder.setOffset(0);
     }
    }
 }

}
