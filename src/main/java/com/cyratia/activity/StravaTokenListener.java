/*
 * Strava client callbacks bound to the track list activity. Messages become toasts. New tokens are
 * copied into the activity, announced with their expiry time in a label posted to the UI handler,
 * and saved to preferences.
 */
package com.cyratia.activity;

import android.content.SharedPreferences;

import app.chart.model.LabelView;
import app.strava.StravaClient;

import java.text.SimpleDateFormat;

final class StravaTokenListener extends StravaClient {
	
	final TrackListActivity activity;

	StravaTokenListener(TrackListActivity activity) {
        this.activity = activity;
	}

	public final void onMessage(String text) {
		activity.showToast(text);
	}

	public final void onTokensChanged(String accessToken, String refreshToken, long expiresAt) {
		activity.stravaAccessToken = accessToken;
		activity.stravaRefreshToken = refreshToken;
		activity.stravaExpiresAt = expiresAt;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		// expiresAt is multiplied by 1000 to give the millisecond time the formatter expects.
		String text = "Strava Token Refresh\n" + sdf.format(1000L * expiresAt);
        LabelView labelView = new LabelView(activity.activity, text);
        activity.uiHandler.post(new DialogActionRunnable(labelView, 1));
		// The preferences are written from the activity fields set just above, and commit writes
		// them before returning.
		SharedPreferences.Editor ed = activity.preferences.edit();
		ed.putString("strava_access_token", activity.stravaAccessToken);
		ed.putString("strava_refresh_token", activity.stravaRefreshToken);
		ed.putLong("strava_expires_at", activity.stravaExpiresAt);
		ed.commit();
	}
}
