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
			this.dialog.trackLabels1 = removeLabel( this.dialog.trackLabels1 );
		}
		if ( labelList == 2 )
		{
			this.dialog.trackLabels2 = removeLabel( this.dialog.trackLabels2 );
		}

		this.dialog.saveConfig( true );
	}

	private String removeLabel( String list )
	{
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for ( String part : list.split( "@", -1 ) )
		{
			if ( part.equals( label ) )
				continue;
			if ( !first )
				sb.append( '@' );
			sb.append( part );
			first = false;
		}
		return sb.toString();
	}
}
