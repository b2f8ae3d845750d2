/*
 * Starts up the main tracking activity in two stages and builds its menu. initActivity runs first.
 * It logs build and device facts, creates the program folder tree, probes installed service
 * packages, sensors, Bluetooth, locale and storage, loads the configuration, and registers the
 * GNSS callback and broadcast receivers. setupLayout then measures the status bar, inflates the
 * data pages and charts, builds the map and its overlay, sizes the buttons and restores saved page
 * and button settings. It finishes by starting the data service, sending a pending crash report,
 * and either restoring a crash-backup track or handling the launch intent. Both stages store their
 * results in fields of this class and its superclasses; setupLayout reads titleHeight, userAgent,
 * mapsDir, imperialUnits and lastKnownLocation, so initActivity must run first, and onDestroy
 * undoes the GNSS registration.
 */
package com.cyratia.stracks;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.icu.util.LocaleData;
import android.icu.util.ULocale;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import report.ReportSender;

import com.cyratia.share.chart.BarChartView;
import com.cyratia.share.chart.ChartViewVerticalLabels;
import com.cyratia.share.chart.LineChartView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Executors;
import app.assets.AssetHelper;

/**
 * Abstract base of the activity. initActivity and setupLayout cast this to sTracksActivity, so
 * they only work when the running object is that class or a subclass of it; otherwise the cast
 * throws ClassCastException.
 */
public abstract class sTracksInit extends sTracksTimer
{
   // State that this class and the helpers reaching it through this type read and write.
   File extFilesDir;
   ImageButton menuButton;
   /**
    * Logged in initActivity as the display height in dp. initMenu derives its height cap from it,
    * initActivity the title bar height and setupLayout the button height.
    */
   float speedValue;
   /**
    * Reference time for the elapsed "t = ... msec" values logged at the start of initActivity and
    * at the start and end of setupLayout.
    */
   long startMillis;
   /**
    * Install and update times of the package; initActivity only formats them into the start-up
    * log.
    */
   long installTime;
   long updateTime;
   String buildName;
   String appPackageName;
   int targetSdk;
   /**
    * External storage root; it is only written to the log.
    */
   File sdRootDir;
   File programFolder;
   /**
    * First external files dir that is not the primary one, or null when the device has no such
    * volume; externalMapsDir is created below it.
    */
   File exportFile;
   File gpsDir;
   File exportDir;
   File tracksTrashDir;
   File tracksServerDir;
   File coursesTrashDir;
   File coursesServerDir;
   File releaseNotesFile;
   File logSaveFile;
   LayoutInflater layoutInflater;
   View divider;
   View moreInfoView;
   View summaryLayout;
   String antPluginsVersion;
   String antRadioVersion;
   String antHalVersion;
   String antUsbVersion;
   /**
    * Height of the bottom bar in dp, derived from speedValue and clamped to 35..50 in
    * initActivity; setupLayout adds it to the status bar height.
    */
   int titleHeight;
   LinearLayout bottomBar;
   ImageView satelliteImage;
   ImageView satTypeImage;
   ImageView signalImage1;
   ImageView signalImage2;
   ImageView warningImage;
   ProgressBar statusProgress;
   SettingsBase settingsHelper;
   AssetHelper networkResponse;
   String userAgent;
   /**
    * Set by initActivity only when the manifest requests INSTALL_PACKAGES.
    */
   boolean canInstallPackages;
   int savedState;
   /**
    * Logged as the display width in dp; cadenceValue and powerValue are logged as the real height
    * in px and dp.
    */
   float ascentValue;
   int cadenceValue;
   float powerValue;
   String languageCode;
   /**
    * 1 when the default locale uses the US measurement system, else 0. setupLayout then sets mile
    * and foot factors on the line charts.
    */
   int imperialUnits;
   boolean isEmulator;
   /**
    * Filtered-altitude source picked after loadConfig: 2 when a barometer exists and
    * useBarometerAltitude is on, otherwise 1 when useSrtm3Altitude is on, otherwise 0. A device
    * without a barometer therefore never gets 2, even if the setting asks for it.
    */
   int altitudeSource;
   /**
    * Holds the status bar height in pixels as worked out in setupLayout; it is 0 when the summary
    * layout reports fullscreen.
    */
   int calorieValue;
   /**
    * Top screen margin in pixels: the status bar height plus the title height converted from dp.
    */
   int gearValue;
   RelativeLayout infoLayout;
   LinearLayout lapLayout;
   LinearLayout altitudeLayout;
   LinearLayout gradientLayout;
   LinearLayout powerLayout;
   LinearLayout speedLayout;
   TextView altitudeTitleText;
   TextView speedTitleText;
   TextView gradientTitleText;
   TextView lapTitleText;
   TextView lapInfoText;
   TextView deltaTitleText;
   TextView deltaInfoText;
   LinearLayout bottomLayout;
   int port = 9668; // the file server's (xserver's) port, as the waypoint map's serverPort
   /**
    * Both are handed to the map overlay in setupLayout; tileCacheSize only applies when the VM's
    * maximum heap is at least 32 MB, otherwise the overlay gets 0.
    */
   int trackPointLimit;
   int tileCacheSize;
   boolean showArrows;
   /**
    * Height of the three config buttons in dp, from speedValue; zoneValue is their text size in
    * dp, derived from it.
    */
   int stepValue;
   int zoneValue;
   ImageButton weatherButton;
   ImageButton homeButton;
   ImageButton searchButton;
   ImageButton lockButton;
   ImageButton modeButton;
   ImageButton zoomOutButton;
   ImageButton zoomInButton;
   ImageButton zoomFitButton;
   /**
    * Read from shared preferences in setupLayout; the border falls back to defaultDataFieldBorder
    * when no value is stored.
    */
   int dataFieldRadius;
   int dataFieldBorder;
   int defaultDataFieldBorder;
   /**
    * Together with lastVersionCode this decides whether setupLayout reads older stored page and
    * button settings or keeps the defaults.
    */
   boolean hasLastVersion;
   String logServerHost;
   String infoMessage;
   String localBuildTime;
   boolean developerUpdate;
   float compassBearing;
   TextView lapLabel;
   ActionClickHandler bluetoothMenu;
   boolean touchActive;
   boolean gpsAvailable;
   String btHrateConnectedName;
   String btHrateBattery;
   String btPowerConnectedName;
   String btPowerBattery;
   String btCadenceBattery;
   String btTemperatureBattery;
   String btFitnessBattery;
   int newAntDeviceCount;
   double courseLon;
   double courseLat;
   double courseAscent;
   double courseRemainingAscent;
   double courseClosestDistance;
   Location courseLocation;
   float pressureSeaLevel;
   int hrvThreshold;
   int artefactCount;
   float hrr;
   float hrrMax;
   float hrrMin;
   float sdnn;
   float rmssd;
   float lnRmssd;
   float hrvScore;
   float rmssdMax;
   float rmssdMin;
   float pnn50;
   float torque;
   float wheelSpeed;
   float wheelDistance;
   boolean flagW3;
   /**
    * Registered with the location manager in initActivity; onDestroy unregisters it and clears the
    * field.
    */
   private SatelliteStatusCallback gnssStatusCallback;

