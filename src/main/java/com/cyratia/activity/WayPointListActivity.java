/*
 * Lists the files of a waypoint folder and offers per-entry actions through a long-press context
 * menu: return a position to the caller, edit, upload, delete or open. onCreate reads the server,
 * login, language, folder and dialog-style extras, builds the toolbar and list, and configures one
 * shared ReportSender. onResume rebuilds the list from disk each time the activity comes to the
 * front. A result with request code 9000 writes a new .wpt file from the returned map data and
 * opens the editor on it. sendWaypointFiles and receiveWaypoint reuse that one client and only
 * swap its progress listener before connecting.
 */
package com.cyratia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;
import app.chart.model.ProgressDialog;
import app.map.model.MapTile;
import com.cyratia.share.activity.FileViewerActivity;
import com.cyratia.stracks.sTracksRoot;
import http.SocketClient;
import report.ReportSender;
import util.VersionHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Screen state lives in package-visible fields so the helper listener and task classes, which
 * receive this instance, can read and change it.
 */
public class WayPointListActivity extends Activity
{
	/** Instance definieren und an Listener uebergeben	define instance and pass to listener	**/
	WayPointListActivity activity;
	WayPointListActivity activityAlias = this;

	/**
	 * Only the exact value "Deutsch" switches the labels in onCreate; any other value keeps the
	 * English defaults.
	 */
	String language = "English";

	String okLabel = "OK";
	String cancelLabel = "Cancel";
	String newLabel = "New";
	String openLabel = "Open";
	String deleteLabel = "Delete";
	String deleteWaypointLabel = "Delete Waypoint";
	String deleteFotoLabel = "Delete Foto";
	String deleteFileLabel = "Delete File";
	String deleteAllLabel = "Delete all waypoints";
	String editLabel = "Edit";
	String uploadLabel = "Upload";
	String downloadLabel = "Download";
	String waypointLabel = "Waypoint";
	String addressLabel = "Adress";

	protected File waypointDir;
	protected File photosDir;

	ListView waypointList;

	protected File tmpDir;
	protected File parentDir;
	/**
	 * Raw list of File objects. The adapter is built on this same instance, so refreshWaypointList
	 * clears and refills it in place; assigning a new list would leave the adapter showing the old
	 * one.
	 */
	protected ArrayList waypointFiles;
	protected WayPointAdapter adapter;
	/**
	 * Created in onCreate on the UI thread, so runnables posted to it run there; postUpdate and
	 * postMessage depend on it and must not be called before onCreate.
	 */
	Handler handler;

	/** Report und Auftragsdaten	job parameters 					**/
	String serverHost = sTracksRoot.serverHosts[0];
	/**
	 * Default port, replaced when the intent carries extra_server_port.
	 */
	int    serverPort = 9667;
	String userName   = "";
	String password   = "";
	int timeout = 10000;

	/** Fuer die Kommunikation mit dem Server	connection to server 		**/
	ReportSender serverClient;

	/**	GUI																	tools		**/
	float density = 0;

	/** Dialog-Stil	dialog style				**/
	int dialogStyle;

	/** Dialog-Layout definieren.	Dialog layout				**/
	TextView titleView;

	/**
	 * Sets the default dialog style 2; onCreate may replace it from extra_dialog_style before
	 * copying it into CustomDialogFragment.defaultStyle.
	 */
	public WayPointListActivity()
	{
		int[] styleTable = CustomDialogFragment.THEMES;
		// default dialog style
		dialogStyle = 2;
	}

	@Override
	protected final void onCreate(Bundle savedState)
	{
		super.onCreate(savedState);

		// no title bar
		this.setTheme(android.R.style.Theme_Holo_Light);
		// Window features must be requested before content is added, so this has to stay ahead of
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_waypoint_list);

		// Screenmetrics berechnen fuer skalierte Dialoge und Zeichnungen
		// adjust to screen metrics
		density = 0.001f * VersionHelper.getDisplayMetric(this);

		// Must be assigned before the listeners below are built, because they receive this field.
		activity = WayPointListActivity.this;

		/** Liste der Waypoints	list of waypoints	**/
		waypointList = (ListView) findViewById(R.id.list_view);

		// Handler fuer GUI-Updates
		handler = new Handler();

