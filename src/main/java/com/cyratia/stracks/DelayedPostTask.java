/*
 * Background task that waits 100 ms, then posts a code 11 DeferredAction to the owner's layout
 * handler. That action zooms the map one level in at the location found at tileX, tileY.
 */
package com.cyratia.stracks;

import task.BackgroundTask;

final class DelayedPostTask extends BackgroundTask {
	
	final MapGestureListener owner;
	final int tileX;
	final int tileY;
	
	DelayedPostTask(MapGestureListener owner, int tileX, int tileY) {
		this.owner = owner;
		this.tileX = tileX;
		this.tileY = tileY;
	}
	
	@Override
	public final void execute() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {}		
		owner.layout.handler.post(new DeferredAction(11, this));
	}		

}
