/*
 * Sets up and runs the app's main screen: onCreate prepares the log files, wake lock, build and
 * version details, feature flags and the permission list, builds the landing page and then posts a
 * DeferredAction. Later framework callbacks act on that prepared state: onActivityResult routes
 * results from other screens by request code, onRequestPermissionsResult finishes start-up through
 * initActivity and setupLayout, and dispatchKeyEvent turns volume keys into screen modes. Most
 * fields, such as writer, wakeLock, controlsLayout, pager and cacheStore, are inherited from
 * sTracksInit and shared with the helper classes that receive this activity. The log writer and
 * wake lock are created in onCreate and released in onPause and onDestroy.
 */
package com.cyratia.stracks;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;

import app.assets.AssetHelper;
import app.chart.model.CustomDialogFragment;
import app.chart.model.ProgressDialog;
import app.map.model.MapTile;
import util.VersionHelper;
import com.cyratia.share.app.CrashHandler;

/**
 * Every lifecycle override is final, so subclasses cannot change the start-up or result handling.
 * The extra fields below are the activity's own and sit next to the much larger inherited state.
 */
public class sTracksActivity extends sTracksInit
{
    // State that this class and the helpers reaching it through this type read and write.
    boolean requestBackgroundLocation;
    /**
     * Build time formatted as "yyyy/MM/dd HH:mm:ss", which is 19 characters; the landing page
     * shows only its first 16.
     */
    String buildDate;
    String versionName;
    /**
     * Value of the manifest meta-data key "AppMetaData". It picks the feature flags and the
     * suffixes on appName and versionName in onCreate, and a value matching none of the five build
     * types changes neither.
     */
    String appMetaData;
    /**
     * Set in onCreate from gpsTracker.countDeniedPermissions() and reset to 0 once
     * handlePermissionResult reports every permission granted. Only a value of 0 in onCreate gives
     * currentTrackFile a path.
     */
    int deniedPermissions;
    /**
     * HTML text from R.string.htmlWarning, kept so it can be shown again later after the first
     * showWarning call.
     */
    String warningHtml;
    /**
     * Becomes true the first time the back key meets a visible landing page, even when layoutReady
     * leaves that page on screen.
     */
    boolean landingDismissed;
    /**
     * Image view of the most recent add-waypoint dialog. It stays null until that dialog has been
     * opened, so the camera result checks it before showing the photo.
     */
    ImageView photoView;
    /**
     * Counts ACTION_DOWN events for the held volume-down key, key auto-repeat included, and is
     * reset on key up. Five or more counts as a long press.
     */
    int volumeDownCount;
    /**
     * Volume-up counterpart of volumeDownCount. Here three or more ACTION_DOWN events count as a
     * long press.
     */
    int volumeUpCount;
    boolean touchPending;


