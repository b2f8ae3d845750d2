package com.cyratia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;
import app.chart.model.LabelView;
import app.map.MapView;
import app.map.model.SrtmElevation;
import util.VersionHelper;

import java.io.File;

/**
 * Map screen for placing or showing one waypoint; receives position, home, server and folder data
 * through intent extras.
 */
public class WayPointMapActivity extends Activity
{
	/** Instance merken und an Listener uebergeben	save instance and pass to listener	**/
	WayPointMapActivity self = this;
	
	/** Beschriftungen							labels						**/
	String language = "English";

	String cancelLabel = "Cancel";
	String applyLabel = "Apply";
	String searchLabel = "Search";
	String addressLabel = "Address";
	String cityLabel = "City";
	String streetLabel = "Street";

	boolean developerMode = false;

	/** Skalierte Parameter	parameters to scale			**/
	// dem Fenster anzupassende Parameter	set by window frame
	Display display;
	int screenWidth;

	/** Server						server			**/
	String xserverHost = "server.example";
	/**
	 * Port handed to the map view with the xserver host in setInfo.
	 */
	int    serverPort  = 9668;

	/** Waypoint-Parameter						waypoint parameters		**/
	// initiale Waypoint-Parameter	initial waypoint parameters
	String waypointName = "";
	boolean isNew = false;

	// Benutzer	account
	String userName = "";
    
	/** Hoehendaten						elevation data			**/
	String srtm3Url = null;
	String srtm3Path = null;
	File srtm3Dir = null;

	SrtmElevation elevationSource = null;

	/** Map										map				**/
	MapView mapView;
	ImageView mapImage;

	String mapsPath;
	File mapsDir;

	/** Map-Overlay						map overlay			**/
	WayPointOverlay mapOverlay;

	/** GPS-Ortsdaten von Map-Coordinaten		map location data		**/
	Location mapLocation = null;

	/** Uebergebene Daten			provided data			**/
	Location homeLocation = null;

	/** Visualisierungselemente							buttons						**/
	ImageButton toolButton1;
	ImageButton toolButton2;
	ImageButton toolButton3;

	/** Positionierungselemente							position infos				**/
	TextView titleView;
	String titleText;

	/**	GUI										user interface				**/
	Handler handler = new Handler();

	// Positionsdaten
	TextView infoView;
	TextView messageLabel;

	@Override
	public final void onCreate(Bundle savedState)
	{
		super.onCreate(savedState);

		// The returned metric is not used here.
		VersionHelper.getDisplayMetric(this);

		setContentView(R.layout.waypoint_map);

		self = WayPointMapActivity.this;

		// Bildschirmbreite	screen width				**/
		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point displaySize = new Point();
		display.getSize(displaySize);
		screenWidth = displaySize.x;

		// Stil fuer alle Dialoge uebernehmen
		CustomDialogFragment.defaultStyle = 2;

		Intent intent = getIntent();
		if (intent.hasExtra("waypoint_srtm3_url")) {
			srtm3Url = intent.getStringExtra("waypoint_srtm3_url");
		}

		/** Parameter empfangen	receive parameters 				**/
		double homeLatitude = 0;
		double homeLongitude = 0;
		double homeAltitude = 0;

		double latitude = 0;
		double longitude = 0;
		double altitude = 0;
		int zoom = 12;

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Testen auf Developer-Modus	test for developer mode
			developerMode = bundle.getBoolean("waypoint_developer_mode", false);

			// language
			language = bundle.getString("waypoint_language", "English");
			
			// Waypoint-Name	waypoint name
			waypointName = bundle.getString("waypoint_name", "");

			// Flag "neuer Waypoint"
			isNew = bundle.getBoolean("waypoint_new");

			// waypoint-Position
			latitude = bundle.getDouble("waypoint_latitude", 0);
			longitude = bundle.getDouble("waypoint_longitude", 0);
			altitude = bundle.getDouble("waypoint_altitude", 0);
			
			// Heim-Location ermitteln	home location
			homeLatitude = bundle.getDouble("waypoint_home_latitude", 0);
			homeLongitude = bundle.getDouble("waypoint_home_longitude", 0);
			homeAltitude = bundle.getDouble("waypoint_home_altitude", 0);

			// xserver host and user name
			xserverHost = bundle.getString("waypoint_xserver_host");
			userName = bundle.getString("waypoint_user");
			String password = bundle.getString("waypoint_password");

			// Zoom-Faktor
			zoom = bundle.getInt("waypoint_zoom");

			// SRTM3-Verzeichnis bestimmen	path to elevation folder
			srtm3Path = bundle.getString("waypoint_srtm3_path");
			if (srtm3Path != null) {
				srtm3Dir = new File(srtm3Path);
			}

			// Karten-Verzeichnis bestimmen	path to maps folder
			mapsPath = bundle.getString("waypoint_maps_path");
			if (mapsPath != null) {
				mapsDir = new File(mapsPath);
			}
		}
		// Without a maps folder a message is posted and finish() is called, but onCreate still
		// runs on with a null mapsDir.
		if (mapsPath == null) {
			LabelView label = new LabelView(this, "Maps Folder undefined");
			handler.post(new UiUpdateRunnable(this, label, 9));
			finish();
		}

