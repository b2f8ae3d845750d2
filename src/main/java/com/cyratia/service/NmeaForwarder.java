/*
 * Passes each NMEA sentence reported by the location system to the data service's parser, dropping
 * the timestamp.
 */
package com.cyratia.service;

import android.location.OnNmeaMessageListener;

final class NmeaForwarder
	implements OnNmeaMessageListener
{
	final DataService service;

	NmeaForwarder(final DataService service)
	{
		this.service = service;
	}

	@Override
	public final void onNmeaMessage(
		final String message,
		final long timestamp)
	{
		service.parseNmea(message);
	}
}
