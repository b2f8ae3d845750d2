/*
 * Applies one of two settings dialogs, picked by the constructor used. Mode 0 parses six text
 * fields into the heart rate limit, the distance and ascent notification intervals, and three
 * levels, then saves the configuration. Mode 1 turns two checkboxes into flag bits and moves each
 * entered label to the front of its '@'-separated recent list. It then stores the labels with a
 * date:time string through saveTrackLabels and saves the configuration.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyratia.activity.RemoveLabelListener;

final class SettingsClickListener implements DialogInterface.OnClickListener
{
	/**
	 * Fixed by the constructor: 0 for the sTracksConfig form, 1 for the sTracksDialog form.
	 */
	public final int mode;
	final sTracksDialog owner;
	final EditText firstText, secondText, thirdText, fourthText;
	/**
	 * These hold EditTexts in mode 0 and CheckBoxes in mode 1; onClick casts them to match the
	 * mode.
	 */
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
			String heartRateLimitValue = firstText.getText().toString();
			String distanceIntervalValue = secondText.getText().toString();
			String ascentIntervalValue = thirdText.getText().toString();
			String ascentLimit1Value = fourthText.getText().toString();

			String ascentLimit2Value = ( (EditText) firstView ).getText().toString();
			String ascentLimit3Value = ( (EditText) secondView ).getText().toString();

			sTracksConfig owner = (sTracksConfig) this.owner;
			// parseIntOrDefault takes the fallback first; the heart rate limit falls back to 180,
			// not to its current value.
			owner.heartRateLimit = owner.parseIntOrDefault( 180, heartRateLimitValue );

			owner.distanceNotifyInterval = owner.parseIntOrDefault( owner.defaultDistanceNotifyInterval, distanceIntervalValue );
			owner.ascentNotifyInterval = owner.parseIntOrDefault( owner.defaultAscentNotifyInterval, ascentIntervalValue );

			// The three levels come from the fourth text field and the two extra fields, with
			// defaultLevels as fallbacks.
			owner.levels[ 0 ] = owner.parseIntOrDefault( owner.defaultLevels[ 0 ], ascentLimit1Value );
			owner.levels[ 1 ] = owner.parseIntOrDefault( owner.defaultLevels[ 1 ], ascentLimit2Value );
			owner.levels[ 2 ] = owner.parseIntOrDefault( owner.defaultLevels[ 2 ], ascentLimit3Value );

			( (sTracksConfig) this.owner ).saveConfig( true );
			dialog.dismiss();
		}
		break;
		case 1: // sTracksDialog
		{
			// Flag bits: first checkbox 0x01, second 0x02, so both checked give 3.
			int peers = ( (CheckBox) firstView ).isChecked() ? 0x01 : 0;
			if ( ( (CheckBox) secondView ).isChecked() ) peers += 0x02;

			String label1 = firstText.getText().toString().trim();
			// The list is left alone when its text already starts with the label. Otherwise it
			// becomes the label plus "@" plus whatever removeLabel returns, e.g. label "a" with a
			// remainder of "b" gives "a@b", or just "a" when the remainder is empty.
			if ( !label1.equals( "" ) && owner.trackLabels1.indexOf( label1 ) != 0 )
			{
				owner.trackLabels1 = RemoveLabelListener.removeLabel( owner.trackLabels1, label1 );

				if ( owner.trackLabels1.equals( "" ) )
					owner.trackLabels1 = label1;
				else
					owner.trackLabels1 = label1 + "@" + owner.trackLabels1;
			}
			// A typed "null" is saved as no label for the track, after the list update above.
			if ( label1.equals( "null" ) ) label1 = "";

			String label2 = secondText.getText().toString().trim();
			if ( !label2.equals( "" ) && owner.trackLabels2.indexOf( label2 ) != 0 )
			{
				owner.trackLabels2 = RemoveLabelListener.removeLabel( owner.trackLabels2, label2 );

				if ( owner.trackLabels2.equals( "" ) )
					owner.trackLabels2 = label2;
				else
					owner.trackLabels2 = label2 + "@" + owner.trackLabels2;
			}
			if ( label2.equals( "null" ) ) label2 = "";
			// Combined label: both set gives "a@b", only the second gives "b", and only the first
			// stays "a".
			if ( !label2.equals( "" ) ) label1 = label1.equals( "" ) ? label2 : label1 + "@" + label2;

			String labelDate = thirdText.getText().toString().trim();
			String labelTime = fourthText.getText().toString().trim();
			// Date and time are joined with a colon, e.g. "D" and "T" give "D:T".
			labelDate += ":" + labelTime;

			// The track labels are written first, so the list changes made above are in memory
			// when saveConfig persists them.
			owner.saveTrackLabels( peers, label1, labelDate );
			owner.saveConfig( true );
			dialog.dismiss();
		}
		break;
		}
	}
}
