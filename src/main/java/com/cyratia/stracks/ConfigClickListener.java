/*
 * Handles clicks on config buttons, with kind picking the action: Strava login or logout, a Strava
 * token refresh, or an ANT+ status request.
 */
package com.cyratia.stracks;

import android.view.View;

final class ConfigClickListener implements View.OnClickListener {
    public final int kind;
    final sTracksConfig config;

    public ConfigClickListener(sTracksInit host, int kind) {
        this.kind = kind;
        config = host;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // An empty access token means logged out, so the click starts authorisation; the
                // token must be non-null, since equals is called on it.
                if (config.stravaAccessToken.equals("")) {
                    config.openStravaAuth();
                    return;
                }
                // Logging out resets the motion model and clears the tokens, user name and expiry;
                // the background task runs only when the status label exists.
                config.motionModel.reset();
                config.stravaAccessToken = "";
                config.stravaRefreshToken = "";
                config.stravaUserName = "";
                config.stravaExpiresAt = 0L;
                if (config.stravaStatusLabel != null) {
                    new BackgroundTask(4, config).start();
                    return;
                }
                return;
            }
            case 1: {
                config.startStopButton.setEnabled(false);
                config.stravaExpiryLabel.setText("bis");
                config.motionModel.setExpiresAt(0L);
                config.motionModel.refreshToken();
                return;
            }
            default: {
                config.showTitle("ANT+ Status Update");
                config.sendServiceCommand("ant_update", "", null);
            }
        }
    }
}
