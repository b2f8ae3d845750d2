/*
 * On confirmation, drops one label from the owner's label list 1 or 2 by storing the string that
 * RemoveLabelListener.removeLabel returns, then saves the configuration.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;

import com.cyratia.activity.RemoveLabelListener;

final class LabelRemoveListener implements DialogInterface.OnClickListener
{
	final sTracksDialog dialog;
	final String label;
	final int labelList;

	LabelRemoveListener( int labelList, sTracksDialog dialog, String label )
	{
		this.dialog = dialog;
		this.labelList = labelList;
		this.label = label;
	}

	public final void onClick( DialogInterface dialog, int which )
	{
		if ( labelList == 1 )
		{
			this.dialog.trackLabels1 = RemoveLabelListener.removeLabel( this.dialog.trackLabels1, label );
		}
		if ( labelList == 2 )
		{
			this.dialog.trackLabels2 = RemoveLabelListener.removeLabel( this.dialog.trackLabels2, label );
		}

		// The save runs for every list index, including when neither list was touched.
		this.dialog.saveConfig( true );
	}
}
