/*
 * Click handler that ends an AboutActivity with RESULT_OK and an "extra_about_result" extra, which
 * is "cancel" or "uninstall" depending on the cancelMode flag fixed at construction.
 */
package com.cyratia.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class AboutButtonListener implements View.OnClickListener {

    final boolean cancelMode;
    final AboutActivity activity;

    AboutButtonListener(AboutActivity activity, boolean cancelMode) {
        this.activity = activity;
        this.cancelMode = cancelMode;
    }


    @Override
    public final void onClick(View view) {

        /* the response */
        Intent intent = new Intent();

        // Both branches report RESULT_OK, so the caller must read the extra to tell cancel from
        // uninstall.
        if (cancelMode)
            intent.putExtra("extra_about_result", "cancel");
        else
            intent.putExtra("extra_about_result", "uninstall");

        /* send */
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
