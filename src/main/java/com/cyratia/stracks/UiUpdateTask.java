/*
 * Applies one prepared UI change, chosen by kind. Kind 0 sets the distance label. Kind 1 switches
 * between the logo icon and the speed label. Any other kind sets a progress bar and stats text.
 * The first constructor always uses kind 2, which reaches the default branch. The second takes its
 * kind from code, so with a TrackDataListener owner the code must be 0 or 1, because the default
 * branch casts the owner to TrackStatsUpdater.
 */
package com.cyratia.stracks;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

final class UiUpdateTask implements Runnable
{

public final int kind;
final int value;
final String text;
final Object owner;
public UiUpdateTask(TrackStatsUpdater owner, int value, String text)
{
   super();
   this.kind = 2;
   this.owner = owner;
   this.value = value;
   this.text = text;
 }
public UiUpdateTask(TrackDataListener owner, String message, int color, int code)
{
   super();
   this.kind = code;
   this.owner = owner;
   this.text = message;
   this.value = color;
 }
@Override
public final void run()
{
   Drawable drawable;
   int color;
   
   switch (kind)
    {
     case 0:
      // Text starting with "Radar" gets a light gray background and a right-side arrow, black on
      // satellite maps and red otherwise, with 10 dp of padding. Any other text clears both.
      if (text.startsWith("Radar"))
      {
       ((TrackDataListener)owner).layout.distanceLabel.setBackgroundColor(Color.LTGRAY);
       color = (((TrackDataListener)owner).layout.mapView.isSatellite() == true)? R.drawable.left_arrow_black : R.drawable.left_arrow_red;
       int dp1 = ((TrackDataListener)owner).layout.dpToPx(1F);
       drawable = ((TrackDataListener)owner).layout.getDrawable(color);
       ((TrackDataListener)owner).layout.distanceLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
       ((TrackDataListener)owner).layout.distanceLabel.setCompoundDrawablePadding(10 * dp1);
      }
     else
      {
       ((TrackDataListener)owner).layout.distanceLabel.setBackgroundColor(Color.TRANSPARENT);
       ((TrackDataListener)owner).layout.distanceLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      }
      ((TrackDataListener)owner).layout.distanceLabel.setTextColor(value);
      ((TrackDataListener)owner).layout.distanceLabel.setText(text);
      break;
     case 1:
      // "LOGO" shows the icon and hides the speed label. The label's color and text are still set
      // below in both cases.
      if (text.startsWith("LOGO"))
       {
       ((TrackDataListener)owner).layout.iconView.setVisibility(View.VISIBLE);
       ((TrackDataListener)owner).layout.speedLabel.setVisibility(View.GONE);
      }
     else
      {
       ((TrackDataListener)owner).layout.iconView.setVisibility(View.GONE);
       ((TrackDataListener)owner).layout.speedLabel.setVisibility(View.VISIBLE);
      }
      ((TrackDataListener)owner).layout.speedLabel.setTextColor(value);
      ((TrackDataListener)owner).layout.speedLabel.setText(text);
      break;
     default:
      ((TrackStatsUpdater)owner).progressBar.setProgress(value);
      ((TrackStatsUpdater)owner).statsView.setText(text);
    }
 }
}