    /**
     * onCreate
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    @SuppressLint({"NewApi", "SdCardPath", "InlinedApi"})
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // Prefer IPv4
        System.setProperty
        (
            "java.net.preferIPv4Stack",
            "true"
        );

        // Start timer
        startMillis = System.currentTimeMillis();

        // Create
        super.onCreate(savedInstanceState);
        // The content view is set before any findViewById call below, since those lookups search
        // this hierarchy.
        setContentView(2131361854);

        // Paths
        programFolder = getFilesDir();
        // The log folder lives in the app's internal files directory, which needs no storage
        // permission.
        logDir = new File(programFolder, "log");

        if (!logDir.exists())
        {
            // The result of mkdir is ignored; when it fails, opening the writer below fails and
            // writer stays null.
            logDir.mkdir();
        }

        logFile = new File(logDir, "logfile.txt");
        logSaveFile = new File(logDir, "logfile_save.txt");

        if (logFile.exists())
        {
            // The previous session's log is moved aside as logfile_save.txt before the new log is
            // opened, so the last run's output can still be read after a restart.
            logFile.renameTo(logSaveFile);
        }

        // Start logging
        try
        {
            // Opened with append set to false, so each start begins an empty logfile.txt.
            writer = new BufferedWriter
            (
                new FileWriter
                (
                    logFile,
                    false
                )
            );
        }
        catch (Exception e)
        {
            // Start-up goes on without logging when the file cannot be opened. onDestroy checks
            // writer for null before closing it.
            writer = null;
        }

        // Wake Lock
        wakeLock = ((PowerManager)getSystemService
        (
            POWER_SERVICE
        )).newWakeLock
        (
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
            "sTracksPowerManagerTag"
        );

        // Dialog defaults
        CustomDialogFragment.defaultStyle = dialogStyle;
        // CustomDialogFragment keeps these defaults in static fields, so they apply to every
        // dialog created afterwards in this process.
        CustomDialogFragment.dialogAnimations = 2131623953;
        CustomDialogFragment.setDefaultLogo();

        // Restored from saved state
        savedState = savedInstanceState == null
            ? 0
            : 1;

        // Init activity references
        activity = this;
        // Work posted to this handler runs on the main thread, where views may be touched.
        // onDestroy clears every pending callback from it.
        handler = new Handler
        (
            Looper.getMainLooper()
        );

        // Set Package Name
        appPackageName  = getPackageName();

        // Load Permission
        Intent intent = getIntent();
        // A launch extra naming a permission. Besides enabling the background location request,
        // any non-null value removes the 1800 ms start delay at the end of onCreate.
        String permission = intent.getStringExtra
        (
            "permission"
        );
        if (permission != null)
        {
            if (permission.equals
            (
                "android.permission.ACCESS_BACKGROUND_LOCATION"
            ))
            {
                requestBackgroundLocation = true; // for background GPS
            }
        }

        // Get asset helper
        networkResponse = new AssetHelper
        (
            this
        );

        // Get build info
        buildName = networkResponse.readAssetText
        (
            "revision.txt"
        );

        // Stays 0 when buildtime.txt is missing or is not a whole number, in which case the date
        // shown is the epoch in the device's time zone.
        long buildTime = 0L;
        try
        {
            buildTime = Long.parseLong
            (
                networkResponse.readAssetText("buildtime.txt")
            );
        }
        catch (Exception ignored)
        {
        }
        // The asset holds seconds and SimpleDateFormat needs milliseconds, so a stored 1000
        // becomes 1000000 ms.
        startTime = buildTime * 1000L;
        SimpleDateFormat fmt = new SimpleDateFormat
                (
                        "yyyy/MM/dd HH:mm:ss"
                );
        // SimpleDateFormat uses the device's default locale and time zone, so the same build shows
        // different clock times on devices in different zones.
        buildDate = fmt.format(startTime);
        localBuildTime = buildDate;

        // Initialize Defaults
        PackageManager pm = getPackageManager();
        // These defaults cover a failed package lookup. versionCode and versionNumber are replaced
        // further down from VersionHelper in any case, so only versionName keeps its fallback
        // "0.00".
        versionCode = 0;
        versionName = "0.00";
        versionNumber  = 0f;

        try
        {
            // targetSdk records the API level the app targets, which can differ from the device's
            // Build.VERSION.SDK_INT.
            ApplicationInfo ai = pm.getApplicationInfo
            (
                appPackageName,
                0
            );
            targetSdk = ai.targetSdkVersion;

            PackageInfo packageInfo = pm.getPackageInfo
            (
                appPackageName,
                0
            );
            versionName = packageInfo.versionName;
            installTime = packageInfo.firstInstallTime;
            updateTime = packageInfo.lastUpdateTime;
        }
        catch (Exception e)
        {
            // A failed lookup is only shown as a title message; start-up goes on with the defaults
            // above.
            showTitle(e.toString());
        }

        // Get Application Info
        appName = "sTracks";

        // Starts as an empty string so that the equals checks below match no build type when there
        // is no meta-data bundle.
        appMetaData = "";

        try
        {
            // Without the GET_META_DATA flag, ApplicationInfo.metaData is not filled in.
            Bundle bundle = pm.getApplicationInfo
            (
                    appPackageName,
                    PackageManager.GET_META_DATA
            ).metaData;

            if (bundle != null)
            {
                appMetaData = bundle.getString
                (
                    "AppMetaData"
                );
            }
        }
        catch (Exception ignored)
        {
        }

        // Get Build Type and adapt flags accordingly
        if (appMetaData.equals("light"))
        {
            // Build types map to flags as follows: light turns all three off; full and test turn
            // on only pro; devel turns on all three; local turns on pro and local. Each type also
            // appends its own letter to versionName, and only full, test and devel add " Pro" to
            // appName.
            sTracksRoot.proFeatures = false;
            sTracksRoot.developerFeatures = false;
            sTracksRoot.localFeatures = false;

            versionName += " L";
        }

        if (appMetaData.equals("full"))
        {
            sTracksRoot.proFeatures = true;
            sTracksRoot.developerFeatures = false;
            sTracksRoot.localFeatures = false;

            appName += " Pro";
            versionName += " P";
        }

        if (appMetaData.equals("test"))
        {
            sTracksRoot.proFeatures = true;
            sTracksRoot.developerFeatures = false;
            sTracksRoot.localFeatures = false;

            appName += " Pro";
            versionName += " T";
        }

        if (appMetaData.equals("devel"))
        {
            sTracksRoot.proFeatures = true;
            sTracksRoot.developerFeatures = true;
            sTracksRoot.localFeatures = true;

            appName += " Pro";
            versionName += " D";
        }

        if (appMetaData.equals("local"))
        {
            sTracksRoot.proFeatures = true;
            sTracksRoot.developerFeatures = false;
            sTracksRoot.localFeatures = true;

            // A local build gets the pro flag but keeps appName unchanged.
            versionName += " X";
        }

        // An uncaught exception writes files/crash_report.txt and opens the crash report screen;
        // the next start sends the report
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, appName));

        // Initialize Version
        versionCode = VersionHelper.getVersionCode
        (
            this
        );
        // Converts the integer code to a decimal version, so a versionCode of 1234 gives 1.234.
        versionNumber = versionCode / 1000f;

        // Get version code
        SharedPreferences prefs = getSharedPreferences
        (
            "sTracksPrefsFile",
            MODE_PRIVATE
        );
        // The value stored by the previous start has to be read before it is overwritten below. It
        // is 0 on a first install, which makes hasLastVersion false.
        lastVersionCode = prefs.getInt
        (
            "version_code",
            0
        );
        hasLastVersion = lastVersionCode > 0;

        // Set version code
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt
        (
            "version_code",
            versionCode
        );
        // apply writes asynchronously; a read of getInt later in this process already sees the new
        // value.
        editor.apply();

        // Set App language
        gpsTracker = new ActivityHelper
        (
            this
        );
        // The language has to be set before permissions are added, because the same helper later
        // builds the permission dialogs.
        gpsTracker.setLanguage
        (
            language
        );

        // Location Permission
        gpsTracker.addPermission
        (
            "android.permission.ACCESS_FINE_LOCATION"
        );

        // Notification Permission (for newer Android versions)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            gpsTracker.addPermission
            (
                "android.permission.POST_NOTIFICATIONS"
            );
        }

        // Background Location
        if (requestBackgroundLocation)
        {
            // From API 30 (R) on, background location is added only once fine location is already
            // held, so a first start with no grants does not ask for it.
            if
            (
                Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                || gpsTracker.hasPermission
                (
                    "android.permission.ACCESS_FINE_LOCATION"
                )
            )
            {
                gpsTracker.addPermission
                (
                    "android.permission.ACCESS_BACKGROUND_LOCATION"
                );
            }
        }

        // Nearby Devices Permission (for newer Android versions)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            // The two nearby-device permissions exist only from API 31 (S); on older versions they
            // are not requested.
            gpsTracker.addPermission
            (
                "android.permission.BLUETOOTH_SCAN"
            );
            gpsTracker.addPermission
            (
                "android.permission.BLUETOOTH_CONNECT"
            );
        }

        // Count missing permissions
        deniedPermissions = gpsTracker.countDeniedPermissions();

        // Get file directory
        programFolder = getFilesDir();

        // Get screen dimensions
        isInMultiWindowMode();

        // getSize gives the area usable by the app and getRealSize gives the whole display. Both
        // write into the same Point, so each value is read right after its own call.
        WindowManager wm = (WindowManager)getSystemService
        (
            Context.WINDOW_SERVICE
        );
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        // lapCount holds the usable width in pixels and heartRateValue the usable height. Dialog
        // widths below are derived from lapCount.
        lapCount = size.x;
        heartRateValue = size.y;

        display.getRealSize(size);
        // cadenceValue is the full display height, system bars included.
        cadenceValue = size.y;

        // The three dp values are converted from the pixel values just read, so they match the
        // same display.
        speedValue = pxToDp(heartRateValue);
        ascentValue = pxToDp(lapCount);
        powerValue = pxToDp(cadenceValue);

        // Show warning
        showWarning
        (
                warningHtml = getString
                (
                        R.string.htmlWarning
                )
        );

        // Get views
        summaryLayout = findViewById
        (
            R.id.summary_layout
        );
        // The summary view starts with the system UI fully visible.
        summaryLayout.setSystemUiVisibility
        (
            View.SYSTEM_UI_FLAG_VISIBLE
        );

        // The landing page is controlsLayout. Its visibility decides whether back presses and
        // activity results are handled or skipped.
        controlsLayout = findViewById
        (
            R.id.landing_page
        );
        controlsLayout.setOnTouchListener
        (
            new ActivityTouchListener
            (
                this,
                0
            )
        );

        // Status label on the main layout, looked up once for later updates.
        statusView = findViewById
        (
                R.id.status_label
        );

        LinearLayout landingButtons = findViewById
        (
            R.id.buttons_holder
        );
        // The three buttons use touch-listener indexes 1 to 3 and click-listener indexes 0 to 2;
        // the listeners tell the buttons apart only by these indexes.
        leftButton = findViewById
        (
            R.id.left_button
        );
        leftButton.setTextColor
        (
            -9408400
        );
        leftButton.setText     ("Home Page");
        leftButton.setOnTouchListener
        (
            new ActivityTouchListener
            (
                this,
                1
            )
        );
        leftButton.setOnClickListener
        (
            new ActivityClickListener
            (
                this,
                0
            )
        );

        middleButton = findViewById
        (
            R.id.middle_button
        );
        middleButton.setTextColor
        (
            -9408400
        );
        middleButton.setText     ("Help Pages");
        middleButton.setOnTouchListener
        (
            new ActivityTouchListener
            (
                this,
                2
            )
        );
        middleButton.setOnClickListener
        (
            new ActivityClickListener
            (
                this,
                1
            )
        );

        rightButton = findViewById
        (
            R.id.right_button
        );
        rightButton.setTextColor
        (
            -9408400
        );
        rightButton.setOnTouchListener
        (
            new ActivityTouchListener
            (
                this,
                3
            )
        );
        rightButton.setOnClickListener
        (
            new ActivityClickListener
            (
                this,
                2
            )
        );

        // All three buttons start hidden. rightButton gets no text here, so whatever code shows it
        // later also has to set its label.
        leftButton.setVisibility  (View.GONE);
        middleButton.setVisibility(View.GONE);
        rightButton.setVisibility (View.GONE);

        // The icons are looked up inside controlsLayout rather than the whole window, so they have
        // to be children of the landing page.
        leftIcon = (ImageView)controlsLayout.findViewById
        (
            R.id.left_icon
        );
        leftIcon.setScaleType
        (
            ImageView.ScaleType.FIT_CENTER
        );
        leftIcon.setImageResource
        (
            R.drawable.logo40
        );

        rightIcon = (ImageView)controlsLayout.findViewById
        (
            R.id.right_icon
        );
        rightIcon.setScaleType
        (
            ImageView.ScaleType.FIT_CENTER
        );
        rightIcon.setImageResource
        (
            R.drawable.logo52
        );

        // The landing progress bar is kept in a field so the deferred start can update it.
        progressBar = (ProgressBar)controlsLayout.findViewById
        (
            R.id.landing_progress
        );

        // Set Version
        TextView textView = (TextView)controlsLayout.findViewById
        (
            R.id.version_label
        );
        // With a versionName of 1.0 and full meta-data this shows "Version 1.0 P".
        textView.setText
        (
            "Version " + versionName
        );

        // Set Build Date
        textView = (TextView)controlsLayout.findViewById
        (
            R.id.date_label
        );
        // Cuts off the seconds, so "yyyy/MM/dd HH:mm:ss" is shown as "yyyy/MM/dd HH:mm"; a shorter
        // string is shown unchanged.
        if (buildDate.length() > 16)
        {
            textView.setText
            (
                buildDate.substring
                (
                    0,
                    16
                )
            );
        }
        else
        {
            textView.setText
            (
                buildDate
            );
        }

        // Set Title
        textView = (TextView)controlsLayout.findViewById
        (
            R.id.landing_title
        );
        // appName already carries its " Pro" suffix from the build type at this point.
        textView.setText
        (
            appName
        );

        // Current track file
        if (deniedPermissions == 0)
        {
            // Current Track Path
            currentTrackFile = new File
            (
                programFolder,
                "gps/current_track.gps"
            );
        }

        // Deferred start
        int postDelay = 0;
        // Only a plain cold start with no current track, no permission extra and no data URI waits
        // 1800 ms, leaving the landing page visible. Any of those three conditions makes the
        // deferred action run with no delay.
        if
        (
            (currentTrackFile == null || !currentTrackFile.exists())
            && permission == null
            && intent.getData() == null
        )
        {
            postDelay = 1800;
        }
        // Action code 5 tells DeferredAction which start-up step to run. The delay is counted from
        // this call.
        postAction
        (
            postDelay,
            new DeferredAction
            (
                5,
                this
            )
        );
    }


    /**
     * onStart
     */
    @Override
    protected final void onStart()
    {
        // Start
        super.onStart();
    }


