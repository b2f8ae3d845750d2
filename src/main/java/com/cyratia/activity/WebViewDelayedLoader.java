/*
 * Thread that waits one second and then loads the activity's start URL. Any exception during the
 * wait is ignored, and the load still happens.
 */
package com.cyratia.activity;

final class WebViewDelayedLoader extends Thread {
    final WebViewActivity activity;

    WebViewDelayedLoader(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(1000);
        } catch (Exception ignored) {
        }

        activity.loadUrl(activity.startUrl);
    }
}
