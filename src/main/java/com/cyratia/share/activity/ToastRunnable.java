/*
 * Runnable that shows the stored message as a short toast in the stored context; every mode value,
 * 0 or not, takes that same single branch.
 */
package com.cyratia.share.activity;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {		
	
    public final int mode;
	
    final Context context;
    final String message;
		
    public ToastRunnable(Context context, String message, int mode) {
	this.mode = mode;
	this.context = context;
	this.message = message;
    }
		
    @Override
    public final void run() {
	switch(mode) {
	default:
	case 0:
	    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	    break;
	}
    }
}
