/*
 * Runs in the background, optionally waits four seconds, then asks the shared service to play
 * configured sound 11, 12 or 13 for index 0, 1 or 2.
 */
package com.cyratia.service;

import task.BackgroundTask;

final class DelayedAction extends BackgroundTask {

	private final DataService service;
	private final boolean delay;
	private final int index;

	DelayedAction(DataService _service, boolean _delay, int _index) {
		service = _service;
		delay = _delay;
		index = _index;
	}

	@Override
	public final void run() {
		if (delay) {
			try {
				// An interrupted sleep is ignored and the sound still plays; any other index plays
				// nothing.
				Thread.sleep(4000);
			} catch (InterruptedException exception) {
			}
		}
		if (index == 0) {
			service.playConfiguredSound(11);
		}
		if (index == 1) {
			service.playConfiguredSound(12);
		}
		if (index == 2) {
			service.playConfiguredSound(13);
		}
	}
}
