package com.cyratia.share.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download that a help page links to on to the app that views its address.
 */
final class FileDownloadListener implements DownloadListener {
	final WebViewActivity1 activity;

	FileDownloadListener(WebViewActivity1 activity) {
		this.activity = activity;
	}

	/**
	 * Only the address is used; the app that opens it handles the download.
	 */
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		try {
			// With no app for the address, the download is dropped without a message.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// No installed app can open this link; the download is ignored.
		}
	}
}