		/** Dialog-Layout definieren.	Dialog layout				**/
		titleView = (TextView) findViewById(R.id.title_text);	// Kopf

		// Three-stop dark grey gradient, top to bottom, with a one-pixel black border, used as the
		// title bar background.
		int[] colors = {0xff555555, 0xff000000, 0xff666666};
		GradientDrawable bgd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bgd.setStroke(1, 0xff000000);
		titleView.setBackground(bgd);

		/** Listener fuer Buttonleiste	define listener for toolbar	**/
		TextView waypointNewView = (TextView) findViewById(R.id.wp_new_text);
		TextView waypointUpView =  (TextView) findViewById(R.id.wp_up_text);
		TextView waypointDelView = (TextView) findViewById(R.id.wp_del_text);

		// One listener instance serves all three toolbar views.
		ToolbarTouchListener toolbarTouchListener = new ToolbarTouchListener(activity, 2);
		waypointNewView.setOnTouchListener(toolbarTouchListener);
		waypointUpView.setOnTouchListener(toolbarTouchListener);
		waypointDelView.setOnTouchListener(toolbarTouchListener);

		// Liste initialisieren
		waypointFiles = new ArrayList();
		// The adapter shares waypointFiles; an empty list is shown until onResume fills it.
		adapter = new WayPointAdapter(this, this, waypointFiles);
		waypointList.setAdapter(adapter);
		// Long presses on list rows now lead to onCreateContextMenu and onContextItemSelected.
		registerForContextMenu(waypointList);

		// Klick auf Listeneintrag	item click listener
		waypointList.setOnItemClickListener(new ListItemClickListener(activity, 1));

		/** Uebergebene Parameter auswerten	receive parameters 			**/
		Intent intent=this.getIntent();

		// hostname and port of sTracks server
		if (intent.hasExtra("extra_server_host")) {
			this.serverHost = intent.getStringExtra("extra_server_host");
		}
		if (intent.hasExtra("extra_server_port")) {
			this.serverPort = intent.getIntExtra("extra_server_port", 0);
		}

		// login
		if (intent.hasExtra("extra_user_name")) {
			this.userName = intent.getStringExtra("extra_user_name");
		}
		if (intent.hasExtra("extra_password")) {
			this.password = intent.getStringExtra("extra_password");
		}
		if (intent.hasExtra("extra_language")) {
			this.language = intent.getStringExtra("extra_language");
		}

		// Pfad zum Waypoint-Folder	path to waypoint folder	**/
		if (intent.hasExtra("extra_file_path")) {
			// waypointDir has no default; path derivation further down relies on the caller
			// passing extra_file_path.
			this.waypointDir = new File(intent.getStringExtra("extra_file_path"));
		}

		/** Dialog-Stil auch fuer abgeleitete Dialoge uebernehmen	adjust style	**/
		if (intent.hasExtra("extra_dialog_style")) {
			dialogStyle = intent.getIntExtra("extra_dialog_style", 0);
		}
		// Static field, so every CustomDialogFragment created afterwards picks up this style,
		// including those from other classes.
		CustomDialogFragment.defaultStyle = dialogStyle;

		/** Beschriftungen setzen		startup labels				**/
		if (this.language.equals("Deutsch")) {
			cancelLabel = "Abbrechen";
			newLabel = "Neu";
			openLabel = "Open";
			deleteLabel = "Löschen";
			deleteWaypointLabel = "Waypoint löschen";
			deleteFotoLabel = "Foto löschen";
			deleteFileLabel = "Datei löschen";
			deleteAllLabel = "Alle Waypoints löschen";
			editLabel = "Bearbeiten";
			uploadLabel = "Hochladen";
			downloadLabel = "Download";
		}
		waypointNewView.setText(newLabel);
		waypointUpView.setText(downloadLabel);
		waypointDelView.setText(deleteLabel);
		// With an empty user name the download toolbar entry is hidden; onCreateContextMenu
		// likewise omits the upload item.
		if (this.userName.equals("")) {
			waypointUpView.setVisibility(View.GONE);
		}