   /**
    * Builds a fresh menu on every call, anchored to the menu button, and caps its height so it
    * fits on the screen; setupLayout calls it after initListeners.
    */
   @Override
   public final void initMenu()
   {
      // create main menu
      //
      this.mainMenu = new ActionClickHandler(this,this,0);
      
      // The button is looked up here only when initActivity has not already stored it.
      if (this.menuButton == null)
         this.menuButton = (ImageButton)findViewById(R.id.layout_main_light_menu_imageButton);
      
      this.mainMenu.setAnchorView(this.menuButton);          // menu-button view is clickTarget
      this.mainMenu.setOverlay(false);                       // menu-button = no overlay
      this.mainMenu.setGravity(Gravity.CENTER);
      this.mainMenu.setAbsolutePosition();                   // absolute menu position
      this.mainMenu.setBackgroundAlpha(205);
      
      // The third argument is the numeric id paired with each entry. The ids run out of order (9,
      // 12, 16, 11, ...), so when entries are moved, keep each id with its label.
      this.mainMenu.addItem(this.aboutText,R.drawable.menu_info,9);
      this.mainMenu.addItem(this.mapText,R.drawable.menu_map,12);
      this.mainMenu.addItem(this.coursesText,R.drawable.menu_map,16);
      this.mainMenu.addItem("Tracks",R.drawable.menu_map,11);
      this.mainMenu.addItem("ANT +",R.drawable.menu_sensor,13);
      this.mainMenu.addItem("Bluetooth",R.drawable.menu_bluetooth,14);
      this.mainMenu.addItem(this.recordingText,R.drawable.menu_record,10);
      this.mainMenu.addItem("Home",R.drawable.menu_folder_open,2);
      this.mainMenu.addItem("Accounts",R.drawable.menu_strava,15);
      this.mainMenu.addItem("App Folder",R.drawable.menu_map,18);
      this.mainMenu.addItem("App Info",R.drawable.menu_android_robot,17);
      this.mainMenu.addItem(this.helpText,R.drawable.menu_help_circle,6);
      
      // The developer entry is added only when developer features are on, giving 13 items instead
      // of 12.
      if (sTracksRoot.developerFeatures)
         this.mainMenu.addItem("Developer",R.drawable.menu_developer_board,8);
      
      // limit menu-height to avoid overflow
      //
      float menuHeight = this.mainMenu.getItemCount() * 45.7f;
      // With speedValue 600 the cap is 570, so a 13-item menu (594.1) is cut to 570, while a
      // 12-item menu (548.4) keeps its natural height.
      float maxHeight = this.speedValue - 30.0f;
            
      if (menuHeight > maxHeight)
         this.mainMenu.setHeight((int)maxHeight);
   }
      
