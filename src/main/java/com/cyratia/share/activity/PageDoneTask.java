/*
 * Background task started when a page finishes loading; its doInBackground posts ActionRunnable
 * kind 3, with this task as target, to the web activity's UI thread.
 */
package com.cyratia.share.activity;

import task.BackgroundTask;

final class PageDoneTask extends BackgroundTask {
	final WebViewErrorClient owner;

	PageDoneTask(WebViewErrorClient owner) {
		this.owner = owner;
	}

	@Override
	public final void doInBackground() {
		owner.activity.runOnUiThread(new ActionRunnable(3, this));
	}
}