		if (bundle != null) {
			// Home-Koordinaten nur uebernehmen, falls explizit uebergeben
			// overtake home coordinates only on explicit passing
			homeLocation = null;
			// A home position of exactly 0,0 counts as not given.
			if (homeLatitude != 0 || homeLongitude != 0) {
				homeLocation = new Location(LocationManager.GPS_PROVIDER);
				homeLocation.setLatitude(homeLatitude);
				homeLocation.setLongitude(homeLongitude);
				homeLocation.setAltitude(homeAltitude);
			}
		}

		/** Beschriftungen						setup labels					**/
		if (language.equals("Deutsch")) {
			cancelLabel = "Abbrechen";
			applyLabel = "Übernehmen";
			searchLabel = "Suchen";
			addressLabel = "Adresse";
			cityLabel = "Stadt";
			streetLabel = "Straße";
		}
		
		if (isNew) {
			titleText = "Waypoint";
		} else if (waypointName.startsWith("Home")) {
			titleText = "Home";
		} else {
			titleText = waypointName;
		}

		/** Buttons enablen							enable buttons				**/
		Button cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setText(cancelLabel);
		final OnClickListener handleCancel = new ActionClickListener (this, 6);
		cancelButton.setOnClickListener(handleCancel);

		Button applyButton = (Button) findViewById(R.id.apply_button);
		applyButton.setText(applyLabel);
		final OnClickListener handleApply = new ActionClickListener (this, 7);
		applyButton.setOnClickListener(handleApply);

		// Abort- und Apply-Button unsichtbar machen, wenn keine Parameter uebergeben wurden
		// hide abort and apply button if no parameters were passed
		if (bundle == null) {
			cancelButton.setVisibility(View.GONE);
			applyButton.setVisibility(View.GONE);
		}

		// Heap-Size			java heap memory				**/
		Runtime info = Runtime.getRuntime();
		long maxMemory = info.maxMemory();

		/** Kopf definieren					define titlebar				**/
		titleView = (TextView) findViewById(R.id.title_text);
		int[] colors = {0xff5070a8, 0xff003050, 0xff204080};
		GradientDrawable bgd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		titleView.setBackground(bgd);
		titleView.setText(titleText);

		/** Positionsdaten						position data				**/
		infoView = (TextView) findViewById(R.id.info_text);

		messageLabel = (TextView) findViewById(R.id.info_text_2);

		mapImage = (ImageView) findViewById(R.id.map_image);

		// Grob-Auswahl						select map				**/
		String mapSource = "OSM Road";
		if (developerMode) {
			mapSource = "GMap Road";	// fuer Testzwecke
		}
		mapView = new WayPointMapView(this, self, mapSource, mapsDir);
		mapView.setSource(mapSource);
		mapView.setInfo(xserverHost, serverPort);

		/** Overlay-Listener an Map haengen			set overlay    				**/
		mapView.setZoomAndRedraw(16);

		mapOverlay = new WayPointOverlay(self);
		mapView.setOverlay(mapOverlay);

		// erst nach setContentView() wegen getResources()
		mapOverlay.hereBitmap = BitmapFactory.decodeResource(mapOverlay.activity.getResources(), R.drawable.cross_red_9);
		mapOverlay.pinBitmap = BitmapFactory.decodeResource(mapOverlay.activity.getResources(), R.drawable.ic_waypoint_pin);

		// ggf. Heim-Position uebernehmen	overtake home position
		if (homeLocation != null) {
			mapOverlay.hereLat = homeLocation.getLatitude();
			mapOverlay.hereLon = homeLocation.getLongitude();
		}

		// Genauigkeit
		mapOverlay.minSpan = screenWidth / 60.0f;

		/** Map-Layout erzeugen						define layout				**/
		LinearLayout mapLayout = (LinearLayout) findViewById(R.id.map_layout);
		mapLayout.addView(mapView, 0);

		/** Tool-Buttons anlegen					define tool buttons		**/
		setupButtons();

		/** Koordinaten initial setzen					set location				**/
		/** Keine Waypoint-Position uebergeben: Dragposition der Map gilt als Bezugspunkt
		 * no waypoint position passed: use the map's drag position	**/
		if (latitude == 0 && longitude == 0) {
			double[] position = new double[2];
			mapView.getDragLatLon(position);
			latitude = position[0];
			longitude = position[1];
			altitude = 0;
		}
		mapLocation = new Location("map");
		mapLocation.setLatitude(latitude);
		mapLocation.setLongitude(longitude);
		mapLocation.setAltitude(altitude);

