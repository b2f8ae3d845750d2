/*
 * Activity that shows the page named by the "url" extra in a full-screen WebView, with JavaScript
 * on, pinch zoom without on-screen controls, hidden scroll bars, and an initial scale from the
 * "scale" extra. Page errors, Chrome client events and downloads are passed to helper classes
 * built with this activity.
 */
package com.cyratia.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

public class WebViewActivity1 extends Activity {

    WebView webView;
    /**
     * Both defaults are overwritten in onCreate: url by the extra, which is null when it is
     * absent, and scale by the extra with a default of 100.
     */
    String url = "http://www.google.de";
    int scale = 200;

    @Override
    public final void onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when no earlier page
        // remains.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        setContentView(webView);

        // The values returned by these calls are not used.
        getWindow().getDecorView();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay();

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        scale = intent.getIntExtra("scale", 100);

        webView.setWebViewClient(new WebViewErrorClient(this));
        webView.setWebChromeClient(new SilentChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // setInitialScale takes a percentage: 100 shows the page at 100 percent, and 200 doubles
        // it.
        webView.setInitialScale(scale);
        webView.setDownloadListener(new FileDownloadListener(this));
        webView.loadUrl(url);
    }


    @Override
    public final void onResume() {
        super.onResume();
    }
}
