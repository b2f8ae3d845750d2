/*
 * Holds the settings, default values and per-page display state for a track-recording activity,
 * and leaves the user interface, recording, sensor, file and download work to abstract methods
 * that a subclass must supply. The constructor sets every default: nine-entry parallel page
 * arrays, copied field and button layouts, sound tables that match the notification names, map and
 * track drawing settings, and -9999.0 markers for altitude readings that are not known yet. The
 * few concrete methods only read this shared state. The altitude, ascent, slope and speed readers
 * all pick a source index by one fixed priority, and the page helpers turn a pager position into
 * the index of a visible page. ascentCalculator, pressureSensor and pageVisible are not filled in
 * here, so they must be set before those methods are used.
 */
package com.cyratia.stracks;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyratia.share.chart.BarChartView;
import com.cyratia.share.chart.LineChartView;
import com.cyratia.widgets.MyViewPager;

import calc.AscentCalculator;
import app.map.MapView;
import app.map.model.MapTile;
import app.chart.model.CustomDialogFragment;

import java.io.BufferedWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * The host lists, feature flags, color constants and notification names are static, so every
 * instance in the process shares them; instance fields hold the rest of the state.
 */
public abstract class sTracksRoot extends Activity {

    // network endpoints
    public static final String[] serverHosts = {"primary.host.example", "mirror1.host.example", "mirror2.host.example",
            "203.0.113.10"};
    /**
     * Holds the same entries as serverHosts minus its first one; developerHost below is
     * initialised from element 0 of this array.
     */
    public static final String[] backupServerHosts = {"mirror1.host.example", "mirror2.host.example", "203.0.113.10"};
    /**
     * Differs from serverHosts only in its first entry; xserverHost below is initialised from
     * element 0.
     */
    public static final String[] xserverHosts = {"secondary.host.example", "mirror1.host.example", "mirror2.host.example",
            "203.0.113.10"};

    // color pairs
    static final int[] colorBlue = {-16435888, -16435888};
    /**
     * Like colorBlue, each color constant holds two identical ints; the constructor gathers all
     * ten pairs into colorPalette and clones some of them into defaultPageColors.
     */
    static final int[] colorNavy = {-16707029, -16707029};
    static final int[] colorTeal = {-16498624, -16498624};
    static final int[] colorDarkTeal = {-16701657, -16701657};
    static final int[] colorPurple = {-10481616, -10481616};
    static final int[] colorWine = {-12581088, -12581088};
    static final int[] colorLightGray = {-2039584, -2039584};
    static final int[] colorGray = {-12763834, -12763834};
    static final int[] colorDarkGray = {-14013904, -14013904};
    static final int[] colorBlack = {-16777216, -16777216};

    /**
     * Sixteen names; defaultSoundNames and defaultSoundLabels in the constructor also hold sixteen
     * entries, so an index that is valid here is valid there too.
     */
    public static String[] notificationNames = {"Heartrate Sensor", "Power Sensor", "Movement detected", "GPS-Signal found",
            "GPS-Signal lost", "Timer Start", "Timer Stop", "New Lap", "Heartrate Limit", "Distance Notification",
            "Ascent Notification", "Ascent Limit 1", "Ascent Limit 2", "Ascent Limit 3", "Course Found", "Course Lost"};
    /**
     * These flags are static and mutable, so a change made through one instance is seen by every
     * instance in the process.
     */
    public static boolean proFeatures = false;
    public static boolean developerFeatures = false;
    public static boolean localFeatures = false;

