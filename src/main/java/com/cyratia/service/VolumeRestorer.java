/*
 * Restores the saved stream volume when the last of the service's counted sound playbacks
 * completes, tracked by soundPlayCount.
 */
package com.cyratia.service;

import android.media.MediaPlayer;

final class VolumeRestorer implements MediaPlayer.OnCompletionListener
{
	final DataService service;

	VolumeRestorer(final DataService service)
	{
		this.service = service;
	}

	@Override
	public final void onCompletion(final MediaPlayer mp)
	{
		if (--service.soundPlayCount == 0)
		{
			service.audioManager.setStreamVolume(
				service.audioStream,
				service.oldVolume, 0);
		}
	}
}