   /**
    * First start-up stage: it fills the folder, device, locale, sensor, Bluetooth, location and
    * configuration fields that setupLayout later uses. Its order matters: loadConfig must come
    * after the motion model and updater exist and before the altitude source, ascent calculator
    * and token refresh read the loaded settings.
    */
   public final void initActivity()
   {
      int n;
      String s;
      String time1;
      String time2;
      String time3;
      File[] file;
      int i;
      String sPath;
      // Listener objects created below receive the activity through this cast.
      sTracksActivity activity = (sTracksActivity)this;
      
      
      logMessage2("");
      // Elapsed time since startMillis, so the log shows how long start-up took to reach this
      // point.
      logMessage2(formatText("ACTIVITY INIT  t = %d msec",Long.valueOf(System.currentTimeMillis() - this.startMillis)));
      
      s = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new GregorianCalendar().getTime());
      // startTime is formatted as the build time, while startMillis only drives the elapsed
      // timings.
      time1 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(this.startTime));
      time2 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(this.installTime);
      time3 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(this.updateTime);
        
      logMessage2("");
      logMessage2(s);
      logMessage2("-------------------------------");
      logFormatted("sTracks  %.3f / %s",this.versionNumber,this.buildName);
      logMessage2("-------------------------------");
      logMessage2(this.appPackageName);
      logMessage2("");
      logMessage2("Target SDK: " + this.targetSdk);
      logMessage2("");
      logMessage2("Build Time: " + time1);
      logMessage2("Installed:  " + time2);
      logMessage2("Updated:    " + time3);
      
      //
      // initialize folders ==========================================
      //
      logMessage2("");
      logMessage2("FOLDER INIT");
      
      // programFolder is the internal files dir and becomes the program folder. extFilesDir holds the
      // primary external files dir and is used only as a reference to skip below.
      this.sdRootDir = Environment.getExternalStorageDirectory();
      this.programFolder = this.getFilesDir();
      this.extFilesDir = this.getExternalFilesDir(null);
      // Both stay null unless the loop below finds a secondary external volume.
      this.externalSdRoot = null;
      this.exportFile = null;

      // getExternalFilesDirs lists the primary volume first, then any others; an entry is null
      // when that volume is not available, hence the null check.
      file = this.getExternalFilesDirs(null);

      // use the first external files dir that is not the primary one
      //
      for (File tmpFolder : file)
      {
         if (tmpFolder == null) continue;
         
         sPath = tmpFolder.getPath();
         
         // Skips the primary volume, so only a second volume such as a removable card can become
         // exportFile.
         if (this.extFilesDir != null && this.extFilesDir.getPath().equals(sPath)) continue;
         
         this.exportFile = tmpFolder;
         
         // Cuts the path at "/Android/" to find the volume root; for example
         // "/storage/1A2B-3C4D/Android/data/pkg/files" gives "/storage/1A2B-3C4D". Without that
         // segment externalSdRoot stays null, but exportFile is still set.
         n = sPath.indexOf("/Android/");
         
         if (n != -1)
            this.externalSdRoot = new File(sPath.substring(0,n));
         
         // Only the first matching volume is used.
         break;
      }
      
      this.programFolder = this.programFolder;
      
      // All working folders live under the internal program folder; only externalMapsDir may sit
      // on the secondary volume.
      this.mapsDir = new File(this.programFolder,"maps");
      this.externalMapsDir = null;
      
      if (this.exportFile != null)
         this.externalMapsDir = new File(this.exportFile,"maps");
      
      this.tmpDir = new File(this.programFolder,"tmp");
      this.logDir = new File(this.programFolder, "log");
      this.gpsDir = new File(this.programFolder, "gps");
      this.exportDir = new File(this.programFolder, "export");
      this.tracksDir = new File(this.programFolder, "Tracks");
      this.tracksTrashDir = new File(this.tracksDir, "Trash");
      this.tracksServerDir = new File(this.tracksDir, "Server");
      this.coursesDir = new File(this.programFolder, "Courses");
      this.coursesTrashDir = new File(this.coursesDir, "Trash");
      this.coursesServerDir = new File(this.coursesDir, "Server");
      this.waypointsDir = new File(this.programFolder, "WayPoints");
      this.photoDir = new File(this.programFolder, "Fotos");
      this.srtmDir = new File(this.programFolder, "srtm3");
      
      // mkdir creates a single level, so tracksDir and coursesDir are made before their Trash and
      // Server subfolders.
      if (!this.tracksDir.exists()) this.tracksDir.mkdir();
      if (!this.tracksTrashDir.exists()) this.tracksTrashDir.mkdir();
      if (!this.tracksServerDir.exists()) this.tracksServerDir.mkdir();
      if (!this.coursesDir.exists()) this.coursesDir.mkdir();
      if (!this.coursesTrashDir.exists()) this.coursesTrashDir.mkdir();
      if (!this.coursesServerDir.exists()) this.coursesServerDir.mkdir();
      if (!this.exportDir.exists()) this.exportDir.mkdir();
      if (!this.waypointsDir.exists()) this.waypointsDir.mkdir();
      if (!this.mapsDir.exists()) this.mapsDir.mkdir();
      if (!this.logDir.exists()) this.logDir.mkdir();
      if (!this.gpsDir.exists()) this.gpsDir.mkdir();
      if (!this.srtmDir.exists()) this.srtmDir.mkdir();
      if (!this.photoDir.exists()) this.photoDir.mkdir();
      if (!this.tmpDir.exists()) this.tmpDir.mkdir();
      if (this.externalMapsDir != null && !this.externalMapsDir.exists()) this.externalMapsDir.mkdir();

      this.releaseNotesFile = new File(this.programFolder,"Release-Notes.txt");
      
      // If this file exists when setupLayout runs, it is treated as a crash backup and restored;
      // if only current_course.trk exists, that file is deleted there.
      this.currentTrackFile = new File(this.gpsDir, "current_track.gps");
      this.currentCourseFile = new File(this.programFolder, "current_course.trk");
      this.logFile = new File(this.logDir, "logfile.txt");
      this.logSaveFile = new File(this.logDir, "logfile_save.txt");
      this.serviceLogFile = new File(this.logDir, "service_log.txt");
      // setupLayout sends this file as a crash report when a user name is configured; it is a
      // different file from crashLogFile in the log folder.
      this.crashReportFile = new File(this.programFolder, "crash_report.txt");
      this.crashLogFile = new File(this.logDir, "crash_report.txt");
      new File(this.logDir, "tracklist_log.txt");
      this.deviceFile = new File(this.programFolder, "bt_devices.txt");

      
      logMessage2("");
      logFile(this.sdRootDir, "sd_root");
      logMessage2("");
      logFile(this.programFolder, "files_dir");
      logMessage2("");
      logFile(this.extFilesDir, "ext_files_dir");
      logMessage2("");
      logFile(this.externalSdRoot, "external_sd_root");
      logMessage2("");
      logFile(this.exportFile, "external_files_dir");
      logMessage2("");
      logFile(this.programFolder, "program_folder");
      logMessage2("");

      
      // strict mode for development builds
      //
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) && this.appPackageName.endsWith("devel"))
      {
         StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
         builder.detectAll();
         builder.penaltyLog();
         // Each VM policy violation is both logged and passed to VmViolationHandler on its own
         // single-thread executor, off the main thread.
         builder.penaltyListener(Executors.newSingleThreadExecutor(),new VmViolationHandler(activity));
         
         StrictMode.setVmPolicy(builder.build());
      }

      
      this.layoutInflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);

      this.divider = this.findViewById(R.id.layout_main_statusbar_divider);
      this.divider.setVisibility(View.INVISIBLE);
      
      this.moreInfoView = this.findViewById(R.id.layout_main_top_moreInfo_imageView);
      this.moreInfoView.setVisibility(View.GONE);
      this.moreInfoView.setOnTouchListener(new TouchHandler(activity,0));

      // summaryLayout must already be set when initActivity runs, or this line throws; setupLayout
      // later reads the same view's system UI flags.
      this.summaryLayout.setOnSystemUiVisibilityChangeListener(new SystemUiListener());

      
      // check installed ANT-Services
      //
      PackageManager packageManager = this.getPackageManager();
      PackageInfo packageInfo;
      
      try
      {
         packageInfo = packageManager.getPackageInfo("com.dsi.ant.plugins.antplus",0);
         
         if (packageInfo != null)
            this.antPluginsVersion = packageInfo.versionName;
      }
      catch (Exception ignored)
      {
      }
      
      try
      {
         packageInfo = packageManager.getPackageInfo("com.dsi.ant.service.socket",0);
         
         if (packageInfo != null)
            this.antRadioVersion = packageInfo.versionName;
      }
      catch (Exception ignored)
      {
      }
      
      try
      {
         packageInfo = packageManager.getPackageInfo("com.dsi.ant.server", 0);
         
         if (packageInfo != null)
            this.antHalVersion = packageInfo.versionName;
      }
      catch (Exception ignored)
      {
      }
      
      try
      {
         packageInfo = packageManager.getPackageInfo("com.dsi.ant.usbservice",0);
         
         if (packageInfo != null)
            this.antUsbVersion = packageInfo.versionName;
      }
      catch (Exception ignored)
      {
      }
      
      this.logMessage2("ANT SERVICES");
      this.logMessage2("ant_radio_version = " + this.antRadioVersion);
      this.logMessage2("ant_hal_version = " + this.antHalVersion);
      this.logMessage2("ant_usb_version = " + this.antUsbVersion);
      this.logMessage2("ant_plugins_version = " + this.antPluginsVersion);
      this.logMessage2("");

      
      // The motion model gets the tmp folder now, but refreshes its token only after loadConfig
      // has supplied the access token.
      this.motionModel = new StravaTokenListener(activity);
      this.motionModel.setTmpDir(this.tmpDir);

    
      // init layout
      //
      n = (int)(this.speedValue / 17f);
      
      if (n < 35) n = 35;
      if (n > 50) n = 50;
      
      this.titleHeight = n;
      
      this.bottomBar = (LinearLayout)findViewById(R.id.layout_main_bottom_bar);
      // The bar height is stored in dp and converted to pixels when applied to the layout.
      this.bottomBar.getLayoutParams().height = dpToPx(this.titleHeight);

      
      // init title-bar
      //
      this.statusText = (TextView)findViewById(R.id.layout_main_statusbar_textView);
      this.statusText.setClickable(true);
      
      this.satelliteImage = (ImageView)findViewById(R.id.layout_main_satellite_imageView);
      this.satTypeImage = (ImageView)findViewById(R.id.layout_main_sattype_imageView);
      this.signalImage1 = (ImageView)findViewById(R.id.layout_main_signal_imageView_1);
      this.signalImage2 = (ImageView)findViewById(R.id.layout_main_signal_imageView_2);
      this.warningImage = (ImageView)findViewById(R.id.layout_main_warning_imageView);
      this.warningImage.setClickable(false);
      
      this.statusProgress = (ProgressBar)findViewById(R.id.layout_main_statusbar_progressBar);
      
      this.menuButton = (ImageButton)findViewById(R.id.layout_main_light_menu_imageButton);

      
      // The integer passed to each listener tells the shared listener classes which view they
      // serve: 1 for the status text here, 0 for the more-info view above.
      this.statusText.setOnTouchListener(new TouchHandler(activity,1));
      this.statusText.setOnClickListener(new ViewClickListener(activity,0));
      this.statusText.setOnLongClickListener(new ViewLongClickListener(activity,0));

      this.menuButton.setOnClickListener(new ViewClickListener(activity,1));
      this.menuButton.setOnLongClickListener(new ViewLongClickListener(activity,1));
      
      // The current version is passed as versionCode × 0.001, so code 1793 becomes 1.793 for the
      // comparison with the remote version.
      this.updater = new UpdateDownloadListener(activity,activity,this.programFolder,this.versionCode * 0.001f);

      // Developer builds check the developer host and the "stracks_devel" folder; all others check
      // serverHost and "stracks".
      if (sTracksRoot.developerFeatures)
      {
         this.updater.setUpdateHost(this.developerHost);
         this.updater.setRemoteFolder("stracks_devel");
      }
      else
      {
         this.updater.setUpdateHost(this.serverHost);
         this.updater.setRemoteFolder("stracks");
      }

      this.updater.setSuffix(this.buildName);
      this.updater.fetchRemoteVersion();

      
      this.settingsHelper = new SettingsBase();
      
      
      // copy release notes into the program folder
      //
      this.networkResponse.copyAsset(this.releaseNotesFile,"Release-Notes.txt");
      
      Typeface typeface = Typeface.MONOSPACE;
      
      this.networkResponse.loadFont();
      
      
      // get user agent from web settings
      //
      s = "Mozilla/5.0 (Linux; Android 13; Pixel 5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/104.0.0.0 Mobile Safari/537.36";

      try
      {
         s = WebSettings.getDefaultUserAgent(this);
      }
      catch (Exception ignored)
      {
      }

      this.userAgent = s;   

      logMessage2("");
      logMessage2("user agent: " + this.userAgent);

      
      // get manifest-permissions
      //
      logMessage2("");
      logMessage2("Manifest Permissions");

      try
      {
         // requestedPermissions is null when the manifest requests none. Only android.permission.*
         // names are logged, with that prefix removed, and INSTALL_PACKAGES sets
         // canInstallPackages.
         packageInfo = packageManager.getPackageInfo(this.appPackageName,PackageManager.GET_PERMISSIONS);
         String[] permList = packageInfo.requestedPermissions;

         if (permList != null)
         {
            for (String permission : permList)
            {
               if (permission.startsWith("android.permission."))
               {
                  s = permission.replace("android.permission.", "");
                  logMessage2(s);

                  if (s.equals("INSTALL_PACKAGES"))
                  {
                     this.canInstallPackages = true;
                  }
               }
            }
         }
      }
      catch (Exception ignored)
      {
      }

      logMessage2("");

      if (this.canInstallPackages)
         logMessage2("INSTALL_PACKAGES = YES");
      else
         logMessage2("INSTALL_PACKAGES = NO");

      logMessage2("");

      // Logs whether gpsTracker reports the write-storage permission as held.
      if (this.gpsTracker.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
         logMessage2("WRITE_EXTERNAL_STORAGE: YES");
      else
         logMessage2("WRITE_EXTERNAL_STORAGE: NO");


      logMessage2("");
      logFile(this.programFolder,"program_folder");


      s = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);
      
      logMessage2("");
      logMessage2("developer mode = " + sTracksRoot.developerFeatures);
      logMessage2("");
      
      logMessage2("ANDROID     " + Build.VERSION.RELEASE);
      logMessage2("SDK         " + Build.VERSION.SDK_INT);
      logMessage2("BOARD       " + Build.BOARD);
      logMessage2("BRAND       " + Build.BRAND);
      logMessage2("DEVICE      " + Build.DEVICE);
      logMessage2("DISPLAY     " + Build.DISPLAY);
      logMessage2("ID          " + Build.ID);
      logMessage2("MODEL       " + Build.MODEL);
      logMessage2("PRODUCT     " + Build.PRODUCT);
      logMessage2("TAGS        " + Build.TAGS);
      logMessage2("TIME        " + Build.TIME);
      logMessage2("");
      logMessage2("ANDROID_ID  " + s);
      logMessage2("");
      
      logMessage2("saved state =  " + this.savedState);
      logMessage2("");
      // These fields carry the screen metrics: lapCount is the width in px, heartRateValue the
      // height in px, and the dp values sit beside them.
      logFormatted("Display Width  %4d px / %3.0f dp",this.lapCount,this.ascentValue);
      logFormatted("Display Height %4d px / %3.0f dp",this.heartRateValue,this.speedValue);
      logFormatted("Real    Height %4d px / %3.0f dp",this.cadenceValue,this.powerValue);
      logMessage2("");
      logFormatted("fontScale = %.2f",this.getResources().getConfiguration().fontScale);

      
      // memory info
      //
      Runtime runtime = Runtime.getRuntime();
      
      // densityScale receives the VM's maximum heap in MB, for example 256.0. setupLayout enables
      // the tile cache only when it is at least 32.
      this.densityScale = runtime.maxMemory() / (1024 * 1024f);
      
      logMessage2("");
      logFormatted("Max  Memory: %5.2f MB",this.densityScale);
      logFormatted("Free Memory: %5.2f MB",(runtime.freeMemory() / (1024 * 1024f)));
      logMessage2("");
      logMessage2("Free Space");
      
      File path;
      
      path = this.getFilesDir();

      StatFs stat = new StatFs(path.getPath());

      // Sizes are blocks × block size in MiB; 1,000,000 available blocks of 4096 bytes give 3906
      // MB, printed with no decimals.
      float totalBytes = (stat.getBlockCountLong() * stat.getBlockSizeLong()) / (1024*1024f);
      float freeBytes = (stat.getAvailableBlocksLong() * stat.getBlockSizeLong()) / (1024*1024f);
      
      logFormatted("internal : %.0f / %.0f MB",freeBytes,totalBytes);
      
      file = this.getExternalFilesDirs(null);
      
      i = 0;
      
      // The primary volume is reported as sdcard-0, and the index counts only non-null volumes.
      for (File tmpFolder : file)
      {
         if (tmpFolder != null)
         {
            stat = new StatFs(tmpFolder.getPath());
            totalBytes = (stat.getBlockCountLong() * stat.getBlockSizeLong()) / (1024*1024f);
            freeBytes = (stat.getAvailableBlocksLong() * stat.getBlockSizeLong()) / (1024*1024f);
            logFormatted("sdcard-%d : %.0f / %.0f MB",i,freeBytes,totalBytes);
            i++;
         }
      }


      // country, language and measurement system
      //
      logMessage2("");
      this.deviceModel = Build.MODEL;

      GregorianCalendar calendar = new GregorianCalendar();
      calendar.getTimeZone().getOffset(calendar.getTime().getTime());

      ULocale current = ULocale.getDefault();

      // The country starts from the default locale and is replaced below by the SIM country when a
      // SIM is ready.
      this.countryCode = current.getCountry();
      logMessage2("Locale Country Code: " + this.countryCode);

      this.languageCode = current.getLanguage();
      logMessage2("Locale Language Code: " + this.languageCode);

      // sim card country overrides the locale country

      final TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);

      // getSimCountryIso gives a lower-case ISO code, while the locale country is upper case, so
      // countryCode can differ in case depending on which source set it.
      if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY)
      {
         this.countryCode = telephonyManager.getSimCountryIso();
         logMessage2("Simcard Country Code: " + this.countryCode);
      }

      if (LocaleData.getMeasurementSystem(current).equals(LocaleData.MeasurementSystem.US))
         this.imperialUnits = 1;
      else
         this.imperialUnits = 0;


      // Only the product names "google_sdk" and "sdk" are recognised as emulators.
      this.isEmulator = (Build.PRODUCT.equals("google_sdk") || Build.PRODUCT.equals("sdk"));

      logMessage2("");
      logMessage2("EMULATOR = " + this.isEmulator);
      logMessage2("");
      
      
      // sensors
      //
      this.sensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);

      logMessage2("Sensors:");

      List<Sensor> sensors = this.sensorManager.getSensorList(Sensor.TYPE_ALL);

      for (int n2 = 0; n2 < sensors.size(); n2++)
         logMessage2(formatText("Sensor-%02d: ",n2) + sensors.get(n2).getName());

      logMessage2("");
      
      // pressureSensor is null when the device has no barometer, which rules out altitude
      // source 2 below.
      this.pressureSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);

      if (this.pressureSensor == null)
         logMessage2("NO BAROMETER SENSOR");
      
      this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
      
      this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      
      this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
     
      this.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
    
      // The compass listener is created here; setupLayout calls pauseSensors later in start-up.
      this.sensorListener = new CompassSensorListener(activity);
      
      // sticky battery intent (receiver = null)
      
      this.registerReceiver(null,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
      
      // init Bluetooth
      //
      this.bluetoothAdapter = null;
      
      // An adapter is fetched only on devices with the Bluetooth LE feature and a Bluetooth
      // manager; in every other case it stays null and the title reports no support.
      if (packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
      {
         final BluetoothManager bluetoothManager = (BluetoothManager)this.getSystemService(Context.BLUETOOTH_SERVICE);
         
         if (bluetoothManager != null)
            this.bluetoothAdapter = bluetoothManager.getAdapter();
      }
      
      if (this.bluetoothAdapter == null)
         showTitle("Bluetooth not supported.");
      
      AudioManager audioManager = (AudioManager)this.getSystemService(this.AUDIO_SERVICE);
      
      
      // The settings are loaded once the Strava client and the updater exist; the altitude source
      // below reads them.
      loadConfig();
      
      // data source for filtered altitude
      //
      if ((this.pressureSensor != null) && this.useBarometerAltitude)
         this.altitudeSource = 2;
      else if (this.useSrtm3Altitude)
         this.altitudeSource = 1;
      else
         this.altitudeSource = 0;
      
      // Built after loadConfig because its scale and threshold come from ascentEps and
      // pointMinDist, which loadConfig supplies.
      this.ascentCalculator = new PlaceholderTask();
      
      this.ascentCalculator.setScale(this.ascentEps);
      
      this.ascentCalculator.setThreshold(this.pointMinDist);
      
      
      // A token refresh is started only when loadConfig has left a non-empty access token.
      if (!this.stravaAccessToken.equals(""))
         this.motionModel.refreshToken();
      
      
      // location services
      //
      this.locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);

      // Kept in a field so that onDestroy can unregister exactly this callback.
      this.gnssStatusCallback = new SatelliteStatusCallback(activity);
      this.locationManager.registerGnssStatusCallback(this.gnssStatusCallback);
      
      
      // register broadcast receivers
      //
      this.stopReceiver = new TracksReceiver(activity,0);

      IntentFilter filter1;
      
      filter1 = new IntentFilter();
      // Receiver 0 listens for the wearable action only. RECEIVER_NOT_EXPORTED keeps broadcasts
      // from other apps from reaching it.
      filter1.addAction("Wearable Message");
      
      this.registerReceiver(this.stopReceiver,filter1,Context.RECEIVER_NOT_EXPORTED);
      
      
      // Receiver 1 handles the two STRACKS_UPDATE actions, which carry device and track point
      // updates.
      this.startReceiver = new TracksReceiver(activity,1);

      filter1 = new IntentFilter();
      filter1.addAction("STRACKS_UPDATE_DEVICE_MESSAGE");
      filter1.addAction("STRACKS_UPDATE_TRACKPOINT");
      
      this.registerReceiver(this.startReceiver,filter1,Context.RECEIVER_NOT_EXPORTED);
      
      
      // last known location: newer of gps and network
      //
      Location locA = null;
      Location locB = null;

      // A missing fix counts as time 0, so any real fix from the other provider wins.
      locA = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      long time2a = 0;
      
      if (locA != null)
         time2a = locA.getTime();
      
      locB = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
      long time2b = 0;

      if (locB != null)
         time2b = locB.getTime();

      this.lastKnownLocation = locA;
      String provider = "gps";

      // The network fix is taken only when it is strictly newer, so a tie keeps the GPS fix. When
      // both are null the result is null, and setupLayout then centres the overlay on
      // homeLocation.
      if (time2b > time2a)
      {
         this.lastKnownLocation = locB;
         provider = "net";
      }

      logMessage2("");

      if (this.lastKnownLocation == null)
         logMessage2("Last Known Location: null");
      else
      {
         logMessage2("Last Known Location: " + provider);
         logMessage2(formatText("%.6f / %.6f / %3.0f acc: %.0f",this.lastKnownLocation.getLatitude(),this.lastKnownLocation.getLongitude(),this.lastKnownLocation.getAltitude(),this.lastKnownLocation.getAccuracy()));
      }

    }

   /**
    * Second start-up stage, run after initActivity. It builds every view, the map and the buttons,
    * restores saved page and button settings, then decides whether to restore a crash backup,
    * handle the intent or start background work.
    */
   public final void setupLayout()
   {
      int n,i;
      RelativeLayout layout;
      ImageButton button;
      TextView textView1;
      sTracksActivity activity = (sTracksActivity)this;
      
      
      logMessage2("");
      logMessage2(formatText("ACTIVITY START  t = %d msec",System.currentTimeMillis() - this.startMillis));

      Window window = this.getWindow();

      logMessage2("");
      logMessage2("layout_init ");

      logMessage2("");

      
      // Three candidate status bar heights are read: the content view's top, the visible frame's
      // top, and the platform dimension resource.
      int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
      logMessage2("contentViewTop:    " + contentViewTop);
      
      Rect rectangle = new Rect();
      Window window2 = window;
      window2.getDecorView().getWindowVisibleDisplayFrame(rectangle);
      logMessage2("frameRect.top:     " + rectangle.top);
      
      Resources myResources = this.getResources();
      // getIdentifier returns 0 when the resource is not found, and the height then counts as 0.
      n = myResources.getIdentifier("status_bar_height", "dimen", "android");
      int resource_height = (n > 0) ? myResources.getDimensionPixelSize(n) : 0; 
      logMessage2("resource_height:   " + resource_height);
      
      // status bar height: first non-zero of content top, frame top, resource value

      this.calorieValue = contentViewTop;
      
      // The first non-zero candidate wins; for example content top 0 and frame top 63 give 63, and
      // the resource value is used only if both are 0.
      if (this.calorieValue == 0) this.calorieValue = rectangle.top;
      if (this.calorieValue == 0) this.calorieValue = resource_height;
      
      // Fullscreen overrides all candidates with 0, since no status bar is shown.
      if ((this.summaryLayout.getSystemUiVisibility() & android.view.View.SYSTEM_UI_FLAG_FULLSCREEN) != 0)
         this.calorieValue = 0;
      
      logMessage2("status_bar_height: " + this.calorieValue);
      logMessage2("");
      logMessage2("title_height: dip = " + this.titleHeight);
      logMessage2("title_height: pix = " + dpToPx(this.titleHeight));

      this.gearValue = this.calorieValue;
      // For example, a 63 px status bar plus a 41 dp title that converts to 108 px gives a top
      // margin of 171 px.
      this.gearValue += dpToPx(this.titleHeight);

      logMessage2("screen_margin_top: " + this.gearValue);
     

      // init data views
      //
      this.satelliteImage.setVisibility(View.GONE);
      this.satTypeImage.setVisibility(View.GONE);
      this.signalImage1.setVisibility(View.GONE);
      this.signalImage2.setVisibility(View.GONE);
      this.warningImage.setVisibility(View.GONE);
      
      
      // Slots 0–2 are empty pages and slot 3 holds the distance/speed page with the map. Slot 4
      // holds the lap charts, and slots 5–8 are four separate inflations of the same line-chart
      // layout, so each chart gets its own view tree.
      this.dataViews[0] = new LinearLayout(this);
      this.dataViews[1] = new LinearLayout(this);
      this.dataViews[2] = new LinearLayout(this);
      
      this.dataViews[3] = this.layoutInflater.inflate(R.layout.layout_main_data_layer02, null);
      this.dataViews[4] = this.layoutInflater.inflate(R.layout.layout_main_graph_layer, null);
      this.dataViews[5] = this.layoutInflater.inflate(R.layout.layout_main_linechart, null);
      this.dataViews[6] = this.layoutInflater.inflate(R.layout.layout_main_linechart, null);
      this.dataViews[7] = this.layoutInflater.inflate(R.layout.layout_main_linechart, null);
      this.dataViews[8] = this.layoutInflater.inflate(R.layout.layout_main_linechart, null);

      
      // distance and speed layout
      //
      layout = (RelativeLayout)((LinearLayout)this.dataViews[3]).findViewById(R.id.layout_main_distance_speed_layout);
      this.infoLayout = layout;
      
      ProgressBar pg = (ProgressBar)layout.findViewById(R.id.mapOverlayView);

      TextView textDistance = (TextView)layout.findViewById(R.id.layout_main_statusbar_distance_text);
      this.distanceLabel = textDistance;
      // The integers passed to the listeners tell apart the views that share a listener class: 2
      // for distance, 0 for speed and 1 for the motion icon.
      this.distanceLabel.setOnTouchListener(new TouchHighlightListener(2));
      this.distanceLabel.setOnClickListener(new LayoutClickListener(activity,0));
      
      TextView textSpeed = (TextView)layout.findViewById(R.id.layout_main_statusbar_speed_text);
      this.speedLabel = textSpeed;
      this.speedLabel.setOnTouchListener(new TouchHighlightListener(0));
      this.speedLabel.setOnClickListener(new LayoutClickListener(activity,1));

      ImageView image = (ImageView)layout.findViewById(R.id.layout_main_statusbar_motion_imageView);
      this.iconView = image;
      this.iconView.setOnTouchListener(new TouchHighlightListener(1));
      this.iconView.setOnClickListener(new LayoutClickListener(activity,2));
      
      
      // charts
      
      this.lapLayout = (LinearLayout)this.dataViews[4];
      this.altitudeLayout = (LinearLayout)this.dataViews[5];
      this.gradientLayout = (LinearLayout)this.dataViews[6];
      this.powerLayout = (LinearLayout)this.dataViews[7];
      this.speedLayout = (LinearLayout)this.dataViews[8];
      
      // Chart width in pixels: screen width minus 30 dp; for example 1080 px with 30 dp converting
      // to 79 px gives 1001.
      n = lapCount - dpToPx(30);    // chart width
      
      // Altitude Area
      
      LineChartView lineChart = (LineChartView)this.altitudeLayout.findViewById(R.id.chart);
      this.altitudeChart = lineChart;
      this.altitudeChart.setContentDescription(this.elevationProfileText);

      TextView infoText = (TextView)this.altitudeLayout.findViewById(R.id.info_text);
      this.altitudeTitleText = infoText;
      this.altitudeTitleText.setText(this.elevationProfileText);
      
      ImageButton info = (ImageButton)this.altitudeLayout.findViewById(R.id.info_button);
      info.setOnClickListener(new LayoutClickListener(activity,3));
      // The info button stays visible only with developer features; the same rule applies to every
      // chart below.
      if (!sTracksRoot.developerFeatures) info.setVisibility(View.GONE);

      this.altitudeChart.getLayoutParams().width = n;
      
      ChartViewVerticalLabels labels2 = (ChartViewVerticalLabels)this.altitudeLayout.findViewById(R.id.axis_y_labels);
      // The same two numeric ids are looked up in each chart layout and again for the map's zoom
      // buttons, so every lookup must go through its own layout, never the activity.
      button = (ImageButton)this.altitudeLayout.findViewById(2131230834);
      button.setOnClickListener(new LayoutClickListener(activity,4));
      
      button = (ImageButton)this.altitudeLayout.findViewById(2131230833);
      button.setOnClickListener(new LayoutClickListener(activity,5));
      
      this.altitudeChart.setLabelView(labels2);
      this.altitudeTitleText.setText(this.elevationProfileText);

      this.altitudeChart.setBorderBottom(0.1f);     // relative border bottom
      this.altitudeChart.setBorderTop(0.06f);       // relative border top
      this.altitudeChart.setGridColor(-5592406);    // line-color of grid-lines

      // Series line width is screen width / 240 in floating point; 1080 px gives 4.5.
      this.altitudeChart.addSeries(-43691,0,this.lapCount / 240.0f);
      this.altitudeChart.addSeries(-11184641,0,this.lapCount / 240.0f);
      this.altitudeChart.addSeries(-137,0,this.lapCount / 240.0f);
      this.altitudeChart.addSeries(-1,-2130706433,this.lapCount / 240.0f);

      this.altitudeChart.showXLabels();
      
      this.altitudeChart.setLabelCount(9,100);
      this.altitudeChart.setLabelTextSize(11);
      
      // Only series 0–2 drive scrolling and scaling; the fourth series is drawn but does not
      // change the axis range.
      for (i = 0; i < 3; i++)
      {
         this.altitudeChart.setScrollSeries(i);
         this.altitudeChart.setScaleSeries(i);
      }

      // Imperial mode converts km to miles on the x axis and metres to feet on the y axis.
      if (this.imperialUnits == 1)
      {
         this.altitudeChart.setXFactor(0.621371192);
         this.altitudeChart.setYFactor(3.280839895);
      }

      // Speed Area 

      LineChartView lineChart2 = (LineChartView)this.speedLayout.findViewById(R.id.chart);
      this.speedChart = lineChart2;
      this.speedChart.setContentDescription(this.speedTitle);

      TextView infoText2 = (TextView)this.speedLayout.findViewById(R.id.info_text);
      this.speedTitleText = infoText2;
      this.speedTitleText.setText(this.speedTitle);
      
      ImageButton info2 = (ImageButton)this.speedLayout.findViewById(R.id.info_button);
      if (!sTracksRoot.developerFeatures) info2.setVisibility(View.GONE);


      this.speedChart.getLayoutParams().width = n;
      
      ChartViewVerticalLabels labels3 = (ChartViewVerticalLabels)this.speedLayout.findViewById(R.id.axis_y_labels);
      button = (ImageButton)this.speedLayout.findViewById(2131230834);
      button.setOnClickListener(new LayoutClickListener(activity,6));
      
      button = (ImageButton)this.speedLayout.findViewById(2131230833);
      button.setOnClickListener(new LayoutClickListener(activity,7));
      
      this.speedChart.setLabelView(labels3);
      this.speedTitleText.setText(this.speedTitle);

      this.speedChart.setBorderBottom(0.1f);
      this.speedChart.setBorderTop(0.06f);
      this.speedChart.setGridColor(-5592406);

      // lapCount / 360 is an integer division done before the float conversion: 1080 gives 3 and
      // 1000 gives 2, and widths under 360 px give 0. wideLineWidth is always exactly double.
      float lineWidth = this.lapCount / 360;
      float wideLineWidth = 2.0f * lineWidth;

      this.speedChart.addSeries(-14659344,-2130706433,lineWidth);
      this.speedChart.addSeries(-256,0,wideLineWidth);

      this.speedChart.showXLabels();

      this.speedChart.setScaleSeries(0);
      this.speedChart.setLabelCount(12,5);
      this.speedChart.setLabelTextSize(12);
      // The y axis starts at 60 until the data rescales series 0.
      this.speedChart.setYMax(60.0);         // default y-max
      
      if (this.imperialUnits == 1)
      {
         this.speedChart.setXFactor(0.621371192);
         // Speed uses the km-to-mile factor on both axes, for distance and for km/h to mph.
         this.speedChart.setYFactor(0.621371192);
      }

      
      // Gradient Area 

      LineChartView lineChart5 = (LineChartView)this.gradientLayout.findViewById(R.id.chart);
      this.gradientChart = lineChart5;
      this.gradientChart.setContentDescription(this.cadenceText);

      TextView infoText5 = (TextView)this.gradientLayout.findViewById(R.id.info_text);
      this.gradientTitleText = infoText5;
      this.gradientTitleText.setText(this.cadenceText);
      
      ImageButton info5 = (ImageButton)this.gradientLayout.findViewById(R.id.info_button);
      if (!sTracksRoot.developerFeatures) info5.setVisibility(View.GONE);

      this.gradientChart.getLayoutParams().width = n;
      
      ChartViewVerticalLabels labels4 = (ChartViewVerticalLabels)this.gradientLayout.findViewById(R.id.axis_y_labels);
      button = (ImageButton)this.gradientLayout.findViewById(2131230834);
      button.setOnClickListener(new LayoutClickListener(activity,8));
      
      button = (ImageButton)this.gradientLayout.findViewById(2131230833);
      button.setOnClickListener(new LayoutClickListener(activity,9));
      
      this.gradientChart.setLabelView(labels4);
      this.gradientTitleText.setText(this.cadenceText);

      this.gradientChart.setBorderBottom(0.1f);
      this.gradientChart.setBorderTop(0.06f);
      this.gradientChart.setGridColor(-5592406);

      this.gradientChart.addSeries(-14659344,-2130706433,lineWidth);
      this.gradientChart.addSeries(-256,0,wideLineWidth);

      this.gradientChart.setLabelCount(12,5);
      this.gradientChart.setLabelTextSize(11);
      this.gradientChart.showXLabels();

      this.gradientChart.setScrollSeries(0);                             // scroll series 0
      this.gradientChart.setScaleSeries(0);                              // scale to this series-limits
      
      if (this.imperialUnits == 1)
      {
         this.gradientChart.setXFactor(0.621371192);
         // In imperial mode only the distance axis changes here; the y values keep factor 1.0.
         this.gradientChart.setYFactor(1.0);
      }
      
      // Power Area 

      LineChartView lineChart3 = (LineChartView)this.powerLayout.findViewById(R.id.chart);
      this.powerChart = lineChart3;
      this.powerChart.setContentDescription(this.powerText);

      TextView infoText3 = (TextView)this.powerLayout.findViewById(R.id.info_text);
      textView1 = infoText3;
      textView1.setText(this.powerText);
      
      ImageButton info3 = (ImageButton)this.powerLayout.findViewById(R.id.info_button);
      if (!sTracksRoot.developerFeatures) info3.setVisibility(View.GONE);

      this.powerChart.getLayoutParams().width = n;
      
      ChartViewVerticalLabels labels5 = (ChartViewVerticalLabels)this.powerLayout.findViewById(R.id.axis_y_labels);
      button = (ImageButton)this.powerLayout.findViewById(2131230834);
      button.setOnClickListener(new LayoutClickListener(activity,10));
      
      button = (ImageButton)this.powerLayout.findViewById(2131230833);
      button.setOnClickListener(new LayoutClickListener(activity,11));
      
      this.powerChart.setLabelView(labels5);
      textView1.setText(this.powerText);

      this.powerChart.setBorderBottom(0.1f);
      this.powerChart.setBorderTop(0.06f);
      this.powerChart.setGridColor(-7829368);

      this.powerChart.addSeries(-14659344,-2130706433,lineWidth);
      this.powerChart.addSeries(-256,0,wideLineWidth);

      // The power chart starts with a y maximum of 300 until series 0 rescales it.
      this.powerChart.setYMax(300.0);     // default y-max

      this.powerChart.setLabelCount(12,50);
      this.powerChart.setLabelTextSize(11);
      this.powerChart.showXLabels();

      this.powerChart.setScaleSeries(0);

      if (this.imperialUnits == 1)
      {
         this.powerChart.setXFactor(0.621371192);
         this.powerChart.setYFactor(1.0);
      }


      // Lap-Area
      
      this.lapChart = (BarChartView)this.lapLayout.findViewById(R.id.altitude_diagram);

      this.lapTitleText = (TextView)this.lapLayout.findViewById(R.id.altitude_diagram_message);
      this.lapInfoText = (TextView)this.lapLayout.findViewById(2131230838);

      this.lapTitleText.setText(this.satellitesText);

      // The lap and delta bar charts use one series each, with the same integer lineWidth as the
      // line charts.
      this.lapChart.addSeries(-3407753,0,lineWidth);
      
      this.lapChart.setYMax(this.lapChartMax);
      this.lapChart.useCustomYLabels();
      this.lapChart.setBorderTop(0.075f);         // relative border top
      this.lapChart.setBorderBottom(0.11f);       // relative border bottom
      this.lapChart.setGridColor(-7829368);       // line-color of grid-lines
      
      // y-axis labels: every second step of 5 is labelled
      for (i = 0; i <= this.lapChartMax / 5; i++)
      {
         // Labels run from lapChartMax down in steps of 5, and only every second one gets text;
         // for lapChartMax 25 this gives "25", "", "15", "", "5", "".
         if ((i % 2) == 0)
            this.lapChart.addYLabel(formatText("%d",this.lapChartMax - (i * 5)));
         else
            this.lapChart.addYLabel("");
      }

      this.deltaChart = (BarChartView)this.lapLayout.findViewById(R.id.gradient_diagram);

      this.deltaTitleText = (TextView)this.lapLayout.findViewById(R.id.altitude_delta_message);
      this.deltaInfoText = (TextView)this.lapLayout.findViewById(2131230840);

      this.deltaTitleText.setText(this.satellitesText);
      this.deltaTitleText.setText(this.satellitesText);

      this.deltaChart.addSeries(-3407753,0,lineWidth);

      this.deltaChart.setYMax(this.lapChartMax);
      this.deltaChart.useCustomYLabels();
      this.deltaChart.setBorderTop(0.075f);
      this.deltaChart.setBorderBottom(0.11f);
      this.deltaChart.setGridColor(-7829368);

      // The same label scheme as the lap chart, so both bar charts share their y scale.
      for (i = 0; i <= this.lapChartMax / 5; i++)
      {
         if ((i % 2) == 0)
            this.deltaChart.addYLabel(formatText("%d",this.lapChartMax - (i * 5)));
         else
            this.deltaChart.addYLabel("");
      }
      
      this.deltaChart.setOnClickListener(new LayoutClickListener(activity,12));
      
      
      // The map bar is taken from the page-3 layout, not from the activity's content view.
      this.bottomLayout = (LinearLayout)layout.findViewById(R.id.mapBottomBar);
      
      
      // init map
      //
      File mapFolder = this.mapsDir;
      
      // Maps load from the secondary volume only when useExternalSd is on and such a volume was
      // found; otherwise the internal maps folder is used.
      if (this.useExternalSd && (this.externalMapsDir != null)) mapFolder = this.externalMapsDir;
      
      logMessage2("setup_map");
      logMessage2("maps_dir = " + mapFolder.getPath());
      
      this.mapView = new TrackDataListener(activity,activity,this.mapType,mapFolder);
      setMapType(this.mapType);
      
      this.mapView.setDebug(sTracksRoot.developerFeatures);
      this.mapView.setUserAgent(this.userAgent);
      // Gives the map the file server host and the port field, which defaults to 9668.
      this.mapView.setInfo(this.xserverHost,this.port);
      this.mapView.setZoomLevel(14);
      
      // With no known location the map keeps its own default centre at zoom 14.
      if (this.lastKnownLocation != null)
      {
         this.mapView.setCenter(this.lastKnownLocation.getLatitude(),this.lastKnownLocation.getLongitude());
      }

      // The map is inserted as the first child of the bottom bar.
      this.bottomLayout.addView(this.mapView,0);

      
      // create map overlay
      //
      this.cacheStore = new LayoutMessageListener(activity,activity);
      
      this.cacheStore.setSrtmFolder(this.srtmDir);

      this.mapView.setOverlay(this.cacheStore);

      setMapType(this.mapType);
      
      // The overlay marker starts at the last known fix, or at homeLocation when initActivity
      // found none.
      if (this.lastKnownLocation != null)
      {
         this.cacheStore.setCurrentLocation(this.lastKnownLocation,true);
      }
      else
      {
         this.cacheStore.setCurrentLocation(this.homeLocation,true);
      }
      
      this.cacheStore.setTrackPointLimit(this.trackPointLimit);
      
      // For example, a 256 MB heap passes the 32 MB test and uses tileCacheSize; a 24 MB heap gets
      // a tile cache size of 0.
      if (this.densityScale >= 32.0f)
         this.cacheStore.setTileCacheSize(this.tileCacheSize);
      else
         this.cacheStore.setTileCacheSize(0);
      
      this.cacheStore.setTrackWidth(this.trackWidth);
      this.cacheStore.setCourseWidth(this.courseWidth);
      this.cacheStore.setPointWidth(this.pointWidth);

      this.cacheStore.setShowArrows(this.showArrows);

      // Satellite maps draw the track in a fixed opaque colour instead of the configured
      // trackColor.
      if (this.mapView.isSatellite())
         this.cacheStore.setTrackColor(0xFFFFFF00);
      else
         this.cacheStore.setTrackColor(this.trackColor);

      this.cacheStore.setCourseColor(this.courseColor);

      this.cacheStore.setShowWaypoints(this.mapShowWaypoints);
      this.cacheStore.setShowSrtm3Points(this.mapShowSrtm3Points);
      
      this.cacheStore.setHomeLocation(this.homeLocation);
      
      Bitmap image1 = BitmapFactory.decodeResource(this.getResources(),R.drawable.marker_circle_bright);
      this.cacheStore.setMarkerBitmap(image1);
      
      Bitmap image2 = BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_target);
      this.cacheStore.setTargetBitmap(image2);

      
      // init button-layout
      //
      n = (int)(this.speedValue / 9);
      
      if (this.isInMultiWindowMode())
      {
         if (n < 48)
            n = 48;
         else if (n < 58)
            n = 58;
      }
      
      if (n > 70) n = 70;
      
      this.stepValue = n;
      
      // Text size is the button height / 2.5, at least 23; 70 gives 28, and 48 gives 19, which is
      // raised to 23.
      i = (int)(n / 2.5f);
      
      if (i < 23) i = 23;
      
      this.zoneValue = i;
      
      logMessage2("button_height  = " + this.stepValue);
      logMessage2("button_text_sz  = " + this.zoneValue);
      
      // The three config buttons share the same size; their click listeners use indices 13–15 and
      // their long-click listeners 0–2.
      this.configButton1 = (Button)findViewById(R.id.layout_main_config_button_1);
      this.configButton1.setContentDescription("Button 1");
      this.configButton1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,this.zoneValue);
      this.configButton1.getLayoutParams().height = dpToPx(this.stepValue);
      this.configButton1.setOnClickListener(new LayoutClickListener(activity,13));
      this.configButton1.setOnLongClickListener(new LayoutLongClickListener(activity,0));

      this.configButton2 = (Button)findViewById(R.id.layout_main_config_button_2);
      this.configButton2.setContentDescription("Button 2");
      this.configButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,this.zoneValue);
      this.configButton2.getLayoutParams().height = dpToPx(this.stepValue);
      this.configButton2.setOnClickListener(new LayoutClickListener(activity,14));
      this.configButton2.setOnLongClickListener(new LayoutLongClickListener(activity,1));

      this.configButton3 = (Button)findViewById(R.id.layout_main_config_button_3);
      this.configButton3.setContentDescription("Button 3");
      this.configButton3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,this.zoneValue);
      this.configButton3.getLayoutParams().height = dpToPx(this.stepValue);
      this.configButton3.setOnClickListener(new LayoutClickListener(activity,15));
      this.configButton3.setOnLongClickListener(new LayoutLongClickListener(activity,2));
      
      
      resetTrack();
      
      
      // init map buttons
      //
      this.weatherButton = (ImageButton)layout.findViewById(R.id.zoom_button);
      this.weatherButton.setImageBitmap(loadScaledBitmap(R.drawable.wetter,80,80,80,1.0f));
      this.weatherButton.setContentDescription("Wetter");
      this.weatherButton.setOnClickListener(new LayoutClickListener(activity,16));

      this.homeButton = (ImageButton)layout.findViewById(2131230812);
      this.homeButton.setContentDescription("Home");
      this.homeButton.setOnClickListener(new LayoutClickListener(activity,17));
      
      
      this.searchButton = (ImageButton)layout.findViewById(R.id.view_line_set);
      this.searchButton.setContentDescription("Suche");
      this.searchButton.setOnClickListener(new LayoutClickListener(activity,18));

      this.lockButton = (ImageButton)layout.findViewById(R.id.wear_button);
      this.lockButton.setContentDescription("Lock");
      this.lockButton.setOnClickListener(new LayoutClickListener(activity,19));

      this.modeButton = (ImageButton)layout.findViewById(R.id.view_map_set);
      this.modeButton.setContentDescription("Modus");
      this.modeButton.setOnClickListener(new LayoutClickListener(activity,20));

      this.mapMenuButton = (ImageButton)layout.findViewById(R.id.menu_button);
      this.mapMenuButton.setContentDescription("Menu");
      this.mapMenuButton.setOnClickListener(new LayoutClickListener(activity,21));

      
      this.zoomOutButton = (ImageButton)layout.findViewById(2131230834);
      this.zoomOutButton.setContentDescription("Zoom Out");
      this.zoomOutButton.setOnClickListener(new LayoutClickListener(activity,22));

      this.zoomInButton = (ImageButton)layout.findViewById(2131230833);
      this.zoomInButton.setContentDescription("Zoom In");
      this.zoomInButton.setOnClickListener(new LayoutClickListener(activity,23));

      this.zoomFitButton = (ImageButton)layout.findViewById(R.id.zoom_fit_button);
      this.zoomFitButton.setContentDescription("Zoom Fit");
      this.zoomFitButton.setOnClickListener(new LayoutClickListener(activity,24));

      
      pauseSensors();
      
      
      // load layout settings
      //
      logMessage2("load layout");

      // Every layout setting comes from the private preferences file "sTracksPrefsFile".
      final SharedPreferences sharedPreferences = getSharedPreferences("sTracksPrefsFile",Context.MODE_PRIVATE);
      this.dataFieldMargin = sharedPreferences.getInt("data_field_margin",0);
      this.dataFieldRadius = sharedPreferences.getInt("data_field_radius",0);
      this.dataFieldBorder = sharedPreferences.getInt("data_field_border",this.defaultDataFieldBorder);

      for (i = 0; i < this.dataViews.length; i++)
      {
         // Loops over dataViews.length, so pageVisible, pageDefaults, pageSettings, pageColors and
         // fieldTypes must all have at least that many rows.
         this.pageVisible[i] = sharedPreferences.getBoolean("view_visible_" + i,this.pageDefaults[i]);

         logMessage2(formatText("view  %d  visible = %b",i,this.pageVisible[i]));
   
         // field counts and colors are only taken from versions 1670 and later
         if (!(this.hasLastVersion && (this.lastVersionCode < 1670)))
         {
            // Skipped when upgrading from a version before 1670; for example lastVersionCode 1650
            // keeps pageModes and defaultPageColors. A fresh install with no last version reads
            // the stored values, falling back to those same defaults.
            n = sharedPreferences.getInt("data_fields_" + i,this.pageModes[i]);
            this.pageSettings[i] = n;
   
            n = sharedPreferences.getInt("data_bg_clr1_" + i,this.defaultPageColors[i][0]);
            this.pageColors[i][0] = n;
   
            n = sharedPreferences.getInt("data_bg_clr2_" + i,this.defaultPageColors[i][1]);
            this.pageColors[i][1] = n;
         }
   
         // read grid-values of current view
            
         for (int j = 0; j < 12; j++)
         {
            // Each page has 12 grid fields stored as "field-page-index". A missing key returns -1
            // and leaves the current field type in place.
            n = sharedPreferences.getInt(formatText("field-%d-%d",i,j),-1);
   
            if (n >= 0)
            {
               this.fieldTypes[i][j] = n;
            }
         }
      }


      // button actions are only taken from versions 1690 and later
      if (!(this.hasLastVersion && (this.lastVersionCode < 1690)))
      {
         // Only stored actions in 0..16 are accepted; a missing key (-1) or 17 and above keeps the
         // current action.
         for (i = 0; i < this.buttonActions.length; i++)
         {
            n = sharedPreferences.getInt("button_action_" + i,-1);
   
            if ((n >= 0) && (n < 17))
            {
               this.buttonActions[i] = n;
            }
         }
      }

      
      // Upgrades from before 1793 force button action 10 to 12. Because this runs after the stored
      // values are read, it overrides them.
      if (this.hasLastVersion && (this.lastVersionCode < 1793)) this.buttonActions[10] = 12;
      

      resetTrack();
      refreshViews();

      for (i = 0; i < this.dataViews.length; i++)
      {
         // applyView runs only for pages that have a view; all nine are set above.
         if (this.dataViews[i] == null) continue;
         
         applyView(i);
      }
      
      this.currentPage = 0;
      
      resetTrack();

      // initMenu relies on menuButton and speedValue, both set during initActivity.
      initListeners();
      initMenu();

      // layoutReady is set before saveTrack and the service and restore steps below.
      this.layoutReady = true;
      
      saveTrack();
      
      
      // start service if not running
      //
      if (!this.isDataServiceRunning())
      {
         // A track file left behind while the service is not running means recording was
         // interrupted, so a restart notice is shown before connecting.
         if (this.currentTrackFile.exists())
         {
            showTitle("Restart Service");
         }

         logMessage2("startDataService: connect");

         this.sendServiceCommand("connect",null,null);
      }
      
      
      this.refreshStatus();

      
      // send crash report
      //
      if (!this.userName.equals("") && this.crashReportFile.exists())
      {
         // Runs only when a user name is configured and a crash report file exists; it is sent
         // through a TimedTask to port 9667, one below the file server port.
         showTitle("Sending Crash Report");
            
         ReportSender sender = new TrackLogListener(this,this,this.versionNumber,0);
         sender.setServer(this.serverHost);
         sender.setPort(9667);
         sender.setLogServer(this.logServerHost);
         sender.setUser(this.userName);
         sender.setCheckMode("no_check");

         TimedTask task1 = new TimedTask(this,sender,1);
         
         task1.start();
      }
      
      
      // restore Track from crash-backup or handle intent
      //
      if (this.currentTrackFile.exists())
      {
         // A leftover current track is restored together with the course file, and the return
         // skips intent handling, the background task and the closing log.
         exportFiles(this.currentTrackFile,this.currentCourseFile,true);
         return;
      }
      
      if (this.currentCourseFile.exists())
      {
         // A course file with no matching track is stale and is removed.
         this.currentCourseFile.delete();
      }
      
      // When the launch intent is handled, the background task is not started and the closing
      // timing is not logged.
      if (this.handleActivityIntent(this.getIntent()))
      {
         return;
      }
      
      
      // start background tasks
      //
      new BackgroundTask(9,this).start();

      
      // Reached only when neither a crash backup nor the intent ended start-up early.
      logMessage2("");
      logMessage2(formatText("ACTIVITY START finished t = %d msec",System.currentTimeMillis() - this.startMillis));
      logMessage2("");
   }

   /**
    * Unregisters the GNSS callback before the superclass teardown. The null checks cover an
    * activity whose initActivity never ran, and clearing the field stops a second call from
    * unregistering it again.
    */
   @Override
   protected void onDestroy()
   {
      if ((this.locationManager != null) && (this.gnssStatusCallback != null))
      {
         this.locationManager.unregisterGnssStatusCallback(this.gnssStatusCallback);
         this.gnssStatusCallback = null;
      }

      super.onDestroy();
   }
   
}