    String text1;
    String text2;
    String pageTitle9;
    ScrollView scrollView;
    String text3;
    String text4;
    String pageTitle6;
    String text5;
    String pageTitle4;
    String text6;
    String text7;
    String text8;
    String text9;
    MapView mapView;
    String text10;
    String text11;
    String text12;
    TextView textView1;
    double doubleValue1;
    String text13;
    String text14;
    String text15;
    TextView textView2;
    int intValue1;
    double doubleValue2;
    String text16;
    String text17;
    String text18;
    LinearLayout layout1;
    ImageView imageView1;
    float floatValue1;
    String text19;
    String text20;
    String text21;
    Button button1;
    int intValue2;
    String text22;
    String text23;
    String text24;
    Button button2;
    MyViewPager pager;
    float floatValue2;
    double doubleValue3;
    String text25;
    String text26;
    String text27;
    Button button3;
    int intValue3;
    double doubleValue4;
    String text28;
    String text29;
    String text30;
    ImageView imageView2;
    LinearLayout layout2;
    String text31;
    float floatValue3;
    String text32;
    String pageTitle7;
    String text33;
    SensorManager sensorManager;
    ImageView imageView3;
    TextView textView3;
    String text34;
    String text35;
    String text36;
    Sensor pressureSensor;
    ProgressBar progressBar1;
    View view1;
    TextView textView4;
    int intValue4;
    String text37;
    String pageTitle8;
    String text38;
    Sensor secondSensor;
    TextView textView5;
    TextView textView6;
    String text39;
    String text40;
    String text41;
    PowerManager.WakeLock wakeLock;
    Button button4;
    int intValue5;
    String text42;
    String text43;
    String text44;
    BluetoothAdapter bluetoothAdapter;
    TextView textView7;
    Button button5;
    String text45;
    int intValue6;
    String text46;
    String text47;
    String text48;
    LayoutInflater inflater;
    float floatValue4;
    int intValue7;
    String text49;
    String text50;
    String text51;
    String text52;
    int intValue8;
    double doubleValue5;
    String text53;
    String text54;
    String text55;
    LinearLayout layout3;
    String text56;
    int intValue9;
    double doubleValue6;
    String text57;
    String text58;
    String text59;
    View view2;
    boolean flag1;
    long longValue1;
    AscentCalculator ascentCalculator;
    String text60;
    String text61;
    String text62;
    Button button6;
    View view3;
    String text63;
    boolean flag2;
    long longValue2;
    double doubleValue7;
    String text64;
    String text65;
    String text66;
    Button button7;
    LinearLayout layout4;
    long longValue3;
    double doubleValue8;
    String text67;
    String text68;
    String text69;
    Button button8;
    File file1;
    long longValue4;
    double doubleValue9;
    String text70;
    String text71;
    String text72;
    ImageButton imageButton1;
    ImageView imageView4;
    File file2;
    long longValue5;
    double doubleValue10;
    String text73;
    String text74;
    String text75;
    ImageButton imageButton2;
    ImageView imageView5;
    boolean flag3;
    long longValue6;
    double doubleValue11;
    String text76;
    String text77;
    String text78;
    ImageButton imageButton3;
    ImageView imageView6;
    File file3;
    String text79;
    String text80;
    String text81;
    String text82;
    String text83;
    ImageButton imageButton4;
    ImageView imageView7;
    File file4;
    String text84;
    String text85;
    String pageTitle5;
    String text86;
    ImageButton imageButton5;
    ImageView imageView8;
    File file5;
    int intValue10;
    String text87;
    String text88;
    String text89;
    ImageButton imageButton6;
    TextView textView8;
    File file6;
    int intValue11;
    long longValue7;
    String text90;
    String text91;
    String text92;
    ImageButton imageButton7;
    ProgressBar progressBar2;
    File file7;
    float floatValue5;
    double doubleValue12;
    String text93;
    String text94;
    String text95;
    ImageButton imageButton8;
    RelativeLayout relativeLayout;
    File file8;
    long longValue8;
    double doubleValue13;
    String text96;
    String text97;
    String text98;
    ImageButton imageButton9;
    LinearLayout layout5;
    File file9;
    long longValue9;
    double doubleValue14;
    String text99;
    String text100;
    ImageButton imageButton10;
    LinearLayout layout6;
    File file10;
    int intValue12;
    double doubleValue15;
    String text101;
    String text102;
    int intValue13;
    LinearLayout layout7;
    File file11;
    double doubleValue16;
    String text103;
    String text104;
    LinearLayout layout8;
    File file12;
    String text105;
    String text106;
    boolean flag4;
    LinearLayout layout9;
    File file13;
    String text107;
    String text108;
    File file14;
    String text109;
    String text110;
    BarChartView lapChart;
    File file15;
    String text111;
    String text112;
    BarChartView deltaChart;
    File file16;
    String text113;
    String text114;
    TextView textView9;
    File file17;
    String text115;
    String text116;
    TextView textView10;
    File file18;
    String text117;
    String text118;
    TextView textView11;
    File file19;
    String text119;
    String text120;
    TextView textView12;
    File file20;
    String text121;
    String text122;
    sTracksActivity activity;
    LineChartView altitudeChart;
    File file21;
    Location location1;
    SensorEventListener sensorListener;
    String text123;
    String text124;
    Handler handler;
    TextView textView13;
    File file22;
    Location location2;
    String text125;
    String text126;
    LineChartView speedChart;
    File file23;
    Location location3;
    String pageTitlePrefix;
    String text127;
    LocationManager locationManager;
    TextView textView14;
    File file24;
    Location location4;
    String text128;
    String text129;
    String text130;
    BroadcastReceiver stopReceiver;
    LineChartView gradientChart;
    File file25;
    Location location5;
    String text131;
    String text132;
    String text133;
    BroadcastReceiver startReceiver;
    TextView textView15;
    File file26;
    Location location6;
    String text134;
    String text135;
    String text136;
    LineChartView powerChart;
    File file27;
    String text137;
    String text138;
    String text139;
    LineChartView lineChart5;
    File file28;
    String text140;
    String text141;
    String text142;
    TextView textView16;
    BufferedWriter writer;
    /**
     * Field initializers run in textual order before the constructor body, so these three hosts
     * already hold element 0 of their lists when the constructor starts.
     */
    String serverHost = sTracksRoot.serverHosts[0];
    String xserverHost = sTracksRoot.xserverHosts[0];
    String developerHost = sTracksRoot.backupServerHosts[0];
    int serverPort = 9668;
    int serverTimeout = 10000;
    boolean flag5 = false;
    int intValue14 = 0;
    boolean flag6 = false;
    String text143 = "";
    String text144 = "...";
    long longValue10 = 0L;
    long longValue11 = 10000L;
    String[] labelsN = new String[75];
    /**
     * Allocated as nine rows of twelve zeros. The constructor overwrites rows 0 to 2 with copies
     * of defaultFieldTypes, and rows 3 to 8 stay all zero.
     */
    int[][] fieldTypes = new int[9][12];
    /** The fields of the data pages 0..2 on a first start and after a reset (pageModes: 8, 8, 9). */
    int[][] defaultFieldTypes = {{1, 2, 6, 7, 9, 10, 22, 4, 0, 0, 0, 0}, {36, 37, 39, 8, 12, 30, 33, 45, 0, 0, 0, 0},
            {15, 16, 17, 63, 68, 71, 65, 3, 5, 0, 0, 0}};
    int[] buttonIndexes = {2, 3, 4, 5, 9, 11, 12, 13, 16};
    /**
     * Seventeen slots, so the action numbers 0 to 16 fit; each value in defaultButtonActions lies
     * in that range, the largest being 16.
     */
    String[] actionNames = new String[17];
    /**
     * Eleven labels, paired by position with the eleven entries of defaultButtonActions and
     * buttonActions.
     */
    String[] buttonLabels = {"Left (short)", "Middle (short)", "Right (short)", "Left (long)", "Middle (long)", "Right (long)",
            "Title (click)", "Title (long)", "Volume +", "Volume -", "Page (double)"};
    int[] defaultButtonActions = {1, 2, 0, 5, 10, 13, 16, 9, 16, 16, 12};
    /**
     * The clone gives buttonActions its own array, so changing an action leaves the defaults
     * intact. The initializer can name defaultButtonActions only because that field is declared
     * above it; moving this line higher would be an illegal forward reference and would not
     * compile.
     */
    int[] buttonActions = defaultButtonActions.clone();
    String text145 = "";
    String text146 = "";
    String text147 = "";
    String language = "English";
    String defaultLanguage = "English";
    int defaultDialogStyle;
    public int dialogStyle;
    int defaultMenuStyle;
    public int menuStyle;
    boolean showHelpButtons;
    int unitSystem;
    long displayTimeout;
    String text148;
    int bufferSize;
    int bufferIndex;
    int intValue20;
    int intValue21;
    int lapChartMax;
    float[] floatBuffer1;
    float[] floatBuffer2;
    float[] floatBuffer3;
    int[] intBuffer1;
    int[] intBuffer2;
    boolean[] flagBuffer1;
    boolean[] flagBuffer2;
    boolean[] flagBuffer3;
    int intValue23;
    long longValue13;
    long longValue14;
    int intValue24;
    boolean flag8;
    View[] dataViews;
    String[] pageTitles;
    boolean[] pageDefaults;
    boolean[] pageEnabled;
    int[] pageModes;
    int[][] colorPalette;
    int[][] defaultPageColors;
    int[][] pageColors;
    String bikeProfileList;
    String trackLabels1;
    String homeProfileList;
    String trackLabels2;
    String runProfileList;
    String trackLabels3;
    boolean[] pageVisible;
    int[] pageIndices;
    int intValue25;
    int intValue26;
    int intValue27;
    int intValue28;
    LinearLayout[] pageLayouts;
    int[] pageSettings;
    boolean flag9;
    boolean flag10;
    Typeface typeface;
    boolean flag11;
    int intValue29;
    boolean flag12;
    int intValue30;
    int mapTypeCount;
    int intValue32;
    String appName;
    String text149;
    File file29;
    File file30;
    String text150;
    String text151;
    String text152;
    String text153;
    String stravaAccessToken;
    String stravaRefreshToken;
    long stravaExpiresAt;
    String stravaUserName;
    long birthDate;
    float bodyHeight;
    float bodyWeight;
    int maxHeartRate;
    int heartRateLimit;
    boolean openReleaseNotes;
    long longValue17;
    long longValue18;
    int indexZ5;
    float fixedSpeed;
    boolean trackAutoStart;
    /**
     * Each default and current pair in this block is set to the same value by the constructor, and
     * the default is kept apart from the current value, which may change.
     */
    float defaultAscentEps;
    float ascentEps;
    float defaultAccuracyFilter;
    float accuracyFilter;
    long defaultBreakLimit;
    long breakLimit;
    float defaultPointMinDist;
    float pointMinDist;
    float defaultSrtm3CalibrationDist;
    float srtm3CalibrationDist;
    float defaultSimplifyEps;
    float simplifyEps;
    int defaultSimplifyBound;
    int simplifyBound;
    int intValue36;
    double doubleValue17;
    boolean flag15;
    boolean flag16;
    boolean flag17;
    boolean flag18;
    int intValue37;
    String text157;
    String text158;
    String text159;
    String text160;
    String text161;
    String text162;
    String text163;
    int intValue38;
    String text164;
    String text165;
    String text166;
    int intValue39;
    String text167;
    String text168;
    String text169;
    int intValue40;
    String text170;
    String text171;
    String text172;
    int intValue41;
    ArrayList list1;
    ArrayList list2;
    ArrayList list3;
    ArrayList list4;
    String text173;
    String text174;
    String text175;
    String text176;
    boolean flag19;
    int intValue42;
    String text177;
    String text178;
    String text179;
    String text180;
    boolean flag20;
    int intValue43;
    String text181;
    String text182;
    String text183;
    boolean flag21;
    int intValue44;
    String text184;
    String text185;
    String text186;
    boolean flag22;
    int intValue45;
    String text187;
    String text188;
    String text189;
    boolean flag23;
    int intValue46;
    int defaultAscentNotifyInterval;
    int ascentNotifyInterval;
    int defaultDistanceNotifyInterval;
    int distanceNotifyInterval;
    int[] defaultLevels;
    int[] levels;
    String[] defaultSoundNames;
    String[] defaultSoundLabels;
    String[] soundNames;
    String[] soundLabels;
    int defaultSoundVolume;
    int soundVolume;
    boolean flag24;
    boolean flag25;
    boolean flag26;
    boolean flag27;
    int intValue53;
    int intValue54;
    boolean useExternalSd;
    boolean flag29;
    boolean mapShowWaypoints;
    boolean mapShowSrtm3Points;
    boolean mapShowCalibrationPoints;
    String mapType;
    String defaultMapType;
    int trackColor;
    int defaultTrackColor;
    int defaultTrackWidth;
    int trackWidth;
    int courseColor;
    int defaultCourseColor;
    int defaultCourseWidth;
    int courseWidth;
    int defaultPointWidth;
    int pointWidth;
    int intValue61;
    int intValue62;
    boolean flag33;
    boolean flag34;
    int intValue63;
    int intValue64;
    int autoLapTime;
    int autoLapDistance;
    int intValue67;
    double doubleValue18;
    double[] altitudeValues;
    double doubleValue19;
    float floatValue17;
    float floatValue18;
    float floatValue19;
    int intValue68;
    int intValue69;
    int intValue70;
    int intValue71;
    int intValue72;
    int intValue73;
    float floatValue20;
    float floatValue21;
    float floatValue22;
    float floatValue23;
    float floatValue24;
    float floatValue25;
    float floatValue26;
    float floatValue27;
    float floatValue28;
    float floatValue29;
    int intValue74;
    int intValue75;
    float floatValue30;
    float floatValue31;
    double doubleValue20;
    double doubleValue21;
    double doubleValue22;
    double doubleValue23;
    double doubleValue24;
    double doubleValue25;
    float floatValue32;
    float floatValue33;
    String text190;
    double doubleValue26;
    double doubleValue27;
    long longValue21;
    double doubleValue28;
    double doubleValue29;
    double doubleValue30;
    double doubleValue31;
    double doubleValue32;
    double doubleValue33;
    double doubleValue34;
    boolean useSrtm3Altitude;
    boolean useBarometerAltitude;
    int intValue76;
    int intValue77;
    float floatValue34;
    View dataView;
    String mapPattern;
    MapTile[] waypoints;
    int waypointCount;
    ImageView imageView9;
    CustomDialogFragment theme;

