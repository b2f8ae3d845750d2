package com.cyratia.stracks;

import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.map.model.MapTile;
import report.ReportSender;
import app.chart.model.CustomDialogFragment;
import app.chart.model.ProgressDialog;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Collection of click handlers for dialog confirmation buttons.
 * 
 * <p>Each instance represents a different dialog confirmation operation:
 * - Login: hash the password and start the login task
 * - Options: apply the buttons selected in three RadioGroups
 * - ANT+: connect to the selected device
 * - Download: start the map tile download for the selected zoom levels
 * - Altitude: calibrate the barometer, optionally storing a waypoint
 * - Address: look up an address and move to its location
 * </p>
 * 
 */
final class DialogClickHandler3 implements DialogInterface.OnClickListener
{
	public final int mode;
	final sTracksDialog dialog;
	final Object first, second, third;

	/**
	 * Constructor for dialog confirmation operations.
	 * 
	 * @param dialog the owning dialog activity
	 * @param first primary input (EditText, RadioGroup, TextView or CheckBox array)
	 * @param second secondary input (EditText, RadioGroup, device id or tile counts)
	 * @param third further object (ReportSender, RadioGroup, device list, dialog, CheckBox or Geocoder)
	 * @param mode operation mode (0-5)
	 */
	public DialogClickHandler3( sTracksDialog dialog, Object first, Object second, Object third, int mode )
	{
		this.mode = mode;
		this.dialog = dialog;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	/**
	 * Handles confirmation button clicks for various operations.
	 * Routes to different handlers based on mode.
	 */
	public final void onClick( DialogInterface dialog, int which )
	{
		switch ( mode )
		{
		case 0: // login - hash the password and start the login task
		{
			String login = ( (EditText) first ).getText().toString().trim().toLowerCase();

			String hash = "";
			String password = ( (EditText) second ).getText().toString().trim();

			if ( !password.equals( "" ) )
			{
				// Hash salted password with SHA-256
				sTracksAccount acc = (sTracksAccount) this.dialog;
				String plainText = password + "SALT_PLACEHOLDER";
				try
				{
					MessageDigest sha = MessageDigest.getInstance( "SHA256" );
					sha.update( plainText.getBytes() );
					byte[] mdbytes = sha.digest();

					for ( int i = 0; i < mdbytes.length; i++ )
					{
						hash += acc.formatText( "%02x", mdbytes[ i ] );
					}
				}
				catch ( Exception ex )
				{
					acc.logMessage2( "encrypt exception: " + ex.toString() );
				}

				acc.logMessage2( "password: --------" );
				acc.logMessage2( "hash: --------" );
				acc.logMessage2( "" );
			}

			( (ReportSender) third ).setLogin( login );
			( (ReportSender) third ).setPasswordHash( hash );

			new AsyncActionTask( this, login, hash, dialog, 0 ).start();
		}
		break;

		case 1: // apply the buttons selected in the RadioGroups
			if ( true )
			{
				int bk = ( (RadioGroup) first ).getCheckedRadioButtonId() - 1000;
				( (sTracksConfig) this.dialog ).backgroundColor = sTracksRoot.backgroundColors[ bk ];
				int fg = ( (RadioGroup) second ).getCheckedRadioButtonId() - 3000;
				( (sTracksConfig) this.dialog ).foregroundColor = sTracksRoot.foregroundColors[ fg ];
				int dg = ( (RadioGroup) third ).getCheckedRadioButtonId() - 4000;
				( (sTracksConfig) this.dialog ).diagramColor = sTracksRoot.diagramColors[ dg ];

				( (sTracksConfig) this.dialog ).saveTrack();
				( (sTracksConfig) this.dialog ).saveConfig( true );
			}
			break;
		case 2: // ANT+ device connection - connect to selected device
			if ( true )
			{
				dialog.dismiss();
				( (TextView) first ).setText( "connecting ..." );

				( (sTracksConfig) this.dialog ).sendServiceCommand( "ant_connect", (String) second, ((List<String>) third).get( which ) );
			}
			break;

		case 3: // map tiles download - start for all selected zoom levels
			if ( true )
			{
				long chk = 0;
				for ( int i = 0; i <= 18; i++ )
				{
					CheckBox cb = ( (CheckBox[]) first)[ i ];
					if ( cb != null && cb.isChecked() ) chk += ( (long[]) second )[ i ];
				}

				if ( chk != 0 )
				{
					this.dialog.seriesHolder = new ProgressDialog( this.dialog );
					this.dialog.seriesHolder.setStyle( 1 );
					this.dialog.seriesHolder.setDialogColor( this.dialog.mapView.getDialogColor() );
					this.dialog.seriesHolder.setTitleText( "Zoom Level" );
					this.dialog.seriesHolder.setProgressFormat( "%d / %d Tiles" );
					this.dialog.seriesHolder.setProgressValue( 0 );
					this.dialog.seriesHolder.setCancelable( false );
					this.dialog.seriesHolder.setCancelButton( this.dialog.cancelText, new DialogButtonListener3( 7, this ) );

					new BackgroundTask( 5, this ).start();
					( (CustomDialogFragment) third ).dismiss();
				}
			}
			break;

		case 4: // barometer calibrate - set altitude from edited value, optionally store a waypoint
			if ( true )
			{
				String text = ( (EditText) first ).getText().toString();
				double altitude = this.dialog.parseFloatOrDefault( text, -9999 );
				if ( altitude != -9999 )
				{
					String label = ( (EditText) second ).getText().toString();

					this.dialog.liveFix.setAltitude( altitude );

					if ( ( (CheckBox) third ).isChecked() )
					{
						Date date = new GregorianCalendar().getTime();
						String dateStr = new SimpleDateFormat( "yyyy-MM-dd" ).format( date );
						String TimeStr = new SimpleDateFormat( "HH:mm:ss" ).format( date );

						double lon = this.dialog.liveFix.getLongitude();
						double lat = this.dialog.liveFix.getLatitude();

						MapTile tile = new MapTile( label, dateStr, TimeStr, lon, lat, altitude );
						this.dialog.waypoints[ this.dialog.waypointCount++ ] = tile;
						tile.writeTo( new File( this.dialog.waypointsDir, label + ".wpt" ) );
					}

					this.dialog.sendServiceCommand( "baro_calibrate", this.dialog.formatText( "%.1f", altitude ), null );
					dialog.dismiss();
				}
			}
			break;

		case 5: // address lookup - geocode address and move to location
			if ( true )
			{
				String location = ( (EditText) first ).getText().toString();
				location = location + ",";
				String district = ( (EditText) second ).getText().toString();
				location = location + district;

				// The lookup may wait on the network, so it runs on its own thread and the map is
				// moved on the UI thread.
				final String place = location;
				new Thread( () ->
				{
					try
					{
						List<Address> addr = ( (Geocoder) third ).getFromLocationName( place, 1 );

						if ( addr.size() > 0 )
						{
							Address adr = addr.get( 0 );

							double lat = adr.getLatitude();
							double lon = adr.getLongitude();

							Location center = new Location( "gps" );
							center.setLatitude( lat );
							center.setLongitude( lon );

							// move to the found location
							this.dialog.runOnUiThread( () ->
							{
								this.dialog.stopRecording();
								this.dialog.cacheStore.moveTo( center, true );
								this.dialog.resetCounters();
							} );
						}
					}
					catch ( Exception ex )
					{
						ex.printStackTrace();
					}
				} ).start();
			}
			break;
		}
	}
}
