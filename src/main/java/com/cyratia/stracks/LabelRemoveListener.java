package com.cyratia.stracks;

import android.content.DialogInterface;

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
			this.dialog.menuT3 = this.dialog.menuT3.replace( "@" + label, "" );
			this.dialog.menuT3 = this.dialog.menuT3.replace( label + "@", "" );
		}
		if ( labelList == 2 )
		{
			this.dialog.menuV3 = this.dialog.menuV3.replace( "@" + label, "" );
			this.dialog.menuV3 = this.dialog.menuV3.replace( label + "@", "" );
		}

		this.dialog.saveConfig( true );
	}
}