    // State that this class and the helpers reaching it through this type read and write.
    LayoutMessageListener cacheStore;
    float densityScale;
    boolean displayLocked;
    boolean singleTapEnabled;
    /**
     * Static, so all instances share one set of these color arrays; none of them is assigned in
     * this class.
     */
    static int[] backgroundColors;
    static int[] foregroundColors;
    static int[] diagramColors;
    int satellitesInFix;
    long dialogCancelTime;
    TextView stravaStatusLabel;

    /**
     * Field initializers have already run when this body starts, which is why fieldTypes can be
     * filled row by row here and why serverHost, the button actions and the default field rows are
     * already in place.
     */
    public sTracksRoot() {
        int[] themeColors = CustomDialogFragment.THEMES;
        defaultDialogStyle = 2;
        dialogStyle = 2;
        defaultMenuStyle = 2;
        menuStyle = 2;
        showHelpButtons = true;
        unitSystem = 0;
        displayTimeout = 0L;
        text148 = "";
        new Random(1234567L);          // random generator
        // bufferSize matches the length of the eight 64-entry buffers allocated below, and
        // bufferIndex starts at their first slot.
        bufferSize = 64;
        bufferIndex = 0;
        intValue20 = 16;
        intValue21 = 0;
        lapChartMax = 50;
        floatBuffer1 = new float[64];
        floatBuffer2 = new float[64];
        floatBuffer3 = new float[64];
        intBuffer1 = new int[64];
        intBuffer2 = new int[64];
        flagBuffer1 = new boolean[64];
        flagBuffer2 = new boolean[64];
        flagBuffer3 = new boolean[64];
        intValue23 = 10;
        longValue13 = 0L;
        longValue14 = 0L;
        intValue24 = 0;
        flag8 = false;
        // dataViews, pageVisible, pageIndices, pageLayouts, pageSettings and the page arrays below
        // all hold nine entries; countVisibleViews and visiblePageIndex depend on dataViews and
        // pageVisible having the same length.
        dataViews = new View[9];
        pageTitles = new String[]{pageTitlePrefix + " 1", pageTitlePrefix + " 2", pageTitlePrefix + " 3",
                pageTitle4, pageTitle5, pageTitle6, pageTitle7, pageTitle8, pageTitle9};
        // These are parallel per-page arrays with 9 entries each, one for each slot in dataViews.
        pageDefaults = new boolean[]{true, true, false, true, true, true, false, false, false};
        // Every page starts enabled, while pageVisible, allocated further down, starts all false.
        pageEnabled = new boolean[]{true, true, true, true, true, true, true, true, true};
        pageModes = new int[]{8, 8, 9, 0, 2, 2, 2, 2, 2};
        // Each row is cloned, so later edits to a page's fields leave defaultFieldTypes unchanged;
        // the bound is 3 because the defaults have only three rows.
        for (int i = 0; i < 3; i++) fieldTypes[i] = defaultFieldTypes[i].clone();
        // Ten entries, indexed 0 to 9. The rows are the static color arrays themselves, not
        // copies, so writing into a row here would change the shared constant.
        colorPalette = new int[][]{colorBlue, colorNavy, colorTeal, colorDarkTeal, colorPurple, colorWine,
                colorLightGray, colorGray, colorDarkGray, colorBlack};
        // Every row is cloned, so editing a default page color does not touch the static color
        // constants.
        defaultPageColors = new int[][]{colorBlue.clone(), colorTeal.clone(), colorGray.clone(),
                colorGray.clone(), colorDarkGray.clone(), colorDarkGray.clone(), colorGray.clone(), colorGray.clone(),
                colorGray.clone()};
        // shallow copy: the rows are shared with the defaults
        pageColors = defaultPageColors.clone();
        // Each profile list joins its names with '@' and ends with the literal text null; each
        // matching trackLabels string starts empty.
        bikeProfileList = "Road@MTB@Spinning@null";
        trackLabels1 = "";
        homeProfileList = "Home@null";
        trackLabels2 = "";
        runProfileList = "Marathon@Training@null";
        trackLabels3 = "";
        // All false until set elsewhere. In this state countVisibleViews returns 0, and
        // visiblePageIndex would divide by that zero.
        pageVisible = new boolean[9];
        pageIndices = new int[9];
        intValue25 = 1;
        intValue26 = 0;
        intValue27 = 0;
        intValue28 = 1;
        pageLayouts = new LinearLayout[9];
        pageSettings = new int[9];
        flag9 = false;
        flag10 = false;
        typeface = Typeface.MONOSPACE;
        flag11 = false;
        intValue29 = -1;
        flag12 = false;
        intValue30 = 0;
        String[] mapSourceNames = MapView.mapNames;
        mapTypeCount = 10;
        intValue32 = 0;
        appName = "sTracks";
        text149 = "";
        file29 = null;
        file30 = null;
        text150 = "";
        text151 = "";
        text152 = "";
        text153 = "";
        stravaAccessToken = "";
        stravaRefreshToken = "";
        stravaExpiresAt = 0L;
        stravaUserName = "";
        birthDate = 0L;
        bodyHeight = 180.0F;
        bodyWeight = 70.0F;
        maxHeartRate = 180;
        heartRateLimit = 160;
        openReleaseNotes = false;
        longValue17 = 0L;
        longValue18 = 0L;
        indexZ5 = 0;
        fixedSpeed = 25.0F;
        trackAutoStart = false;
        defaultAscentEps = 1.0F;
        ascentEps = 1.0F;
        defaultAccuracyFilter = 50.0F;
        accuracyFilter = 50.0F;
        defaultBreakLimit = 10000L;
        breakLimit = 10000L;
        defaultPointMinDist = 5.0F;
        pointMinDist = 5.0F;
        defaultSrtm3CalibrationDist = 1.0F;
        srtm3CalibrationDist = 1.0F;
        defaultSimplifyEps = 3.0F;
        simplifyEps = 3.0F;
        defaultSimplifyBound = 1000;
        simplifyBound = 1000;
        intValue36 = 0;
        // -9999.0 is the value currentAltitude treats as missing for the source at index 1; every
        // double set to it in this constructor starts at that same marker.
        doubleValue17 = -9999.0;
        flag15 = true;
        flag16 = true;
        flag17 = false;
        flag18 = false;
        intValue37 = 0;
        text157 = null;
        text158 = null;
        text159 = null;
        text160 = null;
        text161 = "";
        text162 = "";
        text163 = "";
        intValue38 = -1;
        text164 = "";
        text165 = "";
        text166 = "";
        intValue39 = -1;
        text167 = "";
        text168 = "";
        text169 = "";
        intValue40 = -1;
        text170 = "";
        text171 = "";
        text172 = "";
        intValue41 = -1;
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        list3 = new ArrayList<>();
        list4 = new ArrayList<>();
        text173 = "";
        text174 = "";
        text175 = "";
        text176 = "";
        flag19 = true;
        intValue42 = 0;
        text177 = "";
        text178 = "";
        text179 = "";
        text180 = "";
        flag20 = true;
        intValue43 = 0;
        text181 = "";
        text182 = "";
        text183 = "";
        flag21 = true;
        intValue44 = 0;
        text184 = "";
        text185 = "";
        text186 = "";
        flag22 = true;
        intValue45 = 0;
        text187 = "";
        text188 = "";
        text189 = "";
        flag23 = true;
        intValue46 = 0;
        defaultAscentNotifyInterval = 100;
        ascentNotifyInterval = 100;
        defaultDistanceNotifyInterval = 10;
        distanceNotifyInterval = 10;
        // The assignment inside the parentheses stores the three-entry defaults first, and clone
        // then gives levels its own copy, so changing a level leaves defaultLevels as it was.
        levels = (defaultLevels = new int[]{1000, 1500, 2000}).clone();
        // Sixteen entries, one for each notificationNames entry; defaultSoundLabels on the next
        // lines gives a display label for the name at the same index.
        defaultSoundNames = new String[]{"ecg", "theetone", "beep", "silent", "silent", "silent", "silent", "silent",
                "ecg", "silent", "tts", "cowbell", "hawkcall", "jodel", "tts", "tts"};
        defaultSoundLabels = new String[]{"ECG", "Theetone", "Beep", "Lautlos", "Lautlos", "Lautlos", "Lautlos", "Lautlos", "ECG",
                "Lautlos", "Sprachausgabe", "Kuhglocken", "Adlerschrei", "Jodeln", "Sprachausgabe", "Sprachausgabe"};
        // Copies, so changing a sound or label does not alter the defaults; the arrays hold
        // immutable Strings, so copying the references is enough.
        soundNames = defaultSoundNames.clone();
        soundLabels = defaultSoundLabels.clone();
        defaultSoundVolume = 90;
        soundVolume = 90;
        flag24 = false;
        flag25 = false;
        flag26 = true;
        flag27 = false;
        intValue53 = 0;
        intValue54 = 17;
        useExternalSd = false;
        flag29 = false;
        mapShowWaypoints = false;
        mapShowSrtm3Points = false;
        mapShowCalibrationPoints = false;
        mapType = "OSM Road";
        defaultMapType = "OSM Road";
        // A chained assignment: opaque red, with alpha 255, becomes both the current and the
        // default track color.
        defaultTrackColor = trackColor = Color.argb(255, 255, 0, 0);
        defaultTrackWidth = 7;
        trackWidth = 7;
        // An alpha of 85 out of 255 makes the course color a partly transparent blue; as with the
        // track, current and default start equal.
        defaultCourseColor = courseColor = Color.argb(85, 0, 0, 255);
        defaultCourseWidth = 8;
        courseWidth = 8;
        defaultPointWidth = 9;
        pointWidth = 9;
        intValue61 = 0;
        intValue62 = 0;
        flag33 = false;
        flag34 = false;
        intValue63 = 0;
        intValue64 = 32;
        autoLapTime = 60;
        autoLapDistance = 10;
        intValue67 = 0;
        doubleValue18 = -9999.0;
        // Four slots, all at the -9999.0 marker; currentAltitude reads only indices 0, 1 and 2.
        altitudeValues = new double[]{-9999.0, -9999.0, -9999.0, -9999.0};
        doubleValue19 = -9999.0;
        floatValue17 = -100.0F;
        floatValue18 = -100.0F;
        floatValue19 = -100.0F;
        intValue68 = 0;
        intValue69 = 0;
        intValue70 = 0;
        intValue71 = 120;
        intValue72 = 0;
        intValue73 = 0;
        floatValue20 = 0.0F;
        floatValue21 = 0.0F;
        floatValue22 = 0.0F;
        floatValue23 = 0.0F;
        floatValue24 = 0.0F;
        floatValue25 = 0.0F;
        floatValue26 = 0.0F;
        floatValue27 = 0.0F;
        floatValue28 = 0.0F;
        floatValue29 = 0.0F;
        intValue74 = 0;
        intValue75 = 0;
        floatValue30 = 0.0F;
        floatValue31 = 0.0F;
        doubleValue20 = 0.0;
        doubleValue21 = 0.0;
        doubleValue22 = 0.0;
        doubleValue23 = 0.0;
        doubleValue24 = 0.0;
        doubleValue25 = 0.0;
        floatValue32 = 0.0F;
        floatValue33 = 0.0F;
        text190 = null;
        doubleValue26 = 0.0;
        doubleValue27 = 0.0;
        longValue21 = 0L;
        doubleValue28 = -9999.0;
        doubleValue29 = -9999.0;
        doubleValue30 = -9999.0;
        doubleValue31 = -9999.0;
        doubleValue32 = -9999.0;
        doubleValue33 = -9999.0;
        doubleValue34 = -9999.0;
        // Both flags start set, so the readers below use the pressure source as soon as
        // pressureSensor is assigned.
        useSrtm3Altitude = true;
        useBarometerAltitude = true;
        intValue76 = 0;
        intValue77 = 0;
        floatValue34 = 0.0F;
        dataView = null;
        mapPattern = "-----|-----N-----|-----NO----|-----O-----|-----SO----|-----S-----|-----SW----|-----W-----|-----NW----|-----N-----|-----xxxxx";
        // Room for 256 tiles, and waypointCount starts at 0; the array has a fixed size and does
        // not grow.
        waypoints = new MapTile[256];
        waypointCount = 0;
        imageView9 = null;
        theme = null;
    }

