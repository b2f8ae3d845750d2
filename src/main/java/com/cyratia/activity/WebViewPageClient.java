/*
 * WebView client that keeps navigation inside the activity's WebView. When a page finishes it runs
 * a mode-10 DispatchRunnable on the UI thread, and it posts load errors as messages through the
 * activity's handler.
 */
package com.cyratia.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewPageClient extends WebViewClient {
    final WebViewActivity activity;

    WebViewPageClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.runOnUiThread(new DispatchRunnable(10, this));
    }

    @Override
    public final void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
        activity.handler.post(new ShowMessageRunnable(activity, activity, "Error: " + description));
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap arg2) {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps links inside this WebView instead of
        // handing them to another app.
        view.loadUrl(url);
        return true;
    }
}
