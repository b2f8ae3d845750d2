/*
 * When a dialog is cancelled, mode 0 finishes the activity behind a GATT update receiver. Any
 * other mode runs dispatch code 9 on a web view activity's UI thread, and the target must have the
 * type that mode casts to.
 */
package com.cyratia.activity;

import android.content.DialogInterface;

final class CancelDispatchListener implements DialogInterface.OnCancelListener {

    public final int mode;
    final Object target;

    public CancelDispatchListener(final int mode, final Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        switch(this.mode) {
            case 0: {
                ((GattUpdateReceiver)this.target).activity.finish();
                break;
            }
            default: {
                ((WebViewActivity)this.target).runOnUiThread(new DispatchRunnable(9, this));
                break;
            }
        }
    }
}