    /**
     * None of these hooks has a body here, so a concrete subclass must implement every one of
     * them.
     */
    abstract void addRow(LinearLayout linearLayout);

    abstract void initViews();

    abstract void styleText(TextView textView);

    abstract void setViewColor(View view, int color);

    abstract void onSeekChanged(SeekBar seekBar);

    abstract void styleButton(ImageButton imageButton);

    abstract void setViewVisibility(View view, int status);

    abstract void initListeners();

    abstract void loadTrack();

    abstract void saveTrack();

    abstract void showMessage(String message);

    abstract void showWarning(String message);

    abstract void showTitle(String title);

    abstract void showElapsed(long timeStamp);

    /**
     * The source index passed to ascentCalculator follows a fixed priority. Index 2 is used when a
     * pressure sensor exists and useBarometerAltitude is set, index 1 when useSrtm3Altitude is set, and index 0 otherwise.
     * currentAscent and currentSpeed use the same rule, so all three always read the same source.
     */
    public final double currentSlope() {
        // pressureSensor stays null unless it is assigned elsewhere, so this branch needs both an
        // assigned sensor and the flag. For example, with no sensor and both flags set, the
        // barometer flag is ignored and index 1 is used.
        if (pressureSensor != null && useBarometerAltitude) {
            // The constructor leaves ascentCalculator null, so it must be assigned before any of
            // these readers runs, or the call throws NullPointerException.
            return ascentCalculator.slope(2);
        }
        if (useSrtm3Altitude) {
            return ascentCalculator.slope(1);
        }
        return ascentCalculator.slope(0);
    }

