/*
 * Shows or hides a LabelView according to a flag fixed at construction, so the change can be
 * queued as a Runnable and run later.
 */
package com.cyratia.stracks;

import app.chart.model.LabelView;

final class VisibilityRunnable implements Runnable
{
	final boolean visible;
	final LabelView dialog;

	VisibilityRunnable( boolean visible, LabelView dialog )
	{
		this.visible = visible;
		this.dialog = dialog;
	}

	public void run()
	{
		if ( visible )
			dialog.showView();
		else
			dialog.hideView();

	}
}
