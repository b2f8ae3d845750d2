/*
 * Handles the confirm button of two checkbox dialogs. Mode 0 runs one reset for each checked box
 * and then applies, saves and redraws the configuration. Any other mode copies the five box states
 * into config options and saves them.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;
import android.widget.CheckBox;

import java.io.File;

final class ConfigDialogListener implements DialogInterface.OnClickListener {
	
	final public int mode;
	final sTracksConfig config;
	final CheckBox firstBox;
	final CheckBox secondBox;
	final CheckBox thirdBox;
	final CheckBox fourthBox;
	final CheckBox fifthBox;
	
	public ConfigDialogListener(sTracksConfig config, CheckBox firstBox, CheckBox secondBox, CheckBox thirdBox, CheckBox fourthBox, CheckBox fifthBox, int mode) {
		this.mode = mode;
		this.config = config;	
		this.firstBox = firstBox;
		this.secondBox = secondBox;
		this.thirdBox = thirdBox;
		this.fourthBox = fourthBox;
		this.fifthBox = fifthBox;
	}

	public final void onClick(DialogInterface dialog, int item) {
		switch(mode) {
		
		case 0: // configuration reset
			if (firstBox.isChecked()) {
				config.resetLayout();
			}
			if (secondBox.isChecked()) {
				config.resetColors();
			}
			if (thirdBox.isChecked()) {
				config.resetAcousticSignals();
			}
			// Clears homeLocation, marks homeChanged and deletes Home.wpt from waypointsDir if it
			// exists. A blank log line is written first.
			if (fourthBox.isChecked()) { // reset home position
				config.logMessage2("");
				config.logMessage2("reset home position");
				config.homeLocation = null;
				config.homeChanged = true;
				File file = new File(config.waypointsDir, "Home.wpt");
				if (file.exists()) file.delete();
			}
			// The full reset runs after the narrower resets above.
			if (fifthBox.isChecked()) {
				config.resetConfig(0);
			}
			// These three steps run even when no box is checked.
			config.applyConfig();
			config.saveConfig(true);
			config.updateViews();
			break;
			
		default: // store checkbox states
			config.firstOption = firstBox.isChecked();
			config.secondOption = secondBox.isChecked();
			config.thirdOption = thirdBox.isChecked();
			config.fourthOption = fourthBox.isChecked();
			config.fifthOption = fifthBox.isChecked();
			config.saveConfig(true);
			break;
			
		}		
	}		
}
