/*
 * Activity that shows a bold title and a message taken from the "title" and "text" extras, then
 * starts a ToastFinishTimer with the "duration" extra in milliseconds.
 */
package com.cyratia.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ToastActivity extends Activity {

    LinearLayout rootLayout;
    TextView titleView;
    TextView messageView;

    String title = null;
    String text = null;
    /**
     * The initial 1000 is always replaced in onCreate by the extra, whose default is 3000 ms.
     */
    int duration = 1 * 1000;


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Called before setContentView, which the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only below Android O is the window given the toast type; from O on the window keeps its
        // default type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);

        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setPadding(25,25,25,25);

        titleView = new TextView(this);
        titleView.setTextSize(18);
        titleView.setTypeface(null, Typeface.BOLD);

        messageView = new TextView(this);
        messageView.setTextSize(18);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        rootLayout.addView(titleView, layoutParams);
        rootLayout.addView(messageView, layoutParams);

        setContentView(rootLayout);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        text = intent.getStringExtra("text");
        duration = intent.getIntExtra("duration", 3000);

        // Without a title the view is GONE, so it takes no space and the message moves to the top.
        if (title == null)
            titleView.setVisibility(View.GONE);
        else
            titleView.setText(title);

        messageView.setText(text);
        ToastFinishTimer timer = new ToastFinishTimer(this, duration);

        timer.start();
    }
}