		// Pin auf bestehenden Waypoint setzen	pin on existing waypoint
		if (!isNew && !waypointName.startsWith("Home")) {
			if (mapLocation != null) {
				mapOverlay.pinLat = mapLocation.getLatitude();
				mapOverlay.pinLon = mapLocation.getLongitude();
				mapOverlay.altitude = mapLocation.getAltitude();
			} else {
				mapOverlay.pinLat = 0;
				mapOverlay.pinLon = 0;
			}
		}

		/** Hoehendaten laden		start elevation data		**/
		if (srtm3Dir != null) {
			elevationSource = new Srtm3DownloadTask(self, srtm3Dir, mapLocation, srtm3Url);
			// Elevation tiles are read from the local folder only, downloading is off.
			elevationSource.setDownloadEnabled(false);
		}

		/** Zoom-Faktor setzen	set zoom factor				**/
		mapView.setZoomAndRedraw(zoom);

		mapOverlay.setLocation(mapLocation, false);

	   	// The ActionRunner runs only when an SRTM3 folder was given.
	   	if (elevationSource == null) {
       		return;
       	}

		ActionRunner task = new ActionRunner(3, self);
		task.start();
	 }

   @Override
    public final void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
    }
    
	@Override
	public final void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected final void onResume()
	{
		super.onResume();
	}

	/** Bitmap laden und einfaerben	load and tint bitmap		**/
	final Bitmap loadTintedBitmap(int resouceId, int red, int green, int blue, float alpha)
	{
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resouceId);
        Bitmap target = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);

        Paint paint = new Paint();

        // Farben ersetzen	replace colors
		float cm[] = {
				0, 0, 0, 0, red,		// RED
				0, 0, 0, 0, green,		// GREEN
				0, 0, 0, 0, blue,		// BLUE
				0, 0, 0, alpha, 0};		// ALPHA

		ColorMatrix colorMatrix = new ColorMatrix(cm);
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return target;
	}

	/** Buttons und Listener erzeugen			setup buttons			**/
	final void setupButtons()
	{
		// Tool-Buttons einblenden
		int c = 96;
		int a = 96;
		if (mapView.isSatellite()) {
			c = 255;
			a = 128;
		}

		ImageButton incrementButton = (ImageButton) findViewById(R.id.increment_button);
		incrementButton.setVisibility(View.GONE);

		ImageButton incrementButton2 = (ImageButton) findViewById(R.id.increment_button_2);
		incrementButton2.setVisibility(View.GONE);

		toolButton1 = (ImageButton) findViewById(R.id.tool_button_1);
		// Action ids 0–5 here and 6, 7 for cancel and apply select the behaviour inside
		// ActionClickListener.
		toolButton1.setImageBitmap(loadTintedBitmap(R.drawable.ic_map_marker_plus_2, c, c, a, 2.5f));

		// Click-Listener
		final OnClickListener handle1 = new ActionClickListener (self, 0);
		toolButton1.setOnClickListener(handle1);

		toolButton2 = (ImageButton) findViewById(R.id.tool_button_2);
		toolButton2.setImageBitmap(loadTintedBitmap(R.drawable.ic_looking_for_2, c, c, a, 1.0f));

		// Click-Listener
		final OnClickListener handle2 = new ActionClickListener (self, 1);
		toolButton2.setOnClickListener(handle2);

		toolButton3 = (ImageButton) findViewById(R.id.tool_button_3);
		toolButton3.setImageBitmap(loadTintedBitmap(R.drawable.ic_center_focus, c, c, a, 1.0f));

		// Click-Listener
		final OnClickListener handle3 = new ActionClickListener (self, 2);
		toolButton3.setOnClickListener(handle3);

		ImageButton accelButton = (ImageButton) findViewById(R.id.accel_button);
        // Click-Listener
        final OnClickListener accelerateOnClick = new ActionClickListener (self, 3);
        accelButton.setOnClickListener(accelerateOnClick);
        
		ImageButton brakeButton = (ImageButton) findViewById(R.id.brake_button);
        // Click-Listener
        final OnClickListener brakeOnClick = new ActionClickListener (self, 4);
        brakeButton.setOnClickListener(brakeOnClick);

		ImageButton actionButton = (ImageButton) findViewById(R.id.button_zoom_fit);
        // Click-Listener
        final OnClickListener actionOnClick = new ActionClickListener (self, 5);
        actionButton.setOnClickListener(actionOnClick);
	}

	/** Meldung an den UI-Thread uebergeben			message handler			**/
	static void showMessage(WayPointMapActivity activity, String message)
	{
		LabelView label = new LabelView(activity, message);
		// post message to UI-thread
		activity.handler.post(new UiUpdateRunnable(activity, label, 9));
	}

}