		/** Pfadnamen berechnen	evaluate path names 				**/
		parentDir = waypointDir.getParentFile();
		// tmp and Fotos are siblings of the waypoint folder, e.g. /data/Waypoints gives /data/tmp
		// and /data/Fotos.
		tmpDir = new File(parentDir, "tmp");
		photosDir = new File(parentDir, "Fotos");

		// Client fuer Server-Kommunikation initialisieren
		// initialize client for server communication
		serverClient = new ReportSender(this, density);
		serverClient.setHost(serverHost);
		serverClient.setPort(serverPort);
		serverClient.setUser(userName);
		serverClient.setPassword(password);
		serverClient.setTimeout(timeout);
	}

	// update ui from background thread
	static void postUpdate(WayPointListActivity activity, String message)
	{
		// Posting hands the runnable to the UI thread that created the handler, so background code
		// can update views through it.
		activity.handler.post(new ShowMessageRunnable(activity, message));
	}

	// zeige Meldung kurz als Toast an
	// show brief popup message
	static void postMessage(final WayPointListActivity activity, final String message)
	{
		activity.handler.post(new WayPointMessageTask(activity, message, 0));
	}

	static void log(final String args)
	{
		Log.v("sTracksLog", args);
	}

	/**
	 * Formats with Locale.US so decimals always use a dot, e.g. "%.6f" of 48.5 gives "48.500000"
	 * and never "48,500000". On a bad pattern or argument it posts the exception text as a message
	 * and returns "".
	 */
	private String format(final String format, final Object... args)
	{
		String message = "";

		try {
			message = String.format(Locale.US, format, args);
		} catch(Exception e) {
			String error = e.toString();
			postMessage(activity, error);
		}

		return message;
	}

	/**
	 * Without a dialog a plain SocketClient serves as listener; with one, a
	 * WayPointProgressListener in mode 1 reports progress. A non-zero connect status logs the
	 * client's error text and skips the transfer.
	 */
	public final void receiveWaypoint(File waypointFile, ProgressDialog dialog)
	{
		log("receive_wp: file = " + waypointFile.getName());

		SocketClient transferMonitor = new SocketClient();
		if (dialog != null) {
			transferMonitor = new WayPointProgressListener(this, dialog, 1);
		}
		serverClient.setListener(transferMonitor);

		int status = serverClient.connect();
		if (status != 0) {
			log(serverClient.getErrorMessage());
		} else {		
			serverClient.receiveFile(waypointFile);
		}
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Lists the folder, skips hidden files and sorts the rest with FileComparator. If listFiles
	 * returns null, e.g. when the folder does not exist, the list simply stays empty. The count
	 * text comes out as " 1  Waypoint" for one file and " 3  Waypoints" otherwise, including zero.
	 * notifyDataSetChanged is called directly, so this must run on the UI thread.
	 */
	protected final void refreshWaypointList()
	{
		waypointFiles.clear();
		File[] files = waypointDir.listFiles();
		if (files != null) {
			for(File file : files) {
				if (!file.isHidden()) {
					waypointFiles.add(file);
				}
			}
			Collections.sort(waypointFiles, new FileComparator());
		}

		String msg = format(" %d " + " Waypoint", waypointFiles.size());
		if (waypointFiles.size() != 1) {
			msg = msg + "s";
		}
		// The count text is shown through a WayPointMessageTask in mode 1.
		handler.post(new WayPointMessageTask(activity, msg, 1));

		adapter.notifyDataSetChanged();
	}

	/**
	 * First posts a UiUpdateRunnable in mode 7 to make the progress bar visible, then attaches a
	 * mode-0 progress listener before connecting; on a non-zero connect status the files are not
	 * sent.
	 */
	public final void sendWaypointFiles(File[] files, ProgressDialog dialog)
	{
		log("send_wp_files: format");

		// Fortschrittsbalken sichtbar schalten
		handler.post(new UiUpdateRunnable(activity, dialog, 7));

		WayPointProgressListener transferMonitor = new WayPointProgressListener(this, dialog, 0);
		serverClient.setListener(transferMonitor);

		int status = serverClient.connect();
		if (status != 0) {
			log(serverClient.getErrorMessage());
		} else {
			serverClient.sendFiles(files);
		}
	}

	/**
	 * Loads the file into a MapTile and fills the dialog with its name and position. A waypoint
	 * named exactly "Home" gets the title "Home Position" and its name row hidden.
	 */
	public final void showWaypointEditor(File waypointFile)
	{
		/** Waypoint-Datei einlesen	read waypoint file			**/
		MapTile wmapTile = new MapTile();
		wmapTile.load(waypointFile);
		String name = wmapTile.getName();

		Location where = wmapTile.getLocation();
		double latitude = where.getLatitude();
		double longitude = where.getLongitude();
		double elevation = where.getAltitude();

		/** Waypoint-Dialog anzeigen													**/
		/** Custom-Dialog erzeugen															**/
		String dlgTitle = waypointLabel;
		if (name.equals("Home")) {
			dlgTitle = "Home Position";
		}
		CustomDialogFragment dialog = new CustomDialogFragment(this, dlgTitle);
		dialog.disableDim();

		View contentView = dialog.inflateContent(R.layout.dialog_waypoint_new);

		// waypoint
		ImageView waypointIcon = (ImageView) contentView.findViewById(R.id.credit_card_view);
		waypointIcon.setImageResource(R.drawable.ic_pin_green);

		// Adresse
		TextView waypointAddress = (TextView) contentView.findViewById(R.id.address_text);
		waypointAddress.setText(addressLabel);
		TextView waypointMessageView = (TextView) contentView.findViewById(R.id.address_view);

		// Name
		TextView waypointNameText = (TextView) contentView.findViewById(R.id.name_text);
		waypointNameText.setText("Name");

		EditText waypointNameEdit = (EditText) contentView.findViewById(R.id.name_edit);
		waypointNameEdit.setText(name);
		waypointNameEdit.setSelection(name.length());
		waypointNameEdit.requestFocus();
		if (name.equals("Home")) {
			// Home-Waypoint als solches nicht aenderbar
			// Home-Waypoint can not be renamed
			waypointNameText.setVisibility(View.GONE);
			waypointNameEdit.setVisibility(View.GONE);
		}

		// Breitengrad
		TextView latitudeText = (TextView) contentView.findViewById(R.id.latitude_text);
		latitudeText.setText("Latitude");
		EditText latitudeEdit = (EditText) contentView.findViewById(R.id.latitude_edit);
		// Coordinates are shown with six decimals, e.g. 8.5 becomes "8.500000"; altitude below
		// gets two.
		latitudeEdit.setText(format("%.6f", latitude));

		// Längengrad
		TextView longitudeText = (TextView) contentView.findViewById(R.id.longitude_text);
		longitudeText.setText("Longitude");
		EditText longitudeEdit = (EditText) contentView.findViewById(R.id.longitude_edit);
		longitudeEdit.setText(format("%.6f", longitude));

		// Hoehe
		TextView altitudeText = (TextView) contentView.findViewById(R.id.altitude_text);
		altitudeText.setText("Altitude");
		EditText altitudeEdit = (EditText) contentView.findViewById(R.id.altitude_edit);
		altitudeEdit.setText(format("%.2f", elevation));

		/** Buttons fuer den Dialog bestimmen				**/
		dialog.setThirdButton("OK", new WayPointSaveListener(activity, waypointNameEdit, longitudeEdit, latitudeEdit, altitudeEdit, waypointFile, dialog));
		dialog.setFirstButton("Cancel", new WayPointDialogListener(activity, dialog, 0));

		dialog.showDialog(true);
		// The address view is cleared once the dialog is shown; ReverseGeocodeTask then fills it
		// from the coordinates.
		waypointMessageView.setText("");

		// reverse geocode
		new ReverseGeocodeTask(this, latitude, longitude, waypointMessageView).start();
	}


	/**
	 * Only a RESULT_OK reply with data for request code 9000 is handled. Missing extras leave
	 * latitude, longitude and altitude at 0 and the name empty.
	 */
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode != Activity.RESULT_OK)
			return;
		if (data == null) {
			log("data = null");
			return;
		}
		if (requestCode != 9000)
			return;

		/** Daten von der Waypoint-Karte lesen	read data from map activity	**/
		double latitude = 0;
		double longitude = 0;
		double altitude = 0;
		String name = "";
		boolean selected = false;

		if (data.hasExtra("waypoint_latitude")) {
			latitude = data.getDoubleExtra("waypoint_latitude", 0);
		}
		if (data.hasExtra("waypoint_longitude")) {
			longitude = data.getDoubleExtra("waypoint_longitude", 0);
		}
		if (data.hasExtra("waypoint_altitude")) {
			altitude = data.getDoubleExtra("waypoint_altitude", 0);
		}
		if (data.hasExtra("waypoint_name")) {
			name = data.getStringExtra("waypoint_name");
		}
		if (data.hasExtra("waypoint_selected")) {
			selected = data.getBooleanExtra("waypoint_selected", false);
		}

		Location where = new Location("map");
		where.setLatitude(latitude);
		where.setLongitude(longitude);
		// -9999 marks an unknown altitude
		if (altitude != -9999.0) {
			where.setAltitude((int)(altitude + 0.5));
		}

		// The file name is the waypoint name plus ".wpt", so the same name always maps to the same
		// file.
		File waypointFile = new File(waypointDir, name + ".wpt");

		Date now = new GregorianCalendar().getTime();
		String dateString = new SimpleDateFormat("yyyy-MM-dd").format(now);
		String timeString = new SimpleDateFormat("HH:mm:ss").format(now);

		// The MapTile constructor takes longitude before latitude; the altitude is stored as
		// received, unrounded.
		MapTile savedMapTile = new MapTile(name, dateString, timeString, longitude, latitude, altitude);
		savedMapTile.save(waypointFile);

		/** Editor anzeigen	show editor					**/
		showWaypointEditor(waypointFile);
	}

	/**
	 * Item ids match those added in onCreateContextMenu: 0 position, 1 edit, 2 upload, 3 delete, 4
	 * open. Directory rows do nothing and still report the item as handled.
	 */
	@Override
	public final boolean onContextItemSelected(final MenuItem item)
	{
		int itemId = item.getItemId();
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		File waypointFile = (File) waypointList.getItemAtPosition(info.position);
		String waypointName = waypointFile.getName();

		if (waypointFile.isDirectory()) {
			return true;
		}

		switch(itemId) {
			case 0:
				/** Waypoint-Parameter an Hauptprogramm uebergeben	send waypoint name and path back to main	**/
				String waypointPath = waypointFile.getPath();
				Intent resultIntent = new Intent();
				// The caller receives the file path plus extra_show_waypoint = 1, and finish()
				// returns control to it.
				resultIntent.putExtra("extra_file_path", waypointPath);
				// gepositionierter Waypoint in Waypoint-Folder
				// positioned waypoint in waypoint folder
				if (itemId == 0) {
					resultIntent.putExtra("extra_show_waypoint", 1);
				}
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
				break;

			case 1:
				/** Waypoint-Editor aufrufen	edit						**/
				showWaypointEditor(waypointFile);
				break;

			case 2:
				/** Waypoint hochladen							**/
				/** upload waypoint								**/
				File[] files = {waypointFile};
				// With count fixed at 1 the title always ends up "Upload Waypoint"; the label
				// shows the name without ".wpt".
				int count = 1;
				String title = format("%d Waypoints", count);
				waypointName = files[0].getName().replace(".wpt", "");
				if (count == 1) {
					title = "Upload Waypoint";
				}
				ProgressDialog dialog = new ProgressDialog(activity);
				dialog.setBarStyle(1);
				dialog.setLabel(waypointName);
				// The progress dialog cannot be dismissed by the user while the upload runs.
				dialog.setCancelable(false);
				WayPointUploadTask uploader = new WayPointUploadTask(activity, activity, title, waypointName, files, dialog);
				uploader.show();
				break;

			case 3:
				/** Waypoint loeschen / delete waypoint					**/
				CustomDialogFragment dialog_2 = new CustomDialogFragment(this);
				
				String message = waypointName;

				// Checkbox fuer Loeschen auf Server	checkbox for delete on server
				LinearLayout layout = new LinearLayout(this);
				LinearLayout.LayoutParams layoutParms = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				// Margins are raw pixels, not scaled by density.
				layoutParms.leftMargin = 15;
				layoutParms.topMargin = -5;
				layoutParms.bottomMargin = 10;

				final CheckBox checkbox = dialog_2.createCheckBox();
				checkbox.setText("  " + "delete on server");
				checkbox.setChecked(false);
				// The checkbox stays hidden and unchecked, but it is still passed to the delete
				// listener. It is placed in the dialog only for .wpt files.
				checkbox.setVisibility(View.GONE);
				layout.addView(checkbox, layoutParms);

				// Chosen by suffix: "Lake.wpt" gives "Delete Waypoint" with message "Lake",
				// "View.jpg" gives "Delete Foto" with "View", and any other file keeps its full
				// name under "Delete File".
				if (message.endsWith(".wpt")) {
					dialog_2.setTitle(deleteWaypointLabel);
					dialog_2.setMessage(message.replace(".wpt", ""));
					dialog_2.wrapContent(layout);
				} else if (message.endsWith(".jpg")) {
					dialog_2.setTitle(deleteFotoLabel);
					dialog_2.setMessage(message.replace(".jpg", ""));
				} else {
					dialog_2.setTitle(deleteFileLabel);
					dialog_2.setMessage(message);
				}
				// The listener receives the full file name, extension included.
				dialog_2.setThirdButton(okLabel, new SaveOrDeleteListener(this, waypointFile, dialog_2, checkbox, message));
				dialog_2.setFirstButton(cancelLabel, new WayPointDialogListener(this, dialog_2, 1));
				dialog_2.showDialog(false);
				break;

			case 4:
				/** File-Viewer aufrufen	open foto				**/
				String path = waypointFile.getPath();
				Intent intent = new Intent();

				intent.setAction(android.content.Intent.ACTION_VIEW);
				// The MIME type comes from case-sensitive suffix checks, so "photo.JPG" matches
				// none of them and falls through to FileViewerActivity.
				if (path.endsWith(".html") || path.endsWith(".htm")) {
					intent.setDataAndType(Uri.fromFile(waypointFile), "text/html");
					startActivity(intent);
				} else if (path.endsWith(".pdf")) {
					intent.setDataAndType(Uri.fromFile(waypointFile), "application/pdf");
					startActivity(intent);
				} else if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
					intent.setDataAndType(Uri.fromFile(waypointFile), "image/jpg");
					startActivity(intent);
				} else if (path.endsWith(".png")) {
					intent.setDataAndType(Uri.fromFile(waypointFile), "image/png");
					startActivity(intent);
				} else if (path.endsWith(".mp3")) {
					intent.setDataAndType(Uri.fromFile(waypointFile), "audio/mpeg");
					startActivity(intent);
				} else {
					// Other files open in the in-app viewer, given the path as file_name and an
					// update_interval of 0.
					Bundle extras = new Bundle();
					extras.putString("file_name", path);
					extras.putInt("update_interval", 0);

					/** File-Viewer zum Oeffnen des Files starten		start activity to open file	**/
					Intent deviceIntent = new Intent(this, FileViewerActivity.class);
					deviceIntent.putExtras(extras);
					startActivity(deviceIntent);
				}
				break;
		}
		return true;
	}

	/**
	 * Only .jpg and .wpt files get menu items; any other entry gets just the header. The header
	 * shows the name without ".wpt", and upload is offered only when a user name is set.
	 */
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		/** Kontextmenue fuer die Liste aufbauen				**/
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		File waypointFile = (File) waypointList.getItemAtPosition(info.position);
		String name = waypointFile.getName().replace(".wpt", "");
		menu.setHeaderTitle(name);

		waypointFile.isDirectory();
		String fileName = waypointFile.getName();
		if (fileName.endsWith(".jpg")) {
			menu.add(Menu.NONE, 4, 4, openLabel);
			menu.add(Menu.NONE, 3, 3, deleteLabel);
		} else if (fileName.endsWith(".wpt")) {
			menu.add(Menu.NONE, 0, 0, "Position");
			menu.add(Menu.NONE, 1, 1, editLabel);
			if (!userName.equals("")) {
				menu.add(Menu.NONE, 2, 2, uploadLabel);
			}
			menu.add(Menu.NONE, 3, 3, deleteLabel);
		}
	}

	/**
	 * Rebuilds the list on each resume, so files written by the editor, a download or a delete
	 * appear when the activity returns to the front.
	 */
	@Override
	protected final void onResume() {
		refreshWaypointList();
		super.onResume();
	}
}
