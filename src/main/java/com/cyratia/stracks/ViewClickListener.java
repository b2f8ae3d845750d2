/*
 * Click handler. Mode 0 opens the configuration help page while the page is being edited, or else
 * switches to screen mode 6, and does nothing while the display is locked. Mode 1 opens the main
 * menu.
 */
package com.cyratia.stracks;

import android.view.View;

final class ViewClickListener implements View.OnClickListener
{
	public final int mode;
	final sTracksInit activity;

	public ViewClickListener( sTracksActivity activity, int mode )
	{
		this.mode = mode;
		this.activity = activity;
	}

	public final void onClick( View view )
	{
		switch ( mode )
		{
		case 0:
			if ( !activity.displayLocked )
			{
				if ( activity.pageEditing )
					activity.openHelpPage( "config_page.html" );
				else
					activity.setScreenMode( 6 );
			}
			break;
		case 1:
			activity.mainMenu.show( 1, -10, 2131623956 );
			break;
		}
	}
}
