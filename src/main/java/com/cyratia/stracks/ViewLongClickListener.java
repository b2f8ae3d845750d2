/*
 * Long-click handler. Mode 0 reloads the track, clears flagW3 and refreshes the view, then
 * switches to screen mode 7 only when the display is unlocked and no page is being edited. Other
 * modes reload the track and open the developer menu only when developer features are on.
 */
package com.cyratia.stracks;

import android.view.View;

final class ViewLongClickListener implements View.OnLongClickListener
{
	public final int mode;
	final sTracksInit activity;

	public ViewLongClickListener( sTracksActivity activity, int mode )
	{
		this.mode = mode;
		this.activity = activity;
	}

	public final boolean onLongClick( View view )
	{
		switch ( mode )
		{
		case 0:
			activity.loadTrack();
			activity.flagW3 = false;
			activity.updateView();
			if ( !activity.displayLocked )
			{
				if ( !activity.pageEditing ) activity.setScreenMode( 7 );
			}
			break;
		default:
			if ( sTracksRoot.developerFeatures )
			{
				activity.loadTrack();
				activity.showDeveloperMenu();
			}
			break;
		}
		// Every long press is reported as consumed, so no ordinary click follows it.
		return true;
	}
}
