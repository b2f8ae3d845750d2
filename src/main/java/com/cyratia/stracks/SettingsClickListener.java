package com.cyratia.stracks;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

final class SettingsClickListener implements DialogInterface.OnClickListener
{
	public final int mode;
	final sTracksDialog owner;
	final EditText firstText, secondText, thirdText, fourthText;
	final TextView firstView,  secondView;

	//sTracksConfig
	public SettingsClickListener( sTracksConfig owner, EditText firstText, EditText secondText, EditText thirdText, EditText fourthText,
			EditText view5, EditText view6 )
	{
		this.mode = 0;
		this.owner = owner;
		this.firstText = firstText;
		this.secondText = secondText;
		this.thirdText = thirdText;
		this.fourthText = fourthText;
		this.firstView = view5;
		this.secondView = view6;
	}

	//sTracksDialog
	public SettingsClickListener( sTracksDialog owner, CheckBox firstView, CheckBox secondView, EditText firstText, EditText secondText,
			EditText thirdText, EditText fourthText )
	{
		this.mode = 1;
		this.owner = owner;
		this.firstView = firstView;
		this.secondView = secondView;
		this.firstText = firstText;
		this.secondText = secondText;
		this.thirdText = thirdText;
		this.fourthText = fourthText;
	}

	public final void onClick( DialogInterface dialog, int which )
	{
		switch ( mode )
		{
		case 0: //sTracksConfig
		{
			String textR5 = firstText.getText().toString();
			String textS5 = secondText.getText().toString();
			String textT5 = thirdText.getText().toString();
			String textU5 = fourthText.getText().toString();

			String textV5 = ( (EditText) firstView ).getText().toString();
			String textW5 = ( (EditText) secondView ).getText().toString();

			sTracksConfig owner = (sTracksConfig) this.owner;
			owner.heartRateLimit = owner.parseIntOrDefault( 180, textR5 );

			owner.distanceNotifyInterval = owner.parseIntOrDefault( owner.defaultDistanceNotifyInterval, textS5 );
			owner.ascentNotifyInterval = owner.parseIntOrDefault( owner.defaultAscentNotifyInterval, textT5 );

			owner.levels[ 0 ] = owner.parseIntOrDefault( owner.defaultLevels[ 0 ], textU5 );
			owner.levels[ 1 ] = owner.parseIntOrDefault( owner.defaultLevels[ 1 ], textV5 );
			owner.levels[ 2 ] = owner.parseIntOrDefault( owner.defaultLevels[ 2 ], textW5 );

			( (sTracksConfig) this.owner ).saveConfig( true );
			dialog.dismiss();
		}
		break;
		case 1: // sTracksDialog
		{
			int peers = ( (CheckBox) firstView ).isChecked() ? 0x01 : 0;
			if ( ( (CheckBox) secondView ).isChecked() ) peers += 0x02;

			String labelT3 = firstText.getText().toString().trim();
			if ( !labelT3.equals( "" ) && owner.trackLabels1.indexOf( labelT3 ) != 0 )
			{
				owner.trackLabels1 = removeEntry( owner.trackLabels1, labelT3 );

				if ( owner.trackLabels1.equals( "" ) )
					owner.trackLabels1 = labelT3;
				else
					owner.trackLabels1 = labelT3 + "@" + owner.trackLabels1;
			}
			if ( labelT3.equals( "null" ) ) labelT3 = "";

			String labelV3 = secondText.getText().toString().trim();
			if ( !labelV3.equals( "" ) && owner.trackLabels2.indexOf( labelV3 ) != 0 )
			{
				owner.trackLabels2 = removeEntry( owner.trackLabels2, labelV3 );

				if ( owner.trackLabels2.equals( "" ) )
					owner.trackLabels2 = labelV3;
				else
					owner.trackLabels2 = labelV3 + "@" + owner.trackLabels2;
			}
			if ( labelV3.equals( "null" ) ) labelV3 = "";
			if ( !labelV3.equals( "" ) ) labelT3 = labelT3.equals( "" ) ? labelV3 : labelT3 + "@" + labelV3;

			String dateW3 = thirdText.getText().toString().trim();
			String timeX3 = fourthText.getText().toString().trim();
			dateW3 += ":" + timeX3;

			( (sTracksDialog) owner ).saveTrackLabels( peers, labelT3, dateW3 );
			( (sTracksDialog) owner ).saveConfig( true );
			dialog.dismiss();
		}
		break;
		}
	}

	private static String removeEntry( String menu, String label )
	{
		String s = ( "@" + menu + "@" ).replace( "@" + label + "@", "@" );
		return s.length() > 1 ? s.substring( 1, s.length() - 1 ) : "";
	}
}
