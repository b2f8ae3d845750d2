/*
 * Web chrome client that ignores page load progress and keeps the default behavior for every other
 * callback.
 */
package com.cyratia.share.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class SilentChromeClient extends WebChromeClient {
	public final void onProgressChanged(WebView view, int newProgress) {
	}
}
