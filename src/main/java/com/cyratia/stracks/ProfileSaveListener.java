/*
 * Saves the profile dialog. It parses the birth date with the given format and reads four numeric
 * fields, each falling back to the current setting. It then saves the configuration, hides the
 * keyboard and dismisses the dialog.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;
import android.widget.EditText;

import app.chart.model.CustomDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

final class ProfileSaveListener implements DialogInterface.OnClickListener
{
	final sTracksConfig config;
	final SimpleDateFormat format;
	final EditText birthDateText, speedText, weightText, heightText, ageText;
	final CustomDialogFragment dialog;

	ProfileSaveListener(
			sTracksConfig config,
			SimpleDateFormat format,
			EditText birthDateText,
			EditText speedText,
			EditText weightText,
			EditText heightText,
			EditText ageText,
			CustomDialogFragment dialog )
	{
		this.config = config;
		this.format = format;
		this.birthDateText = birthDateText;
		this.speedText = speedText;
		this.weightText = weightText;
		this.heightText = heightText;
		this.ageText = ageText;
		this.dialog = dialog;
	}

	public final void onClick( DialogInterface dialog, int which )
	{
		// A date that fails to parse only shows an error title; birthDate keeps its old value, and
		// the other fields are still applied and saved.
		Date R_date = null;
		try
		{
			R_date = format.parse( birthDateText.getText().toString() );
		}
		catch ( Exception ex )
		{
			config.showTitle( "Birth Date: Format Error." );
		}
		// The birth date is stored as epoch milliseconds.
		if ( R_date != null ) config.birthDate = R_date.getTime();

		// The current value is passed as the fallback, so blank or invalid input leaves the
		// setting as it was; note that speedText feeds bodyHeight.
		config.bodyHeight = config.parseFloatOrDefault( speedText.getText(), config.bodyHeight );
		config.bodyWeight = config.parseFloatOrDefault( weightText.getText(), config.bodyWeight );
		// The cast truncates, e.g. "172.9" becomes 172; heightText feeds maxHeartRate and ageText
		// feeds heartRateLimit.
		config.maxHeartRate = (int) config.parseFloatOrDefault( heightText.getText(), config.maxHeartRate );
		config.heartRateLimit = (int) config.parseFloatOrDefault( ageText.getText(), config.heartRateLimit );

		config.saveConfig( true );

		// The keyboard is hidden before dismissal so it does not stay open over the screen
		// underneath.
		this.dialog.hideKeyboard();
		this.dialog.dismiss();
	}
}