    /**
     * onResume
     */
    @Override
    protected final void onResume()
    {
        // Wake Lock
        if (wakeLock != null)
        {
            // Aqcuire WakeLock
            wakeLock.acquire();

            // Update state
            updateState();
        }

        // Update Timers
        lastInteractionTime = System.currentTimeMillis();

        // Resume
        super.onResume();
    }


    /**
     * onRestart
     */
    @Override
    protected final void onRestart()
    {
        // Logging goes through logMessage2, which writes to the log file opened in onCreate.
        logMessage2("onRestart");

        // Restart
        super.onRestart();
    }


    /**
     * onUserInteraction
     */
    @Override
    public final void onUserInteraction()
    {
        // Update Timers
        lastInteractionTime = System.currentTimeMillis();

        // The timestamp is taken before the call to super, so lastInteractionTime always reflects
        // the latest touch or key.
        super.onUserInteraction();
    }


    /**
     * onPause
     */
    @Override
    protected final void onPause()
    {
        // isFinishing tells a pause that ends the activity apart from one where it will come back.
        boolean finishing = isFinishing();
        logMessage2
        (
            finishing
                ? "ON PAUSE (is finishing)"
                : "ON PAUSE "
        );

        // Stop WakeLock
        if (wakeLock != null)
        {
            // Releasing a wake lock that is not held throws, so the isHeld check guards the
            // release. The acquire in onResume and this release keep the screen on only while the
            // activity is in the foreground.
            if (wakeLock.isHeld())
            {
                logMessage2("Release Wake Lock");
                wakeLock.release();
            }
        }

        // Pause
        super.onPause();
    }


    /**
     * onConfigurationChanged
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        // Only logs the new orientation and UI mode; the layout is not rebuilt here.
        logMessage2("ON CONFIGURATION CHANGED");

        // Change configuration
        super.onConfigurationChanged
        (
            newConfig
        );

        // Init
        String orientStr = "";
        String modeStr   = "";

        // Describe orientation
        switch(newConfig.orientation)
        {
            // Orientation values outside the three listed constants are logged as an empty string.
            default:
            {
                orientStr = "";
                break;
            }

            case Configuration.ORIENTATION_UNDEFINED:
            {
                orientStr = "undefined";
                break;
            }

            case Configuration.ORIENTATION_PORTRAIT:
            {
                orientStr = "portrait";
                break;
            }

            case Configuration.ORIENTATION_LANDSCAPE:
            {
                orientStr = "landscape";
                break;
            }
        }

        // Describe UI mode
        switch(newConfig.uiMode & Configuration.UI_MODE_TYPE_MASK)
        {
            // UI mode types other than undefined, normal and desk leave modeStr empty, so the log
            // shows only " (day)" or " (night)".
            default:
            {
                break;
            }

            case Configuration.UI_MODE_TYPE_UNDEFINED:
            {
                modeStr = "undefined";
                break;
            }

            case Configuration.UI_MODE_TYPE_NORMAL:
            {
                modeStr = "normal";
                break;
            }

            case Configuration.UI_MODE_TYPE_DESK:
            {
                modeStr = "desk";
                break;
            }
        }

        // Add night mode
        if
        (
            (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES
        )
        {
            // The night bits are checked apart from the type bits, so a desk mode at night is
            // logged as "desk (night)".
            modeStr += " (night)";
        }
        else
        {
            modeStr += " (day)";
        }

        logMessage2
        (
            "Configuration changed:"
        );
        logMessage2
        (
            "orient = "
                + orientStr
        );
        logMessage2
        (
            "uimode = "
                + modeStr
        );
        logMessage2
        (
            ""
        );
    }


    /**
     * onNewIntent
     * @param intent intent
     */
    @Override
    public final void onNewIntent
    (
        Intent intent
    )
    {
        logMessage2("ON NEW INTENT");

        // The new intent is handled directly; it is not stored with setIntent, so getIntent still
        // returns the launch intent.
        handleActivityIntent
        (
            intent
        );
    }


