/*
 * Routes StravaClient callbacks to the activity: log text goes to logMessage2 and messages to the
 * title. On a token change it stores the tokens, and for a non-empty access token it reads the
 * athlete name, logs the update with masked tokens and saves the configuration.
 */
package com.cyratia.stracks;

import app.strava.StravaClient;

import java.text.SimpleDateFormat;

final class StravaTokenListener extends StravaClient
{
	final sTracksInit activity;

	StravaTokenListener( sTracksActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void log( String text )
	{
		activity.logMessage2( text );
	}

	@Override
	public void onMessage( String text )
	{
		activity.showTitle( text );
	}

	@Override
	public void onTokensChanged( String accessToken, String refreshToken, long expiresAt )
	{
		// expiresAt is in seconds, so it is scaled to milliseconds for SimpleDateFormat.
		long millis = 1000L * expiresAt;
		String timeStr = new SimpleDateFormat( "HH:mm:ss" ).format( millis );
		String dateStr = new SimpleDateFormat( "yyyy-MM-dd" ).format( millis );

		// The tokens are stored even when empty or when the athlete lookup below fails, but the
		// configuration is saved only on success.
		activity.stravaAccessToken = accessToken;
		activity.stravaRefreshToken = refreshToken;
		activity.stravaExpiresAt = expiresAt;

		if ( !accessToken.equals( "" ) )
		{
			String[] names = { "", "", "" };
			// readAthlete fills the array in place; its first two entries form the user name.
			activity.motionModel.readAthlete( names );
			// A null response means the athlete read failed, so its error is shown and nothing is
			// saved.
			if ( activity.motionModel.getResponse() == null )
				activity.showMessage( "Strava Error", activity.motionModel.getError() );
			else
			{
				activity.stravaUserName = names[ 0 ] + " " + names[ 1 ];
				// Background task 4 starts only when the status label exists.
				if ( activity.stravaStatusLabel != null ) new BackgroundTask( 4, activity ).start();

				activity.logMessage2( "" );
				activity.logMessage2( "strava_update" );
				activity.logMessage2( "user_name:     " + activity.stravaUserName );
				activity.logMessage2( "access_token:  --------" );
				activity.logMessage2( "refresh_token: --------" );
				activity.logMessage2( "expires at:    " + dateStr + " " + timeStr );
				activity.logMessage2( "" );

				activity.saveConfig( true );
				activity.showTitle( "Strava Token  " + timeStr );
			}
		}
	}
}
