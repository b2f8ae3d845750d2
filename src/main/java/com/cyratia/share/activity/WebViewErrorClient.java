/*
 * Web view client for WebViewActivity1 that keeps link navigation in the same view. It passes load
 * errors, prefixed with "Error: ", to a ToastRunnable on the UI thread, and it starts a
 * PageDoneTask each time a page finishes.
 */
package com.cyratia.share.activity;

import android.graphics.Bitmap;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewErrorClient extends WebViewClient {
	final WebViewActivity1 activity;

	WebViewErrorClient(WebViewActivity1 activity) {
		this.activity = activity;
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading the URL here keeps the system from opening it anywhere
		// else.
		view.loadUrl(url);
		return true;
	}

	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.runOnUiThread(new ToastRunnable(activity, "Error: " + description, 1));
	}

	public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
	}

	public final void onPageFinished(WebView view, String url) {
		new PageDoneTask(this).start();
	}

	public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		// Answers every HTTP authentication request with one fixed user name and password,
		// whatever the host or realm.
		handler.proceed("root", "PASSWORD_PLACEHOLDER");
	}
}
