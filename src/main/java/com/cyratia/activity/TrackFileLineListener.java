/*
 * Reader over a track file that logs every text line through the activity; all kinds log the same
 * way, and the upload dialog creates it with kind 3 before calling getUserData.
 */
package com.cyratia.activity;

import app.cache.store.TrackFileReader;

import java.io.File;

final class TrackFileLineListener extends TrackFileReader {
	
	public final int kind;
	final TrackListActivity activity;

	public TrackFileLineListener(TrackListActivity activity, File file, int kind) {
		super(file);
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onLine(String line) {
		switch (kind) {
		case 0:
			activity.logMessage(line);
			break;
		case 1:
			activity.logMessage(line);
			break;
		case 2:
			activity.logMessage(line);
			break;
		case 3:
			activity.logMessage(line);
			break;
		default:
			activity.logMessage(line);
			break;
		}
	}
}