    /**
     * onBackPressed
     */
    @Override
    public final void onBackPressed()
    {
        // Back goes through a fixed order: a locked display swallows it, then the landing page is
        // closed, then the menu, then map selection mode, then the track window, and only after
        // all of these comes the exit choice dialog.
        logMessage2("ON BACK PRESSED");

        // Check for locked display
        if (displayLocked)
        {
            // Stay in activity
            return;
        }

        // Check for help window
        if (controlsLayout.getVisibility() == View.VISIBLE)
        {
            // Remove help window
            // if not permanently visible
            if (layoutReady) controlsLayout.setVisibility
            (
                View.GONE
            );

            // Set even when layoutReady is false and the landing page therefore stays visible.
            landingDismissed = true;

            // Just return
            return;
        }

        // Stage 1: Close menu
        if (menuOpen)
        {
            // Each stage returns at once, so one back press undoes only one level.
            hideMenu();
            return;
        }

        // Stage 2: Restore map
        if (srtmSelectMode)
        {
            // srtmSelectMode is left by hiding the map again.
            setMapVisible(false);
            return;
        }

        // Stage 3: Back from trackWindow
        if (trackWindowOpen)
        {
            // handleTrackBack decides how far back the track window goes.
            handleTrackBack();
            return;
        }

        // Stage 4: Application ends
        showChoiceDialog();
    }

