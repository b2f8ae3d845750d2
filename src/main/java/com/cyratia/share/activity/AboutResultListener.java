/*
 * Click handler that ends an AboutActivity with RESULT_OK and an "extra_about_result" extra chosen
 * by the integer action fixed at construction: 0 sends "update" and any other value sends
 * "cancel".
 */
package com.cyratia.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class AboutResultListener implements View.OnClickListener {

    final AboutActivity activity;
    public final int action;


    public AboutResultListener(AboutActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }


    @Override
    public final void onClick(View view) {
        // Only action 0 has its own case, so 1 or -1 both reach default and report cancel; a new
        // action code also gets cancel unless a case is added for it.
        switch (action) {
            case 0: {
                /* the response */
                Intent intent = new Intent();
                intent.putExtra("extra_about_result", "update");
                /* send */
                activity.setResult(Activity.RESULT_OK, intent);
                // setResult comes before finish so that the caller receives the result when the
                // activity closes.
                activity.finish();
                break; }
            default: {
                /* the response */
                Intent intent = new Intent();
                intent.putExtra("extra_about_result", "cancel");
                /* send */
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
            }
        }
    }

}
