package com.cyratia.service;

/**
 * The main-thread part of an ANT restart: scanning starts again for every sensor kind.
 */
final class AntRestartRunnable implements Runnable {

	private final DataServiceTask task;

	AntRestartRunnable(DataServiceTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// Logged first, so the entry comes before any scan messages.
		task.service.logEvent("ANT:Restart scanning");
		task.service.antController.start("all");
	}
}
