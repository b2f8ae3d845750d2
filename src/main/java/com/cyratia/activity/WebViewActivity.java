/*
 * Full-screen browser screen. It reads a start URL and a ';'-separated bookmark list from the
 * launching intent, wires six toolbar buttons to one touch listener and configures a
 * JavaScript-enabled web view. A delayed loader thread is then started. Bookmark clicks call
 * loadUrl, which sets a scale value and posts the page load and a toast.
 */
package com.cyratia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.chart.model.StyledDialogBuilder;

public class WebViewActivity extends Activity {

    public static final int DEFAULT_MODE = 0;

    WebView webView;
    String startUrl = "http://www.google.de";

    /**
     * Set by loadUrl to 100, or to a value derived from the screen width for matching URLs.
     */
    int loadProgress = 100;

    String[] bookmarkNames;
    String[] bookmarkUrls;
    /**
     * Number of valid entries at the front of bookmarkNames and bookmarkUrls; slots past it stay
     * null.
     */
    int bookmarkCount;

    ImageView[] navButtons = new ImageView[6];

    View decorView;
    Display display;
    /**
     * Display width in pixels minus a 45 dp offset, fixed when the activity is created.
     */
    int screenWidth;

    Handler handler;

    int dialogStyle = 2;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, which comes below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        final int uiOptions;

        this.setContentView(R.layout.google_search_view);

        // Writes a static field, so the style is shared by every StyledDialogBuilder user, not
        // only this activity.
        StyledDialogBuilder.DEFAULT_THEME = this.dialogStyle;
        this.decorView = this.getWindow().getDecorView();
        uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        this.decorView.setSystemUiVisibility(uiOptions);

        this.display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        final float offset = 45f;
        // For example, at a density factor of 3, 45 dp is 135 px, so a display 1170 px wide gives
        // a screenWidth of 1035.
        final int buttonOffset = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offset, this.getResources().getDisplayMetrics()));
        final Point size = new Point();
        this.display.getSize(size);
        this.screenWidth = size.x - buttonOffset;

        Intent intent = this.getIntent();
        // The default start page is kept when the intent carries no "url" extra.
        final String urlExtra = intent.getStringExtra("url");
        if (urlExtra != null) {
            this.startUrl = urlExtra;
        }

        // A missing extra becomes "", which splits into one empty entry without "url=", so it is
        // skipped and bookmarkCount stays 0.
        final String bookmarkString = (intent.hasExtra("bookmarks")) ? intent.getStringExtra("bookmarks") : "";
        final String[] bookmarkList = bookmarkString.split(";");
        final int count = bookmarkList.length;

        this.bookmarkNames = new String[count];
        this.bookmarkUrls = new String[count];
        this.bookmarkCount = 0;
        // Each entry reads "name url=address": the text before the first "url=" becomes the name
        // and the rest becomes the URL, both trimmed. For example, "Home url=start" gives the name
        // "Home" and the URL "start". Entries without "url=" are dropped.
        for (int i = 0; i < count; i++) {
            final String bookmark = bookmarkList[i];
            final int urlIndex = bookmark.indexOf("url=");
            if(urlIndex != -1) {
                this.bookmarkNames[this.bookmarkCount] = bookmark.substring(0, urlIndex).trim();
                this.bookmarkUrls[this.bookmarkCount] = bookmark.substring(urlIndex + 4).trim();
                this.bookmarkCount++;
            }
        }
        this.handler  = new Handler();

        this.navButtons[0] = (ImageView)findViewById(R.id.bookmarks);
        this.navButtons[1] = (ImageView)findViewById(R.id.goto_start);
        this.navButtons[2] = (ImageView)findViewById(R.id.close);
        this.navButtons[3] = (ImageView)findViewById(R.id.reload);
        this.navButtons[4] = (ImageView)findViewById(R.id.zoom_in);
        this.navButtons[5] = (ImageView)findViewById(R.id.zoom_out);
        // One ToolbarTouchListener instance in mode 0 handles touches on all six buttons.
        final ToolbarTouchListener toolbarListener = new ToolbarTouchListener(this, 0);
        for(int i = 0; i < this.navButtons.length; i++) {
            this.navButtons[i].setOnTouchListener(toolbarListener);
        }
        ((ProgressBar)this.findViewById(R.id.webview_progressbar)).setVisibility(View.INVISIBLE);

        this.webView = (WebView)this.findViewById(R.id.google_search_webview);
        this.webView.setWebViewClient(new WebViewPageClient(this));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setDownloadListener(new DownloadStartListener(this));

        new WebViewDelayedLoader(this).start();
    }

    public final void showBookmarks() {
        // Copies only the first bookmarkCount names, so the dialog shows no null slots and each
        // item index matches bookmarkUrls.
        final String[] names = new String[this.bookmarkCount];
        for (int i = 0; i < this.bookmarkCount; i++) {
            names[i] = this.bookmarkNames[i];
        }
        StyledDialogBuilder builder = new StyledDialogBuilder(this);
        // Mode 1 makes a click load bookmarkUrls[which], while cancelling runs dispatch code 9.
        builder.setItems(names, new BookmarkDialogListener(this, names, 1));
        builder.setOnCancelListener(new CancelDispatchListener(1, this));
        builder.show();
    }

    final void loadUrl(final String url) {
        this.loadProgress = 100;
        // pages containing "biking" are scaled to the usable screen width
        if(url.indexOf("biking") != -1) {
            // For example, a screenWidth of 1035 gives 100 * 1035 / 569 + 0.5 = 182.4, stored as
            // 182.
            this.loadProgress = (int)(100f * this.screenWidth / 569f + 0.5);
        }
        // Both the page load (UiUpdateRunnable code 10) and a toast of the URL are posted rather
        // than run in this call.
        this.webView.post(new UiUpdateRunnable(this, url, 10));
        this.handler.post(new ShowMessageRunnable(this, this, url));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.web_view, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_home:
                this.loadUrl("http://www.google.de");
                break;
            case R.id.menu_bookmarks:
                this.showBookmarks();
                break;
            case R.id.menu_clear_cache: {
                // Deletes both databases, clears history and cache (true also drops disk files),
                // then reloads the current URL.
                this.getApplicationContext().deleteDatabase("webview.db");
                this.getApplicationContext().deleteDatabase("webviewCache.db");
                WebViewActivity.this.webView.clearHistory();
                WebViewActivity.this.webView.clearCache(true);
                this.loadUrl(WebViewActivity.this.webView.getUrl());
                break;
            }
            case R.id.menu_exit:
                this.finish();
                break;
        }
        // Returns true for every item, including unmatched ones, so no selection falls through to
        // the default handling.
        return true;
    }

}