    /**
     * This uses the same source priority as currentSlope, so ascent and slope come from the
     * same index.
     */
    public final double currentAscent() {
        // The same three branches as currentSlope, in the same order, so changing the priority in
        // one reader means changing it in all of them.
        if (pressureSensor != null && useBarometerAltitude) {
            return ascentCalculator.getAscent(2);
        }
        if (useSrtm3Altitude) {
            return ascentCalculator.getAscent(1);
        }
        return ascentCalculator.getAscent(0);
    }

    abstract void exportFiles(File fileStats, File fileTrack, boolean type);

    abstract void resetTrack();

    abstract void pauseSensors();

    abstract void resumeSensors();

    abstract void clearDisplay();

    abstract void refreshScreen();

    /**
     * formatText is the only method in this class that calls this hook, and it passes the
     * exception text when formatting fails.
     */
    abstract void logMessage(String message);

    abstract void recordEvent(String event, String description, long timeStamp);

    abstract void setScreenMode(int mode);

    abstract void startRecording();

    abstract void stopRecording();

    abstract void updateLocation();

    abstract void resetCounters();

    /**
     * The source is chosen in the same priority order as currentSlope. Unlike the other
     * readers, index 1 falls back to index 0 while it still holds the -9999.0 marker. Index 2 is
     * returned even when it is still -9999.0.
     */
    public final double currentAltitude() {
        if (pressureSensor != null && useBarometerAltitude) {
            return altitudeValues[2];
        }
        if (useSrtm3Altitude) {
            // Example: altitudeValues {312.0, -9999.0, -9999.0, -9999.0}, no sensor, SRTM3 flag
            // set. Index 1 holds the marker, so the method falls through and returns 312.0 from
            // index 0.
            double altitude = altitudeValues[1];
            if (altitude != -9999.0) {
                return altitude;
            }
        }
        return altitudeValues[0];
    }

