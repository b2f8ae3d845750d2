/*
 * Shows a screen after a crash with a header naming the app, version, package, Android SDK level
 * and device model, a scrollable copy of the crash text with exception lines in red and the app's
 * own frames in yellow, and Cancel and Submit buttons. It also prepares, in shareIntent and
 * attachments, a multi-file send intent whose body is the plain-text report and whose attachments
 * are the crash file and two log files given by path, each only if it exists. All input arrives as
 * intent extras, and onCreate ends by showing a dialog asking the user to submit the report.
 */
package com.cyratia.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.chart.model.CustomDialogFragment;
import util.VersionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class CrashReportActivity extends Activity {
    Intent shareIntent;
    ArrayList attachments;
    TextView headerText;
    TextView logText;
    ScrollView logScroll;
    LinearLayout buttonLayout;
    CustomDialogFragment dialog;
    LinearLayout rootLayout;

    /**
     * Turns a path into a content URI through FileProvider with the package name as authority, so
     * a provider with that authority must be declared and cover the path; a null path gives null.
     */
    final Uri toFileUri(String path) {
        if (path == null)
            return null;

        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(this, getPackageName(), file);

        return uri;
    }

    @Override protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CustomDialogFragment.defaultStyle = 2;

        Log.v("sTracksLog", "CrashReportDialog: onCreate");

        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.BLACK);
        rootLayout.setPadding(10, 10, 10, 10);

        headerText = new TextView(this);
        headerText.setTextSize(19);
        headerText.setTextColor(Color.WHITE);
        headerText.setBackgroundColor(0xff777777);
        headerText.setPadding(10, 10, 10, 10);
        rootLayout.addView(headerText);

        logScroll = new ScrollView(this);
        logText = new TextView(this);
        logText.setTextSize(16);
        logText.setTextColor(Color.WHITE);
        logText.setTypeface(Typeface.MONOSPACE);
        logScroll.addView(logText);
        // addView gives the scroll view LinearLayout parameters, which the following lines adjust
        // so the log fills the free height with margins; they only work after addView.
        rootLayout.addView(logScroll);
        ((LinearLayout.LayoutParams)logScroll.getLayoutParams()).weight = 1;
        ((LinearLayout.LayoutParams)logScroll.getLayoutParams()).topMargin = 10;
        ((LinearLayout.LayoutParams)logScroll.getLayoutParams()).bottomMargin = 15;

        buttonLayout = new LinearLayout(this);
        Button cancelButton = new Button(this);
        cancelButton.setText("Cancel");
        cancelButton.setTextSize(18);
        cancelButton.setOnClickListener(new CrashReportButtonListener(this, 0));
        // Weights are set after adding, once the layout has assigned parameters; equal weights
        // split the row in two.
        buttonLayout.addView(cancelButton);
        ((LinearLayout.LayoutParams)cancelButton.getLayoutParams()).weight = 1;

        Button submitButton = new Button(this);
        submitButton.setText("Submit");
        submitButton.setTextSize(18);
        submitButton.setOnClickListener(new CrashReportButtonListener(this, 1));
        buttonLayout.addView(submitButton);
        ((LinearLayout.LayoutParams)submitButton.getLayoutParams()).weight = 1;

        rootLayout.addView(buttonLayout);

       setContentView(rootLayout);

        final String packageName = getPackageName();
        int version_code = VersionHelper.getVersionCode(this);
        String version_name;
        // Version code shown as a decimal: 1234 becomes 1.234 and 125 becomes 1.25; Locale.US
        // keeps a dot as the separator.
        if (version_code >= 1000) {
            version_name = String.format(Locale.US, "%.3f", version_code*0.001f);
        }
        else
            version_name = String.format(Locale.US, "%.2f", version_code*0.01f);

        Intent intent = this.getIntent();
        String app_name = intent.getStringExtra("CrashAppName");
        String crash_text = intent.getStringExtra("CrashText");
        String crash_path = intent.getStringExtra("CrashPath");
        String log1_path = intent.getStringExtra("Log1Path");
        String log2_path = intent.getStringExtra("Log2Path");
        Log.v("sTracksLog", "crash_path: "+crash_path);
        Log.v("sTracksLog", "log1_path: "+log1_path);
        Log.v("sTracksLog", "log2_path: "+log2_path);

        String headerHtml = "";
        String plainHtml = "";
        headerHtml = app_name+"-"+version_name;
        headerHtml += "\n"+packageName;
        headerHtml += "\n"+"Android: SDK "+Build.VERSION.SDK_INT;
        headerHtml += "\n"+"Device:  "+Build.MODEL;
        // The plain body starts with the same header lines, then a blank line.
        plainHtml = headerHtml+ "\n\n";

        // Plain text for the mail body, highlighted html for the log view.
        String logHtml = "";
        String[] lines = crash_text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            // Each trimmed line goes to the plain body with a blank line after it; the HTML copy
            // is escaped first so characters such as < in stack traces show literally, then
            // wrapped in a font color tag.
            String line = lines[i].trim();
            plainHtml += line+"\n\n";
            line = TextUtils.htmlEncode(line);
            // A line matching both checks is red, since the exception check comes first.
            if (line.indexOf("Exception") != -1)
                line = "<font color='red'>"+line+"</font>";
            else if (line.indexOf("com.cyratia") != -1)
                line = "<font color='yellow'>"+line+"</font>";
            logHtml += line+"<br><br>";
        }

        headerText.setText(headerHtml);
        logText.setText(Html.fromHtml(logHtml, Html.FROM_HTML_MODE_LEGACY));

        Uri crashUri = null;
        Uri log1Uri = null;
        Uri log2Uri = null;
        // Only files that exist are attached, in the order crash file, first log, second log.
        if (new File(crash_path).exists())
            crashUri = toFileUri(crash_path);
        if (new File(log1_path).exists())
            log1Uri = toFileUri(log1_path);
        if (new File(log2_path).exists())
            log2Uri = toFileUri(log2_path);

        attachments = new ArrayList();
        if (crashUri != null)
            attachments.add(crashUri);
        if (log1Uri != null)
            attachments.add(log1Uri);
        if (log2Uri != null)
            attachments.add(log2Uri);

        String title = "Crash Report  "+app_name+" "+version_name;

        shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, plainHtml);
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        shareIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, attachments);
        String to[] = { "crash-reports@mail.example" };
        shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
        // The grant flags let the receiving app read the content URIs placed in EXTRA_STREAM.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        getPackageManager().queryIntentActivities(shareIntent, 0).size();

        dialog = new CustomDialogFragment(this, "sTracks: Internal Error");
        dialog.setMessage("Please submit a crash report to crash-reports@mail.example.");
        dialog.setThirdButton("Submit", new DialogButtonListener(this, 0));
        dialog.setFirstButton("Cancel", new DialogButtonListener(this, 1));
        dialog.showDialog(false);
    }
}