    /**
     * onActivityResult
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param intent intent
     */
    @Override
    protected final void onActivityResult
    (
        int requestCode,
        int resultCode,
        Intent intent
    )
    {
        // Checks run in a fixed order: landing page shown, code 9005, result not OK, code 9100;
        // only after those do the per-code branches run.
        logMessage2("");
        logMessage2("Activity Result");
        logMessage2("requestCode =  " + requestCode);

        // Skip if help view displayed
        if (controlsLayout.getVisibility() == View.VISIBLE)
        {
            // While the landing page is visible every result is dropped, camera photos included.
            logMessage2("skipped onActivityResult");
            return;
        }

        // GPS Activation Request
        if (requestCode == 9005)
        {
            // 9005 ends here before the result code is checked, so neither an OK nor a cancelled
            // result does anything more.
            logMessage2("GPS Activation Request");

            return;
        }

        // Check On Result
        if (resultCode != Activity.RESULT_OK)
        {
            // A cancelled or failed result ends all handling below, including the camera and theme
            // color branches.
            logMessage2("resultCode != RESULT_OK");

            return;
        }

        // Check for oAuth
        if (requestCode == 9100)
        {
            // 9100 is logged and ends here even when the result is OK.
            logMessage2("resultCode == GoogleFitClient.OAUTH_REQUEST");

            // Return here
            return;
        }

        // Check intent
        if (intent == null)
        {
            // A null intent is only logged. The branches below need an intent, except the camera
            // branch for 9000.
            logMessage2("data = null");
        }

        // Set theme colors
        if
        (
            intent != null
            && requestCode == 9001
        )
        {
            // The picker returns two colors and an index in "param1". Missing extras fall back to
            // 0 and -1, which the check below turns down.
            int color1 = intent.getIntExtra
            (
                "color1",
                0
            );
            int color2 = intent.getIntExtra
            (
                "color2",
                0
            );
            int colorIndex = intent.getIntExtra
            (
                "param1",
                -1
            );

            // Colors are applied only with a valid index and two non-zero colors. Because 0 counts
            // as unset, a fully transparent black cannot be chosen. colorIndex must lie within
            // pageColors.
            if
            (
                colorIndex != -1
                && color1 != 0
                && color2 != 0
            )
            {
                // Store new theme colors
                pageColors[colorIndex] = new int[]{color1, color2};

                // Set new colors without resetting theme
                setColors
                (
                    colorIndex,
                    -1
                );
            }
        }

        // Start app with gps file
        if
        (
            intent != null
            && requestCode == 9009
            && intent.hasExtra("file_path")
        )
        {
            // Only a path ending in ".gps" is passed on; any other ending is ignored without a
            // message.
            String file_name = intent.getStringExtra
            (
                "file_path"
            );

            // Import GPS Track
            if (file_name.endsWith(".gps"))
            {
                exportFiles
                (
                    new File(file_name),
                    null,
                    false
                );
            }
        }

        // Return from Track List
        if
        (
            intent != null
            && (
                requestCode == 9002
                || requestCode == 9008
            )
        )
        {
            logMessage2("RETURN FROM TRACKLIST");
            logMessage2("");
            // The open log writer is held aside and the field cleared so that loadConfig runs with
            // no writer; the same writer is put back afterwards.
            BufferedWriter lastFileWriter = writer;

            writer = null;
            loadConfig();

            writer = lastFileWriter;

            // Goto Courses
            if (intent.hasExtra("extra_goto_courses"))
            {
                // Course navigation comes first and returns, so an intent that has both a course
                // flag and another action extra runs only the course list.
                String filePath = intent.getStringExtra
                (
                    "extra_file_path"
                );

                openCourseList
                (
                    filePath
                );

                return;
            }

            // Login Actions
            if (intent.hasExtra("extra_login"))
            {
                // Values 1 and 2 each select one call below; any other value, including the
                // default 0, does nothing but still returns.
                int loginAction = intent.getIntExtra
                (
                    "extra_login",
                    0
                );

                if (loginAction == 1)
                {
                    showSubtitle(null);
                }

                if (loginAction == 2)
                {
                    openStravaAuth();
                }
                return;
            }

            // Track Actions
            if (intent.hasExtra("extra_file_path"))
            {
                // Get file name
                String filePath = intent.getStringExtra
                (
                    "extra_file_path"
                );

                // Only one track action runs, chosen in this order: course, resume, gps export,
                // text import, playback, upload.
                logMessage2("EXTRA_FILE_PATH");
                logMessage2(filePath);

                // Add Course
                if (intent.hasExtra("extra_course"))
                {
                    // The "extra_course" value is passed to LoadTrackTask as a length and defaults
                    // to 0.
                    int length = intent.getIntExtra
                    (
                        "extra_course",
                        0
                    );
                    File file = new File
                    (
                        filePath
                    );

                    new LoadTrackTask
                    (
                        this,
                        file,
                        length
                    ).start();
                }

                // Resume Recording
                else if (intent.hasExtra("extra_resume"))
                {
                    File file = new File
                    (
                        filePath
                    );

                    logMessage2("track_load_trk");
                    logMessage2("trk_file = " + file.getPath());
                    logMessage2("");

                    // replace removes every ".trk" in the name, not only the ending, so "run.trk"
                    // becomes "run".
                    String trackName = file.getName().replace
                    (
                        ".trk",
                        ""
                    );
                    // File size in whole KiB, rounded down by integer division: 2500 bytes gives
                    // 2. A file under 1024 bytes gives a maximum of 0 for the bar.
                    int fullSize = (int)(file.length() / 1024L);

                    // Init dialog
                    CustomDialogFragment dialog = new CustomDialogFragment
                    (
                        this,
                        resumeTrackText
                    );

                    // Create dialog view
                    View content = dialog.inflateContent
                    (
                        R.layout.dialog_progress
                    );

                    TextView track = content.findViewById
                    (
                        R.id.progress_dialog_track
                    );

                    ProgressBar bar = content.findViewById
                    (
                        R.id.progress_dialog_bar
                    );

                    TextView value = content.findViewById
                    (
                        R.id.progress_dialog_value
                    );

                    track.setText
                    (
                        trackName
                    );

                    bar.setMax
                    (
                        fullSize
                    );
                    bar.setProgress
                    (
                        0
                    );

                    // Placeholder text that TrackStatsUpdater replaces as it reads the file.
                    value.setText
                    (
                        "00:00 h          0 m"
                    );

                    // Show dialog
                    dialog.showDialog
                    (
                        false // no logo
                    );

                    // Async stats updater
                    TrackStatsUpdater updater = new TrackStatsUpdater
                    (
                        this,
                        file,
                        bar,
                        value
                    );

                    // Start async action task
                    new AsyncActionTask
                    (
                        this,
                        trackName,
                        updater,
                        dialog,
                        2 // Resume
                    ).start();
                }

                // Export GPS File
                else if (intent.hasExtra("extra_gps_file"))
                {
                    exportFiles
                    (
                        new File(filePath),
                        null,
                        false
                    );
                }

                // Import Text file
                else if (intent.hasExtra("extra_txt_file"))
                {
                    importTextFile
                    (
                        new File(filePath)
                    );
                }

                // Play GPS File
                else if (intent.hasExtra("extra_play"))
                {
                    // Playback needs the app to be the selected mock location app. The
                    // AppOpsManager check returns MODE_ALLOWED only in that case, and any
                    // exception counts as not allowed.
                    int mockLocation;
                    try
                    {
                        AppOpsManager opsManager = (AppOpsManager)
                        getSystemService
                        (
                            Context.APP_OPS_SERVICE
                        );
                        if
                        (
                            opsManager.checkOp
                            (
                                AppOpsManager.OPSTR_MOCK_LOCATION,
                                android.os.Process.myUid(),
                                getPackageName()
                            ) == AppOpsManager.MODE_ALLOWED
                        )
                        {
                            mockLocation = 1;
                        }
                        else
                        {
                            mockLocation = 0;
                        }
                    }
                    catch (Exception ignored)
                    {
                        mockLocation = 0;
                    }
                    if (mockLocation == 0)
                    {
                        showMessage
                        (
                            "Track Playback",
                            "Mock Locations have to be enabled for this App in the developper settings."
                        );

                        // Without mock location access the dialog is never built.
                        return;
                    }
                    File file = new File
                    (
                        filePath
                    );

                    // The dialog message shows the track name with ".trk" removed.
                    String trackName = file.getName().replace
                    (
                        ".trk",
                        ""
                    );

                    // The playback dialog holds four rows, each a horizontal LinearLayout with a
                    // label and an input.
                    CustomDialogFragment dialog = new CustomDialogFragment
                    (
                        this,
                        "Playback"
                    );
                    dialog.setMessage
                    (
                        trackName
                    );

                    // Line 1
                    LinearLayout lineLayout1 = new LinearLayout
                    (
                        this
                    );

                    TextView textLabel = dialog.createTextView();
                    // Sizes come from the usable screen width; a width of 1080 px gives a 540 px
                    // wide label, a 98 px tall row and a 308 px wide input field.
                    textLabel.setWidth
                    (
                        (int)(lapCount / 2f)
                    );
                    textLabel.setHeight
                    (
                        (int)(lapCount / 11f)
                    );
                    textLabel.setTextSize
                    (
                        18f
                    );
                    textLabel.setPadding
                    (
                        dpToPx(10f),
                        0,
                        0,
                        0
                    );
                    textLabel.setText
                    (
                        "Skip Breaks"
                    );

                    // Skip Breaks starts checked, so playback skips pauses unless the user clears
                    // it.
                    CheckBox skipBreaks = dialog.createCheckBox();
                    skipBreaks.setPadding
                    (
                        dpToPx(10f),
                        0,
                        0,
                        0
                    );
                    skipBreaks.setChecked
                    (
                        true
                    );

                    lineLayout1.addView
                    (
                        textLabel
                    );
                    lineLayout1.addView
                    (
                        skipBreaks
                    );

                    // Line 2
                    LinearLayout lineLayout2 = new LinearLayout
                    (
                        this
                    );

                    textLabel = dialog.createTextView();
                    textLabel.setWidth
                    (
                        (int)(lapCount / 2f)
                    );
                    textLabel.setHeight
                    (
                        (int)(lapCount / 11f)
                    );
                    textLabel.setTextSize
                    (
                        18f
                    );
                    textLabel.setPadding
                    (
                        dpToPx(10f),
                        0,
                        0,
                        0
                    );
                    textLabel.setText
                    (
                        "Speed Factor"
                    );

                    EditText factorValue = dialog.createEditText();
                    factorValue.setWidth
                    (
                        (int)(lapCount / 3.5f)
                    );
                    factorValue.setText("1");
                    // Places the cursor after the single character "1".
                    factorValue.setSelection(1);

                    lineLayout2.addView
                    (
                        textLabel
                    );
                    lineLayout2.addView
                    (
                        factorValue
                    );

                    // Line 3
                    LinearLayout lineLayout3 = new LinearLayout
                    (
                        this
                    );

                    textLabel = dialog.createTextView();
                    textLabel.setWidth
                        (
                            (int)(lapCount / 2f)
                        );
                    textLabel.setHeight
                        (
                            (int)(lapCount / 11f)
                        );
                    textLabel.setTextSize
                        (
                            18f
                        );
                    textLabel.setPadding
                        (
                            dpToPx(10f),
                            0,
                            0,
                            0
                        );
                    textLabel.setText
                        (
                            "Start Distance"
                        );

                    EditText skipValue = dialog.createEditText();
                    skipValue.setWidth
                            (
                                    (int)(lapCount / 3.5f)
                            );
                    // A start distance of 0 starts playback at the beginning of the track.
                    skipValue.setText("0");
                    skipValue.setSelection(1);

                    lineLayout3.addView
                        (
                            textLabel
                        );
                    lineLayout3.addView
                        (
                            skipValue
                        );

                    // Line 4
                    LinearLayout lineLayout4 = new LinearLayout
                    (
                        this
                    );

                    textLabel = dialog.createTextView();
                    textLabel.setWidth
                            (
                                    (int)(lapCount / 2f)
                            );
                    textLabel.setHeight
                            (
                                    (int)(lapCount / 11f)
                            );
                    textLabel.setTextSize
                            (
                                    18f
                            );
                    textLabel.setPadding
                            (
                                    dpToPx(10f),
                                    0,
                                    0,
                                    0
                            );
                    textLabel.setText
                            (
                                    "GPS Accuracy"
                            );

                    EditText accuracyValue = dialog.createEditText();
                    accuracyValue.setWidth
                            (
                                    (int)(lapCount / 3.5f)
                            );
                    // A selection of 1 puts the cursor after the "5", not at the end of "5.0".
                    accuracyValue.setText("5.0");
                    accuracyValue.setSelection(1);

                    lineLayout4.addView
                        (
                            textLabel
                        );
                    lineLayout4.addView
                        (
                            accuracyValue
                        );

                    // Add to dialog
                    dialog.addContentView(lineLayout1);
                    // The rows appear in the order they are added: skip breaks, speed factor,
                    // start distance, GPS accuracy.
                    dialog.addContentView(lineLayout2);
                    dialog.addContentView(lineLayout3);
                    dialog.addContentView(lineLayout4);

                    // Play Button
                    dialog.setThirdButton
                    (
                        "Play",
                        new DialogActionListener
                        (
                            this,
                            factorValue,
                            accuracyValue,
                            skipValue,
                            skipBreaks,
                            filePath
                        )
                    );

                    // Cancel Button
                    dialog.setFirstButton
                    (
                        cancelText,
                        null
                    );

                    // Show dialog
                    dialog.showDialog
                    (
                        false // no logo
                    );
                }

                // Upload Track
                else if (intent.hasExtra("extra_track_list_upload"))
                {
                    // Mode 3 tells openTrackUpload that the request came from the track list.
                    openTrackUpload
                    (
                        3,
                        new File
                        (
                            filePath
                        )
                    );
                }
            }

            // Both track list codes end here, whether or not an action extra was present.
            return;
        }

        // Return from Waypoint List
        if
        (
            intent != null
            && requestCode == 9004
        )
        {
            // Waypoints are reloaded before any action so the map and list see files the list
            // screen may have changed.
            logMessage2
            (
                "Waypoint File Request"
            );

            // Prepare page
            loadWaypoints();

            // Add Waypoint Action
            if (intent.hasExtra("extra_new_waypoint"))
            {
                openWaypointMap
                (
                    "Waypoint",
                    true
                );
            }

            // Waypoint List Item Action
            else if (intent.hasExtra("extra_file_path"))
            {
                String filePath = intent.getStringExtra
                (
                    "extra_file_path"
                );

                logMessage2("file = " + filePath);

                // Check for waypoint file
                File file = new File(filePath);
                // A path that is not a regular file, such as a deleted waypoint or a folder, is
                // logged and dropped.
                if (!file.isFile())
                {
                    logMessage2
                    (
                        filePath
                            + " non-existing."
                    );

                    return;
                }

                // Load waypoint file
                MapTile tile = new MapTile();
                // The waypoint file is parsed into a MapTile so its location can be read.
                tile.load
                (
                    file
                );

                // Show waypoint
                if
                (
                    intent.hasExtra("extra_show_waypoint")
                    && pageEnabled[3]
                )
                {
                    // Find waypoint page
                    int item = pager.getCurrentItem();
                    while(visiblePageIndex(item) != 3) item++;
                    // The search starts at the current page and counts up until visiblePageIndex
                    // returns 3, the waypoint page; pageEnabled[3] is checked first. The switch
                    // happens without animation.
                    pager.setCurrentItem
                    (
                        item,
                        false
                    );

                    // Set cache store
                    cacheStore.setLocation(tile.getLocation());
                    cacheStore.setVisible        (true);
                    // The map is centred on the waypoint and zoomed to level 15.
                    mapView.setZoomLevel(15);

                    resetCounters();
                }

            }
            return;
        }


        // Return from Add Waypoint Dialog
        if
        (
            intent != null
            && requestCode == 9003
        )
        {
            // Get lat/lon
            double waypointLat = 0;
            // Each coordinate stays 0 when its extra is missing.
            double waypointLon = 0;
            double waypointAlt = 0;
            String wayPointName = "";
            boolean autoCreate = false;

            // Create position
            if (intent.hasExtra("waypoint_latitude"))
            {
                waypointLat = intent.getDoubleExtra
                (
                    "waypoint_latitude",
                    0
                );
            }
            if (intent.hasExtra("waypoint_longitude"))
            {
                waypointLon = intent.getDoubleExtra
                (
                    "waypoint_longitude",
                    0
                );
            }
            if (intent.hasExtra("waypoint_altitude"))
            {
                waypointAlt = intent.getDoubleExtra
                (
                    "waypoint_altitude",
                    0
                );
            }
            if (intent.hasExtra("waypoint_name"))
            {
                wayPointName = intent.getStringExtra
                (
                        "waypoint_name"
                );
            }
            if (intent.hasExtra("waypoint_selected"))
            {
                autoCreate = intent.getBooleanExtra
                (
                        "waypoint_selected",
                        false
                );
            }

            // Waypoint location
            Location location = new Location("map");
            // The Location object built from the extras is what the map and dialog below read.
            location.setLatitude(waypointLat);
            location.setLongitude(waypointLon);
            // The altitude is stored only when it is not -9999. It is rounded half up by adding
            // 0.5 before truncating, so 12.5 becomes 13 and 12.4 becomes 12. Negative altitudeValues
            // truncate toward zero, so -3.7 becomes -3.
            if (waypointAlt != -9999)
            {
                // -9999 marks a missing altitude
                location.setAltitude((int)(waypointAlt + 0.5));
            }
            // The cache store gets the location even when autoCreate is false and no dialog
            // follows.
            cacheStore.setLocation       (location);

            // Dialog to create file
            if (autoCreate)
            {
                // These values are read back from the Location, so they equal the extras unless
                // the extras were missing.
                waypointLat = location.getLatitude();
                waypointLon = location.getLongitude();

                // The name "Home" gives a special title and, further down, hides the name fields.
                String title = (
                        wayPointName.equals("Home")
                                ? "Home Position"
                                : waypointText
                );
                CustomDialogFragment dialog = new CustomDialogFragment
                (
                        this,
                        title
                );
                // Without dimming, the map behind the dialog stays fully visible.
                dialog.disableDim();

                // Get Dialog Content
                View content = dialog.inflateContent
                (
                        R.layout.dialog_waypoint
                );

                // Init Image View
                photoView = content.findViewById
                (
                        R.id.dialog_waypoint_image
                );
                // The photo file is named after the waypoint inside photoDir, so renaming a
                // waypoint breaks the link to its photo.
                File imageFile = new File
                (
                        photoDir,
                        wayPointName + ".jpg"
                );
                if (imageFile.isFile())
                {
                    // Render photo
                    Bitmap myThumb = BitmapFactory.decodeFile
                    (
                            imageFile.getPath()
                    );

                    // The photo is decoded at full size with no sampling.
                    photoView.setImageBitmap(myThumb);
                }
                else
                {
                    // Render default camera icon
                    photoView.setImageResource
                    (
                            R.drawable.camera64
                    );
                }

                // Editable start label
                TextView editableLabel = content.findViewById
                (
                        R.id.dialog_waypoint_editable
                );
                editableLabel.setText
                (
                        addressText
                );

                TextView locationLabel = content.findViewById
                (
                        R.id.dialog_waypoint_loc_title
                );

                TextView nameLabel = content.findViewById
                (
                         R.id.dialog_waypoint_name_title
                );
                nameLabel.setText
                (
                        "Name"
                );
                EditText nameEdit = content.findViewById
                (
                        R.id.dialog_waypoint_name_edit
                );
                nameEdit.setText
                (
                        wayPointName
                );
                // Puts the cursor at the end of the prefilled name.
                nameEdit.setSelection
                (
                        wayPointName.length()
                );
                nameEdit.requestFocus();

                // The home position is edited only by its coordinates; its name stays fixed.
                if (wayPointName.equals("Home"))
                {
                    nameLabel.setVisibility(View.GONE);
                    nameEdit.setVisibility(View.GONE);
                }

                TextView latTitle = content.findViewById
                (
                        R.id.dialog_waypoint_lat_title
                );
                latTitle.setText
                (
                        labelsN[15] // Latitude
                );
                EditText latEdit = content.findViewById
                (
                        R.id.dialog_waypoint_lat_edit
                );
                // Six decimals; a latitude of 48.1234567 is shown as "48.123457".
                latEdit.setText
                (
                        formatText
                        (
                                "%.6f",
                                waypointLat
                        )
                );

                TextView lonTitle = content.findViewById
                (
                        R.id.dialog_waypoint_lon_title
                );
                lonTitle.setText
                (
                        labelsN[16] // Longitude
                );
                EditText lonEdit = content.findViewById
                (
                        R.id.dialog_waypoint_lon_edit
                );
                lonEdit.setText
                (
                        formatText
                        (
                                "%.6f",
                                waypointLon
                        )
                );

                TextView altTitle = content.findViewById
                (
                        R.id.dialog_waypoint_alt_title
                );
                altTitle.setText
                (
                        labelsN[9] // Altitude
                );

                EditText altEdit = content.findViewById
                (
                        R.id.dialog_waypoint_alt_edit
                );
                // Two decimals; an altitude of 13 shows as "13.00". When -9999 left it unset,
                // Location reports 0.0 and "0.00" is shown.
                altEdit.setText
                (
                        formatText
                        (
                                "%.2f",
                                location.getAltitude()
                        )
                );

                // Add default OK button
                dialog.setThirdButton
                (
                        okLabel,
                        new DialogActionListener
                        (
                                this,
                                nameEdit,
                                lonEdit,
                                latEdit,
                                altEdit,
                                dialog
                        )
                );

                // Second button
                dialog.setSecondButton
                (
                    new DialogActionListener2
                    (
                            this,
                            nameEdit,
                            dialog,
                            4
                    )
                );

                // Add default cancel button
                dialog.setFirstButton
                (
                        cancelText,
                        new DialogButtonListener
                        (
                                dialog,
                                0
                        )
                );

                // Show dialog
                dialog.showDialog
                (
                    true // with logo
                );

                // Allow photo upload
                photoView.setOnTouchListener
                (
                    new CameraTouchListener
                    (
                            this,
                            nameEdit,
                            dialog
                    )
                );

                // Geocode from coordinates
                locationLabel.setText("");
                // The label is emptied first so no text from an earlier waypoint shows while the
                // lookup runs. GeocodeTask runs on its own thread and fills the label when it
                // finishes.
                new GeocodeTask
                (
                        this,
                        waypointLat,
                        waypointLon,
                        locationLabel // Location Label
                ).start();

            }

            // 9003 ends here whether or not a dialog was shown.
            return;
        }

        // Return from camera
        if (requestCode == 9000)
        {
            // A camera result reaches this branch only if the landing page is hidden and the
            // result is OK.
            logMessage2("requestCode = CAMERA_PIC");

            // Get Bitmap from intent
            Bitmap camBitmap = null;
            // A null intent still reaches BackgroundTask2, with a null bitmap. Missing extras or a
            // missing bitmap in a non-null intent stop here.
            if (intent != null)
            {
                Bundle extras = intent.getExtras();

                if (extras == null)
                {
                    logMessage2
                    (
                        "extras = null"
                    );

                    return;
                }

                // The image is read from the "data" extra as a Bitmap; any other type there would
                // fail the cast.
                camBitmap = (Bitmap)extras.get
                (
                    "data"
                );
                if (camBitmap == null)
                {
                    logMessage2
                    (
                        "bitmap = null"
                    );

                    return;
                }
            }

            // Show photo
            if (camBitmap != null)
            {
                // photoView is null when no waypoint dialog has been opened, so the photo is then
                // only sent and not shown.
                if (photoView != null)
                {
                    photoView.setImageBitmap(camBitmap);
                }
            }

            // The progress dialog cannot be cancelled, so the user waits while BackgroundTask2
            // sends the photo.
            ProgressDialog progressDialog = new ProgressDialog
            (
                this
            );
            progressDialog.setStyle
            (
                1
            );
            progressDialog.setMessage
            (
                "Sending Foto ... "
            );
            progressDialog.setCancelable
            (
                false
            );
            progressDialog.show();

            // Start background process
            new BackgroundTask2
            (
                    this,
                    camBitmap,
                    progressDialog,
                    0
            ).start();
        }
    }