    /**
     * This uses the same source priority as currentSlope.
     */
    public final double currentSpeed() {
        // The same precondition as the other readers applies: ascentCalculator must already be
        // assigned.
        if (pressureSensor != null && useBarometerAltitude) {
            return ascentCalculator.speed(2);
        }
        if (useSrtm3Altitude) {
            return ascentCalculator.speed(1);
        }
        return ascentCalculator.speed(0);
    }

    final String formatText(String format, Object... args) {
        String str = "";
        try {
            // Locale.US makes decimals use a point whatever the device locale, so
            // formatText("%.1f", 3.14159) yields 3.1.
            str = String.format(Locale.US, format, args);
        } catch (Exception exception) {
            // A bad pattern or argument, such as %d given a String, throws here. The exception
            // text goes to logMessage and the caller gets the empty string instead of an
            // exception.
            logMessage(exception.toString());
        }
        return str;
    }

    /**
     * This loops over dataViews.length but reads pageVisible, so both arrays must have the same
     * length. Both hold 9 entries.
     */
    public final int countVisibleViews() {
        int i1 = 0;

        for (int j1 = 0; j1 < dataViews.length; j1++) {
            // Counts true entries only; with every entry false, which is how the constructor
            // leaves pageVisible, the result is 0.
            if (pageVisible[j1])
                i1++;
        }
        return i1;
    }

