package com.cyratia.service;

/**
 * The main-thread part of an ANT restart: scanning starts again for every sensor kind.
 */
final class MainRunnable implements Runnable {

	private final DataServiceTask task;

	MainRunnable(DataServiceTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.service.logEvent("ANT:Restart scanning");
		task.service.antController.start("all");
	}
}
