package com.cyratia.stracks;

import android.app.Activity;

import app.assets.PermissionHelper;

/**
 * Thin subclass giving this package access to PermissionHelper with an activity.
 */
final class ActivityHelper extends PermissionHelper {
	final Activity host;

	ActivityHelper(Activity activity) {
		super(activity);
		host = activity;
	}

	/**
	 * The permission disclosure was cancelled: the start goes on as after a request, with nothing
	 * newly granted.
	 */
	final void cancel() {
		host.onRequestPermissionsResult(7777, new String[0], new int[0]);
	}
}