    abstract void finishTrack();

    abstract void createNotificationChannels();

    abstract void showSubtitle(String subtitle);

    abstract void startBLEService();

    abstract void unlockAdaptiveLayout();

    abstract void startDownload();

    abstract void setLapMode(int mode);

    abstract void stopDownload();

    abstract void setColors(int color1, int color2);

    abstract void setActiveMode(int mode);

    abstract void setMapVisible(boolean flag);

    abstract void downloadMaps();

    abstract void initStatics();

    // maps a position (modulo the number of visible pages) to the index of that visible page
    public final int visiblePageIndex(int position) {
        // At least one page must be visible. With none, countVisibleViews returns 0 and this
        // modulo throws ArithmeticException. Java's % keeps the sign of position, so a negative
        // position leaves remaining negative.
        int remaining = position % countVisibleViews();
        int fallback = 0;
        int index = 0;
        View[] views;
        // Walks the pages in order, lowering remaining once for each visible page and stopping at
        // the visible page where it is already 0. Example: pageVisible true, false, true, true and
        // then all false gives 3 visible pages. Position 7 makes remaining 1. Page 0 lowers it to
        // 0, page 1 is skipped, and the loop stops at page 2, which is returned.
        while (true) {
            views = this.dataViews;
            if (index >= views.length) {
                break;
            }
            if (pageVisible[index]) {
                int next = remaining - 1;
                if (remaining == 0) {
                    break;
                }
                remaining = next;
            }
            index++;
        }
        // The loop runs off the end only when remaining never reaches 0. A remainder from a
        // non-negative position is always below the visible count, so this needs a negative
        // position, and that case returns page 0.
        return index < views.length ? index : fallback;
    }

    abstract void lowMemoryAction();
}
