/*
 * Clears config.chartConfig when a dialog built with mode 1 is cancelled; every other mode ignores
 * the cancel.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;

final class ConfigCancelListener implements DialogInterface.OnCancelListener {
	
	final public int mode;
	final sTracksConfig config;
	
	public ConfigCancelListener(sTracksConfig config, int mode) {
		this.mode = mode;
		this.config = config;
	}

	public final void onCancel(DialogInterface di) {
		switch(mode) {
			
		case 1: // dialog cancelled: clear reference
			config.chartConfig = null;
			break;
			
		}
		
	}
	
}
