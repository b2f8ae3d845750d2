/*
 * Turns a long press on an item of a label list into a confirmation dialog that asks whether to
 * remove that label from list 1 or 2, and passes the choice to LabelRemoveListener.
 */
package com.cyratia.stracks;

import android.view.View;
import android.widget.AdapterView;

import app.chart.model.CustomDialogFragment;

final class LabelLongClickListener implements AdapterView.OnItemLongClickListener
{
	final DialogShowListener owner;

	LabelLongClickListener( DialogShowListener owner )
	{
		this.owner = owner;
	}

	public final boolean onItemLongClick( AdapterView<?> listView, View view, int position, long row )
	{
		// The item position indexes owner.names directly, so the list adapter must keep the same
		// order as that array.
		String labelName = owner.names[ position ];
		int labelList = owner.index;

		CustomDialogFragment dialog = new CustomDialogFragment( owner.dialog, labelName );
		// Only list indexes 1 and 2 get a message; any other index shows the dialog with its title
		// only.
		if ( labelList == 1 ) dialog.setMessage( "Remove from Label List 1 ?" );
		if ( labelList == 2 ) dialog.setMessage( "Remove from Label List 2 ?" );

		LabelRemoveListener listener = new LabelRemoveListener( labelList, owner.dialog, labelName );
		dialog.setThirdButton( owner.dialog.okLabel, listener );
		dialog.setFirstButton( owner.dialog.cancelText, null );
		dialog.showDialog( false );

		// The list dialog is closed once the confirmation is up, so it is not left under the new
		// dialog.
		owner.builder.dismiss();
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
}