    /**
     * onSaveInstanceState
     */
    @Override
    protected final void onSaveInstanceState
    (
            Bundle savedInstanceState
    )
    {
        // Runs before the activity may be stopped and its state saved.
        logMessage2("ON SAVED INSTANCE STATE");

        // Cancel input events
        View view = this.findViewById(android.R.id.content);
        if (view != null)
        {
            // Pending clicks and long presses posted for the content view are dropped, so none of
            // them runs after the state has been saved.
            view.cancelPendingInputEvents();
        }
    }

    /**
     * onRequestPermissionsResult
     */
    @Override
    public final void onRequestPermissionsResult
    (
        int requestCode,
        String[] permissions,
        int[] grantResults
    )
    {
        // Builds a localized list of denied permissions, then either stops or finishes start-up
        // through initActivity and setupLayout.
        logMessage2("onRequestPermissionsResult");
        logMessage2("requestCode = " + requestCode);

        // Check results first
        String missingPermissions = "";
        boolean missing = false;
        // permissions and grantResults are matched by index, which the framework supplies with
        // equal length.
        for (int i = 0; i < permissions.length; i++)
        {
            logMessage2(permissions[i] + " result = " + grantResults[i]);
            String permission = permissions[i];

            // Add permission title
            if (grantResults[i] == PackageManager.PERMISSION_DENIED)
            {
                // Location Permission
                if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION))
                {
                    // Only fine location counts as required and sets missing. Nearby devices and
                    // notifications are only listed, and denials of BLUETOOTH_CONNECT or
                    // background location add no text.
                    missingPermissions += (language.equals("Deutsch") ? "STANDORT\nUnbedingt erforderlich.\n" : "LOCATION\nRequired.\n") + "\n";
                    missing = true;
                }

                // Nearby Sensors Permission
                if (permission.equals(Manifest.permission.BLUETOOTH_SCAN))
                {
                    missingPermissions += (language.equals("Deutsch") ? "GER\u00c4TE IN DER N\u00c4HE\nF\u00fcr Bluetooth Sensoren.\n" : "NEARBY DEVICES\nFor Bluetooth sensors.\n") + "\n";
                }

                // Notification Permission
                if (permission.equals(Manifest.permission.POST_NOTIFICATIONS))
                {
                    missingPermissions += (language.equals("Deutsch") ? "BENACHRICHTIGUNGEN\nF\u00fcr akustische Signale.\n" : "NOTIFICATIONS\nFor acoustic signals.\n") + "\n";
                }
            }
        }
        String title = "";

        // Missing permissions
        if (missing)
        {
            // "Deutsch" selects German text; any other language gets English.
            title = language.equals("Deutsch") ? "Fehlende Berechtigungen\n\n" + missingPermissions : "Missing Permissions\n\n" + missingPermissions;
        }

        // Optional permissions
        else
        {
            title = language.equals("Deutsch") ? "Optionale Berechtigungen\n\n" + missingPermissions : "Optional Permissions\n\n" + missingPermissions;
        }

        // Get persistent settings
        SharedPreferences prefs = getSharedPreferences
        (
            "sTracksPrefsFile",
            MODE_PRIVATE
        );

        // Remind or finish
        permissionsReminder = prefs.getBoolean
        (
            "permissions_remind",
            true
        );
        // permissionsReminder defaults to true when the key has never been stored.
        logMessage2("permissions_remind = " + permissionsReminder);

        // With no required permission missing and the reminder off, the dialog step is skipped and
        // start-up goes on at once.
        if (missing || permissionsReminder)
        {
            // Catch result from settings
            if
            (
                gpsTracker.handlePermissionResult
                (
                    title,
                    permissions,
                    grantResults,
                    missing
                )
            )
            {
                // handlePermissionResult returning true means every permission is granted, so
                // deniedPermissions is cleared.
                showTitle("All permissions granted.");
                logMessage2("All permissions granted.");
                deniedPermissions = 0;
            }
            else
            {
                // A missing required permission stops here, leaving the landing page on screen;
                // optional denials fall through to start-up.
                logMessage2("Not all permissions granted.");
                if (missing)
                {
                    // Abort
                    return;
                }
            }
        }

        // Prepare activity
        initActivity();

        // Setup layout
        setupLayout();

        // Hide help window and store home loc remind
        controlsLayout.setVisibility(View.GONE);
        // Cleared only in memory; the next call reads permissions_remind from the preferences
        // again.
        permissionsReminder = false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean
        (
                "home_loc_remind",
                homeLocationReminder
        );
        // Only home_loc_remind is written here, from homeLocationReminder.
        editor.apply();
    }

    /**
     * onStop
     */
    @Override
    protected final void onStop()
    {
        // Logs map statistics while mapView still exists.
        logMessage2("ON STOP");

        // Show hit statistics
        if (mapView != null)
        {
            logMessage2("");
            logMessage2("MapView Statistics");
            // The debug info comes from mapView and is written between blank log lines.
            logMessage2(mapView.getDebugInfo());
            logMessage2("");
        }

        super.onStop();
    }


    /**
     * onDestroy
     */
    @Override
    protected final void onDestroy()
    {
        // Release runs in a fixed order: wear link, wake lock, receivers, log writer, handler; the
        // log writer closes late so the earlier steps can still log.
        logMessage2("ON DESTROY");

        // Finished by user
        if
        (
            finishedByUser
        )
        {
            // finishedByUser only changes the log output here.
            logMessage2("finished_by_user");
        }

        // If wear is connected
        if (isWearConnected())
        {
            // A connected wear device is told to disconnect before the activity goes away.
            sendServiceCommand("disconnect", null, null);
        }

        // Wake Lock
        if (null != wakeLock)
        {
            // Held again only if onPause did not run or a resume re-acquired it.
            if (wakeLock.isHeld())
            {
                logMessage2("Release Wake Lock");
                wakeLock.release();
            }
        }

        // Unregister battery receiver
        try
        {
            // Each unregister sits in its own try block, so a receiver that was never registered,
            // which makes unregisterReceiver throw, does not stop the remaining steps.
            logMessage2("unregister battery receiver");
            unregisterReceiver(null
            );
        }
        catch (Exception e)
        {
            logMessage2(e.toString());
        }

        // Unregister data receiver
        try
        {
            logMessage2("unregister data receiver");
            // startReceiver is unregistered in the data receiver step.
            unregisterReceiver(startReceiver);
        }
        catch (Exception e)
        {
            logMessage2(e.toString());
        }

        // Unregister wearable receiver
        try
        {
            logMessage2("unregister wearable receiver");
            // stopReceiver is unregistered in the wearable receiver step.
            unregisterReceiver(stopReceiver);
        }
        catch (Exception e)
        {
            logMessage2(e.toString());
        }

        // Stop log
        try
        {
            // After the close, writer is set to null so later log calls no longer use the closed
            // stream.
            if (null != writer)
            {
                writer.close();
            }
            writer = null;
        }
        catch (Exception e)
        {
            logMessage2(e.toString());
        }

        // Handler
        if (handler != null)
        {
            // A null token removes every pending callback and message, including a DeferredAction
            // that has not run yet.
            handler.removeCallbacksAndMessages(null);
        }

        // Destroy
        super.onDestroy();
    }

    /**
     * dispatchKeyEvent
     */
    @Override
    public final boolean dispatchKeyEvent
    (
        KeyEvent event
    )
    {
        // Both volume keys are consumed, so the system volume changes only when a key is set to
        // pass through.
        int action = event.getAction();
        int keyCode = event.getKeyCode();

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            {
                // In unlocked mode with buttonActions[9] equal to 16, the key keeps its system volume
                // behaviour. When the display is locked, the app always handles the key.
                if
                (
                    !displayLocked
                    && buttonActions[9] == 16
                )
                    return super.dispatchKeyEvent(event);

                // Holding the key produces repeated ACTION_DOWN events, so the count grows with
                // the hold time.
                if (action == KeyEvent.ACTION_DOWN)
                {
                    volumeDownCount++;
                }

                if (action == KeyEvent.ACTION_UP)
                {
                    // Normal Volume Down Action
                    if (volumeDownCount < 5)
                    {
                        // A press with fewer than five downs is short: a locked display is
                        // unlocked and swiping is re-enabled, otherwise screen mode 9 is set.
                        // Holding until five or more downs arrive only shows a title.
                        if (displayLocked)
                        {
                            // Unlock display control
                            displayLocked = false;
                            pager.setEnabled(true);
                            showTitle("Display unlocked.");
                        }
                        else
                        {
                            setScreenMode(9);
                        }
                    }

                    // Long Volume Down Action
                    else
                    {
                        showTitle("Volume Down: Long");
                    }
                    // Reset on every key up so each press is counted on its own.
                    volumeDownCount = 0;
                }
                // Returning true also consumes ACTION_DOWN, which keeps the system volume bar from
                // showing.
                return true;
            }

            case KeyEvent.KEYCODE_VOLUME_UP:
            {
                // Original Volume Up Action
                if (buttonActions[8] == 16)
                    return super.dispatchKeyEvent(event);

                // Unlike volume down, this key ignores displayLocked, so a value of 16 passes it
                // to the system even while the display is locked.
                if (action == KeyEvent.ACTION_DOWN)
                {
                    volumeUpCount++;
                }

                if (action == KeyEvent.ACTION_UP)
                {
                    // Normal Volume Up Action
                    if (volumeUpCount < 3)
                    {
                        // Fewer than three downs counts as a short press and sets screen mode 8.
                        setScreenMode(8);
                    }

                    // Long Volume Up Action
                    else
                    {
                        showTitle("Volume Up: Long");
                    }
                    // The count is reset on key up, as for volume down.
                    volumeUpCount = 0;
                }

                // Suppress window
                return true;
            }

            default:
            {
                // All other keys get the framework's default handling.
                return super.dispatchKeyEvent(event);
            }
        }
    }

    /** onAttachedToWindow
     * @see Activity#onAttachedToWindow()
     */
    @Override
    public final void onAttachedToWindow()
    {
        // Only the framework's own attach handling runs.
        super.onAttachedToWindow();
    }

    /**
     * onMultiWindowModeChanged
     * @see Activity#onMultiWindowModeChanged(boolean)
     */
    @Override
    public final void onMultiWindowModeChanged
    (
        boolean isInMultiWindowMode
    )
    {
        // The change is logged and shown as a title; the layout itself is not rebuilt here.
        logMessage2("onMultiWindowModeChanged: " + isInMultiWindowMode);

        // User has modified Android Multiwindow
        if (isInMultiWindowMode)
        {
            // Entering multi-window mode is shown as "Multi-Window Start".
            showTitle("Multi-Window Start");
        }

        // User has restored fullscreen
        else
        {
            // Returning to full screen is shown as "Multi-Window End".
            showTitle("Multi-Window End");
        }
    }

}
