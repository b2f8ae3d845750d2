/*
 * In mode 0 each touch goes to handleTouch and is consumed. In other modes touchActive follows
 * whether a finger is down and onTouchChanged runs on each event. Returning false there lets the
 * view handle the event too.
 */
package com.cyratia.stracks;

import android.view.MotionEvent;
import android.view.View;

final class TouchHandler implements View.OnTouchListener
{
  final sTracksInit activity;
  public final int mode;
  
  public TouchHandler(sTracksActivity activity, int cas)
  {
    mode = cas;
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent motionEvent)
  {
    switch(mode)
    {
    case 0:
      activity.handleTouch();
      
      return true;
      
    default:
      if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        activity.touchActive = true;

      if(motionEvent.getAction() == MotionEvent.ACTION_UP)
        activity.touchActive = false;
      
      activity.onTouchChanged();

      return false;
    }
  }
}
