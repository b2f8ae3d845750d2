package com.cyratia.stracks;

import android.app.Activity;

import app.assets.PermissionHelper;

/**
 * Thin subclass giving this package access to PermissionHelper with an activity.
 */
final class ActivityHelper extends PermissionHelper {
	ActivityHelper(Activity activity) {
		super(activity);
	}
}
