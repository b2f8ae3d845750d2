/*
 * Runs one UI action posted for later, with kind choosing it: 1 shows a long toast in a
 * GpsPlayer's context, 0 starts an activity from DataService, and any other value shows a short
 * toast from GpsService.
 */
package com.cyratia.service;

import android.content.Intent;
import android.widget.Toast;

final class UiRunnable implements Runnable
{
	public final int kind;

	/**
	 * Cast in run to the type the kind expects, so a mismatch throws ClassCastException.
	 */
	final Object target;

	final Object payload;

	public UiRunnable(
		final Object target,
		final Object payload, final int kind)
	{
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}

	@Override
	public final void run()
	{
		switch (kind)
		{
			case 1:
			{
				Toast.makeText(
					((GpsPlayer) target).context,
					(String) payload, Toast.LENGTH_LONG).show();
				break;
			}
			case 0:
			{
				((DataService) target).startActivity((Intent) payload);
				break;
			}
			default:
			{
				Toast.makeText(((GpsService) target)
					.getBaseContext(), (String) payload, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
