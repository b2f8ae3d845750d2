/*
 * Lists tracks or courses kept in local storage, in a trash folder, on the sTracks server and on a
 * Strava account, and lets the user view, edit, upload, download, export, import, move and delete
 * them through dialogs. onCreate copies the launching Intent extras and shared preferences into
 * fields, builds the folders, both clients, the tabs, footer buttons and list adapter, then may
 * start an upload or an import at once, depending on the extras. Long operations go to task
 * objects started with start(), and their results reach the views as Runnables posted to
 * uiHandler. currentFolder decides which list, title and menu apply. coursesMode, set when the
 * track folder is named Courses, switches from date-named tracks to named courses.
 */
package com.cyratia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import report.ReportSender;
import com.cyratia.share.activity.FileViewerActivity;
import com.cyratia.stracks.sTracksRoot;
import app.chart.model.CustomDialogFragment;
import app.chart.model.LabelView;
import app.chart.model.ProgressDialog;
import http.SocketClient;
import app.strava.StravaClient;
import app.cache.store.FitFileWriter;
import app.cache.store.GpxWriter;
import app.cache.store.TrackFileReader;
import util.VersionHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.Timer;

/**
 * Most fields are package-private, so the listener, task and runnable classes that receive this
 * activity in their constructors can read and change its state directly.
 */
public class TrackListActivity extends Activity {
	
	/**
	 * Set to this in onCreate; showToast and dpToPixels go through it, so neither works before
	 * onCreate has run.
	 */
	TrackListActivity activity;	// self reference
	/**
	 * Created in onCreate on the main thread, so posted Runnables run there. Task code uses it to
	 * reach views, and onDestroy drops whatever is still queued.
	 */
	Handler uiHandler;

	VersionHelper activityResultHandler;
	/**
	 * Configured once in onCreate with host, port, user, password and timeout. downloadStracksFile
	 * swaps its socket listener before each connect.
	 */
	ReportSender stracksClient;
	
	String serverHost;
	int serverPort;
	/**
	 * Milliseconds, passed to stracksClient.setTimeout in onCreate.
	 */
	int timeoutMillis = 10000;
	
	Display display;
	int screenWidth;
	int screenHeight;
	/**
	 * Set in onCreate from VersionHelper.getFontScale scaled by 0.001, and handed to the login
	 * handler that becomes stracksClient.
	 */
	float fontScale = 0;
	/**
	 * One pixel per 160 dpi, rounded: 1 at 160 dpi, 3 at 480 dpi. Used as the border width of the
	 * title, help and touch drawables.
	 */
	int strokeWidth = 1;

	/**
	 * Backs trackAdapter as the very same list object, so the list view changes only when this
	 * list is changed in place, not when the field is reassigned.
	 */
	ArrayList trackFiles;
	ArrayList trashFiles;
	ArrayList serverFiles;
	ArrayList stravaFiles;
	/**
	 * Filled in step with stravaActivityLines by loadStravaActivities: entry i of one belongs to
	 * entry i of the other.
	 */
	ArrayList stravaFileObjects;
	/**
	 * Raw activity lines from stravaClient. Each begins with the activity's date and time and may
	 * carry "id=" as its last field and a "manual=true" marker.
	 */
	ArrayList stravaActivityLines;

	Comparator nameComparator;
	Comparator dateComparator;
	Comparator distanceComparator;
	
	int listRowHeight = 10;
	/**
	 * Meant to hold one entry per trackFiles entry in the local, server and Strava views;
	 * updateTrackCount checks that the lengths agree.
	 */
	int[] trackStatus;

	/**
	 * File name of the track being recorded, or empty when nothing is recording. That file shows
	 * no details in the list, and the menu and details dialog refuse it.
	 */
	String currentTrack = "";
	
	TextView localTab;
	TextView stracksTab;
	TextView stravaTab;
	TextView trashTab;
	TextView headerView;
	TextView syncButton;
	TextView filterButton;
	TextView exitButton;

	TrackListAdapter trackAdapter;
	Drawable recordingIcon;
	Drawable downloadIcon;
	
	ListView trackListView;
	View uploadPanel;
	ProgressBar progressBar;
	TextView titleView;
	TextView helpButton;
	
	String language = "English";
	/**
	 * 0 selects km, m and km/h in trackListLabel; any other value selects miles, feet and mph.
	 */
	int unitSystem = 0;
	int dialogStyle = 2;
	boolean showHelp = true;

	String packageName;
	boolean destroyed = false;
	/**
	 * True when the track folder is named Courses. It changes display names, menus, download calls
	 * and the title wording.
	 */
	boolean coursesMode = false;

	int tabBackgroundColor = 0xff606060;
	int localTabTextColor = 0xff88ffa8;
	int stracksTabTextColor = 0xffa0b0ff;
	int stravaTabTextColor = 0xffffb080;
	int trashTabTextColor = 0xffe0e0e0;
	int disabledTabTextColor = 0xff909090;
	
	int localTextColor = 0xffeeeeee;
	int trashTextColor = 0xffeeeeee;
	int serverTextColor = 0xffeeeeee;
	int stravaTextColor = 0xffeeeeee;
	int stracksHighlightColor = 0xffa0b0ff;
	int stravaHighlightColor = 0xffffb080;
	int selectionColor = 0xffffffa7;
	int localHighlightColor = 0xff88ffa8;
	int uploadedColor = 0xff88ffa8;
	int courseColor = 0xfff0c0ff;
	int activeTrackColor = 0xffffffa0;
	
	/**
	 * Each holds '@'-separated choices for one label slot, read from preferences and offered by
	 * showLabelPicker.
	 */
	String trackLabels1 = "";		// track labels
	String trackLabels2 = "";
	String trackLabels3 = "";
	
	/**
	 * Read from the extra_upload_mask extra. In onCreate, 1 uploads uploadFile as a track with
	 * overwrite, 2 sends it as FIT, and 3 uploads it converted to a course without overwrite.
	 */
	int uploadMask;
	String uploadPath;
	String uploadName = "";
	String uploadDescription = "";
	
	File uploadFile;
	/**
	 * Set in onCreate only when the extra_import_path extra names an existing file; it then
	 * triggers a FIT or GPX import at the end of onCreate.
	 */
	File importFile = null;
	/**
	 * Source file that onActivityResult copies to the chosen URI for request code 2.
	 */
	File exportFile = null;
	
	SharedPreferences preferences;
	BufferedWriter logWriter;
	
	boolean ready = true;
	/**
	 * Reset to 0 at the start of each exportFit.
	 */
	int exportCount = 0;
	
	String userName = "";		// sTracks user and password
	/**
	 * Loaded from preferences with "" as the default. checkStracksLogin calls equals on it, so it
	 * must be set before any login check.
	 */
	String stracksPassword;
	
	String stravaUser = "";
	String stravaAccessToken = "";
	String stravaRefreshToken = "";
	long stravaExpiresAt = 0;
	
	String importPath = null;
	
	/**
	 * Compared by identity (==) with trackFolder, trashFolder, serverFolder and stravaFolder, so
	 * it must hold one of those exact objects rather than an equal File.
	 */
	File currentFolder;
	File baseFolder;
	File trackFolder;
	File coursesFolder;
	File exportFolder;
	File tmpFolder;
	File trashFolder;
	File serverFolder;
	File stravaFolder;
	File logFolder;
	/**
	 * Resolved against trackFolder, which is why the extra_track_folder extra must be read first.
	 */
	File selectedTrackFile;

	/**
	 * Decided in onCreate by asking the package manager for garminPackage; a lookup failure means
	 * false.
	 */
	boolean garminInstalled = true;
	String garminPackage = "com.garmin.android.apps.connectmobile";

	/**
	 * Style for upload and sTracks download progress dialogs. Strava downloads and the details
	 * loader use style 0 instead.
	 */
	final int progressStyle = 1;

	//***************************************************************************

	// Dialog menus
	
	String[] trackMenu =    { "Load Course", "Load Track", "Details", "Edit", "Upload", "Export", "Delete" };
	/**
	 * onCreate swaps each German array in for its English twin when language is Deutsch.
	 * showTrackMenu just shows whichever array is current, so each German array must keep the
	 * length and item order of its English twin.
	 */
	String[] trackMenu_de = { "Route laden", "Track laden", "Details", "Bearbeiten", "Hochladen", "Exportieren", "Löschen" };
		
	String[] courseMenu =    { "Load Course", "Details", "Edit", "Upload", "Export", "Delete" };
	String[] courseMenu_de = { "Route laden", "Details", "Bearbeiten", "Hochladen", "Exportieren", "Löschen" };
	
	String[] trashMenu =     { "Restore All", "Empty Trash" };
	String[] trashMenu_de =  { "Alle wiederherstellen", "Papierkorb leeren" };
	
	String[] stravaMenu =    { "Details", "Restore Track", "Delete Permanently" };
	String[] stravaMenu_de =  { "Details", "Wiederherstellen", "Permanent löschen" };
	
	String[] serverMenu =    { "Details", "Download", "Delete" };
	String[] serverMenu_de = { "Details", "Herunterladen", "Löschen" };
	
	String[] stravaDownloadMenu =    { "Details", "Download", "Delete" };
	String[] stravaDownloadMenu_de = { "Details", "Herunterladen", "Löschen" };
	
	
	// Menu button labels
	
	String syncLabel = "Sync";
	/**
	 * English defaults. onCreate overwrites most of them with German text when language is
	 * Deutsch; syncLabel, filterLabel, okLabel and refreshLabel keep their English values.
	 */
	String filterLabel = "Filter";
	String importLabel = "Import";
	String importCourseLabel = "Import Course";
	String importTrackLabel = "Import Track";
	String courseLabel = "Course";
	String coursesLabel = "Courses";
	String exportLabel = "Export";
	String refreshLabel = "Refresh";
	String restoreLabel = "Restore";
	String reverseLabel = "reverse";
	String deleteLabel = "Delete";
	String deleteTrackLabel = "Delete Track";
	String deleteCourseLabel = "Delete Course";
	String ifLabel = "  if";
	String smallerThanLabel = " smaller than";
	String shorterThanLabel = " shorter than";
	String olderThanLabel = " older than";
	String removeAllLabel = " remove all";
	String okLabel = "OK";
	String cancelLabel = "Cancel";
	String continueLabel = "Continue";
	String editLabel = "Edit";
	String downloadLabel = "Download";
	String uploadLabel = "Upload";
	String uploadedLabel = "uploaded";
	String filterTracksLabel = "Filter Tracks";
	String moveToTrashLabel = "Move to Trash";
	String moveAllToTrashLabel = "Move all tracks to Trash";
	String deletePermanentlyLabel = "Delete permanently";
	String deleteAllPermanentlyLabel = "Delete all tracks permanently";
	String emptyTrashLabel = "Empty Trash";
	String restoreAllLabel = "Restore all tracks.";
	String nothingToDoLabel = "Nothing to do.";
	String ascentLabel = "Ascent";
	String descriptionLabel = "Description";
	String distanceLabel = "Distance";
	String loadTrackLabel = "load track";
	String loadCourseLabel = "Load Course";
	String loginRequiredLabel = "Login required";
	String loginNowLabel = "Login now";
	String loadingDataLabel = "Loading data ... ";
	String activeRecordingLabel = "Active Recording";
	String shareLabel = "Share";
	String storeLabel = "Store";
	String openLabel = "Open";
	String fullVersionMessage = "only available in sTracks full version.";
	
	/**
	 * Totals for the title line. updateTrackCount copies the raw values into these when the Strava
	 * folder is current, and adds the km and ascent parts only when they are above zero.
	 */
	float stravaDistance = 0;
	float stravaAscent = 0;
	float stravaDistanceRaw = 0;
	float stravaAscentRaw = 0;
	int stravaCount = 0;

	/**
	 * Built at field initialisation with this as its owner. onCreate later feeds it the stored
	 * tokens and the tmp folder.
	 */
	StravaClient stravaClient = new StravaTokenListener(this);
	
	//*************************************************************************
	// Functions
	//*************************************************************************
	
	static boolean sameTrackName(String filename1, String filename2) {
		// Strips every occurrence of the three extensions from both names before comparing, so
		// "A.trk", "A.stracks" and "A.strava" all reduce to "A" and match. replace removes a match
		// anywhere in the name, not only at the end.
		filename1 = filename1.replace(".trk", "");
		filename1 = filename1.replace(".stracks", "");
		filename1 = filename1.replace(".strava", "");
		filename2 = filename2.replace(".trk", "");
		filename2 = filename2.replace(".stracks", "");
		filename2 = filename2.replace(".strava", "");
		if (filename1.equals(filename2)) 
			return true;
		else
			return false;
	}
	
	static String formatString(String format, Object... args) {
		// Locale.US keeps '.' as the decimal separator whatever the device locale, so numbers look
		// the same in list rows, titles and edit fields.
		return String.format(Locale.US, format, args);
	}
	
	
	static void moveFile(File inputFile, File outputDir) {
		// The file keeps its name inside outputDir. The boolean result of renameTo is not passed
		// back, so callers cannot tell whether the file moved.
		inputFile.renameTo(new File(outputDir, inputFile.getName()));
	}
	
	//*************************************************************************


	final void showToast(String text) {
		
		// The label is built on the calling thread and shown through uiHandler, so task code can
		// call this without touching views directly.
		final LabelView label = new LabelView(activity, text);
		
		uiHandler.post(new Runnable() { public void run() { label.show(); }});
		
	}	
		
	//************************************************************************
	
	public final boolean downloadStracksFile(File inputFile, String filename, ProgressDialog progressDialog) {
		
		// Writes the request to logcat and the log file before connecting; the empty call adds a
		// blank separator line.
		logMessage("stracks_download: file = " + inputFile);
		logMessage("stracts_download: name = " + filename);
		logMessage("stracks_download: format = trk");
		logMessage("");
		
		// A plain SocketClient is the default when no progress dialog is given. With a dialog, a
		// mode-5 UI update is posted and a UiProgressListener reports progress into it.
		SocketClient socketListener = new SocketClient();
		if (progressDialog != null) {
			uiHandler.post(new UiUpdateRunnable(this, progressDialog, 5));
				
			socketListener = new UiProgressListener(this, progressDialog, 1);
		}
		
		stracksClient.setSocketListener(socketListener);
		
		// A non-zero result from connect means failure: the client's error text is logged and
		// false is returned without attempting a download.
		if (stracksClient.connect() != 0) {
			logMessage(stracksClient.getError());
			return false;
		}
		
		// Courses and tracks use different server calls; coursesMode picks the call, and the
		// client's boolean result is returned as is.
		if (coursesMode)
			return stracksClient.downloadCourse(inputFile, filename);
		else
			return stracksClient.downloadTrack(inputFile, filename);
		
	}
	
	final boolean checkStracksLogin(boolean loginNow) {
		// Counts as logged out when either the user name or the password is empty. With loginNow a
		// dialog offers OK, plus a Login button only when proFeatures is set. The method still
		// returns false, and any login happens later through LoginResultListener.
		if (userName.equals("") || stracksPassword.equals("")) { 
			if (loginNow) {
				CustomDialogFragment dialog = new CustomDialogFragment(this, "sTracks");
				dialog.setMessage(loginRequiredLabel + ":\nMENU  --->  Accounts");
				if (sTracksRoot.proFeatures)
					dialog.setThirdButton(loginNowLabel, new LoginResultListener(this, 0));
				dialog.setFirstButton(okLabel, new LoginResultListener(this, 1));
				dialog.showDialog(false);
			}
			return false;
		}
		
		return true;
		
	}
	
	//************************************************************************
	
	// upload selected tracks to sTracks
	
	public final void uploadTracks(ArrayList selectedTracks, boolean convertToCourse, boolean overwrite) {
		
		// Copies the list into an array for the task. Every element is taken, so count ends equal
		// to selectedTracks.size().
		File[] files = new File[selectedTracks.size()];

		int count = 0;
		for (int i = 0; i < selectedTracks.size(); i++) {
			File file = (File) selectedTracks.get(i);
			files[count] = file;

			count++;
		}
		
		String title = "sTracks Upload";
		String comment;
		
		// One track is titled by its display name; several get a count such as "3 Tracks".
		if (count == 1)
			comment = trackDisplayName(files[0]);
		else
			comment = formatString("%d Tracks", count);

		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(progressStyle);
		progressDialog.setTitle(title);
		progressDialog.setMessage(comment);
		// Not cancelable, unlike the FIT and download dialogs, so it stays until the task
		// dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setIcon(recordingIcon);
		progressDialog.show();
		
		TrackUploadTask task = new TrackUploadTask(this, files, progressDialog, overwrite, convertToCourse);
		task.start();
	}
	
	final boolean downloadStravaTrack(File outputFile, String filename) {
		
		// Runs four checks in order before downloading: Strava login (which may open a login
		// dialog), full version, a known activity id, and not a manual activity. Each failure
		// shows a message and returns false.
		if (!checkStravaLogin(true))
			return false;
		
		if (!checkFullVersion("Download"))
			return false;
		
		// findStravaId already shows its own message when no id is found, so a miss here shows two
		// dialogs.
		String id = findStravaId(filename);
		if (id == null) {
			showMessage("Strava", "Track " + filename + " not found.");
			return false;
		}
		
		// check if activity is marked as manual (without track data):
		String activity = null;
		// Looks for the stored activity line for this name; a "manual=true" marker means the
		// activity has no recorded points to fetch.
		for (int i = 0; i < stravaActivityLines.size(); i++) {
			activity = (String) stravaActivityLines.get(i);
			if (activity.startsWith(filename))
				break;
		}
		boolean manual = false;
		if (activity != null && activity.indexOf("manual=true") != -1)
			manual = true;
		if (manual) {
			showMessage("Strava", "Manual Activity.");
			return false;
		}
		
		// Success is judged only by getError being empty afterwards, not by a return value.
		stravaClient.downloadActivity(outputFile, id);
		
		if (!stravaClient.getError().equals("")) {
			showMessage("Strava Error", stravaClient.getError());
			return false;
		}
		
		return true;
		
	}

	final boolean checkFullVersion(String operation) {
		// Strava and upload features need sTracksRoot.proFeatures. The message names the blocked
		// operation, for example "Strava Download".
		if (!sTracksRoot.proFeatures) {
			showMessage("Strava " + operation, fullVersionMessage);
			return false;
		}
		else
			return true;
	}
	
	final boolean checkStravaLogin(boolean allowLogin) {
		// An empty access token means not logged in. With allowLogin, the full-version check comes
		// first, and the login dialog appears only when it passes. The method returns false either
		// way.
		if (stravaAccessToken.equals("")) { 
			if (allowLogin) {
				if (!checkFullVersion("Login"))
					return false;
				
				CustomDialogFragment dialog = new CustomDialogFragment(this, "Strava");
				dialog.setMessage(loginRequiredLabel + ":\nMENU  --->  Accounts");
				dialog.setThirdButton(loginNowLabel, new LoginResultListener(this, 3));
				dialog.setFirstButton(okLabel, new LoginResultListener(this, 5));
				dialog.showDialog(false);
			}
			return false;
		}
		else
			return true;
	}
	
	final String findStravaId(String dateTime) {
		// Uses the first line that starts with dateTime and takes everything after "id=" to the
		// end of the line, so "id=" must be the last field. For example "...;id=123" gives "123".
		// If that first match has no "id=", the search stops with null.
		String stravaId = null;
		for (int i = 0; i < stravaActivityLines.size(); i++) {
			String line = (String) stravaActivityLines.get(i);
			if (line.startsWith(dateTime)) {
				int p = line.indexOf("id=");
				if (p == -1)
					break;
				else {
					stravaId = line.substring(p + 3);
					break;
				}
			}
		}
		if (stravaId == null) {
			showMessage(dateTime, "Cannot find Strava-Id.");
		}
		return stravaId;
	}
	
	final int loadStravaActivities(int page) {
		// Each activity line gets a file name made from its first 16 characters with ':' and ' '
		// turned into '-'. "YYYY-MM-DD hh:mm" becomes "YYYY-MM-DD-hh-mm", the shape
		// trackDisplayName accepts. The File objects only name paths in trackFolder; nothing is
		// created on disk.
		ArrayList activities = stravaClient.getActivities(page);
		
		for (int i = 0; i < activities.size(); i++) {
			String line = (String) activities.get(i);

			String filename = line;
			if (filename.length() > 16)
				filename = filename.substring(0, 16);
			filename = filename.replaceAll(":", "-");
			filename = filename.replaceAll(" ", "-");

			File file = new File(trackFolder, filename);
			stravaFileObjects.add(file);
			stravaActivityLines.add(line);
		}
		// Refreshes in mode 0 and scrolls to the top. The return value is the number of activities
		// on this page, 0 when the page is empty.
		refreshList(0, true);
		
		return activities.size();
	}
	
	//************************************************************************

	public final void uploadFitFile(File file) {
		
		// The title defaults to the date-based display name and is replaced by the name part of
		// the user data when present.
		String title = trackDisplayName(file);
	
		// user data as "name:description" or only description
		String description = new TrackFileReader(file).getUserData();
		if (description != null) {
			// Splits at the first ':': "Tour:Nice day" gives title "Tour" and description "Nice
			// day". Without a colon the whole text is the description, and null user data passes
			// null on.
			int p = description.indexOf(":");
			if (p != -1) {
				title = description.substring(0, p);
				description = description.substring(p + 1);
			}
		}
		
		uploadFileToServer(file, title, description, "fit", true);
	}
	
	public final void uploadFileToServer(File file, String title, String description, String fileFormat, boolean finishOnDone) {
		
		// Requires the full version and a readable regular file; otherwise a message is shown and
		// no task starts.
		if (!checkFullVersion("Upload"))
			return;
		
		if (!file.isFile() || !file.canRead()) {
			showMessage("Cannot Open File", file.getName());
			return;
		}
		
		String name = trackDisplayName(file);
		String comment = "Creating " + fileFormat + "-File";
		
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(progressStyle);
		progressDialog.setTitle(name);
		progressDialog.setMessage(comment);
		// Cancelable, unlike the upload dialog for sTracks. finishOnDone is handed to the task
		// unchanged.
		progressDialog.setCancelable(true);
		progressDialog.setIcon(recordingIcon);
		progressDialog.show();

		StravaUploadTask task = new StravaUploadTask(this, fileFormat, file, progressDialog, title, description, finishOnDone);
		task.start();
	}
	
	//*****************************************************************************
	
	public final void showUploadDialog(final ArrayList selectedFiles, final String dialogTitle) {

		// The dialog title follows the current folder: upload for the local folder, download for
		// the server and Strava folders, and "Sync" anywhere else, such as the trash.
		String title = "Sync";
		if (currentFolder == trackFolder)
			title = dialogTitle + " Upload";

		if (currentFolder == serverFolder)
			title = "sTracks Download";
		if (currentFolder == stravaFolder)
			title = "Strava Download";
				
		CustomDialogFragment dialog = new CustomDialogFragment(this, title);
		dialog.setTitle(title);
		
		int count = selectedFiles.size();
		
		// An empty selection gets a message with only a Continue button and no action listener.
		if (count == 0) {
			dialog.setMessage(nothingToDoLabel);
			dialog.setThirdButton(continueLabel, null);
			dialog.showDialog(false);
		}
		else {
			// One check box per file, with only the first one checked at the start. Index i of
			// trackBoxes belongs to index i of selectedFiles when both are given to
			// TrackActionListener.
			CheckBox[] trackBoxes = new CheckBox[count];
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);

	        for (int i = 0; i < count; i++) {
	            final File file = (File) selectedFiles.get(i);
	            trackBoxes[i] = dialog.createCheckBox();
	            trackBoxes[i].setText("  " + trackDisplayName(file));
	            trackBoxes[i].setChecked(i == 0);
	            layout.addView(trackBoxes[i]);

	            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) trackBoxes[i].getLayoutParams();
	            // Margins are given in dp and converted with dpToPixels, so spacing scales with
	            // screen density.
	            layoutParams.topMargin = dpToPixels(2);
	            layoutParams.leftMargin = dpToPixels(10);
	        }

	        dialog.addContentView(layout);
	        dialog.setThirdButton(okLabel, new TrackActionListener(this, selectedFiles, count, trackBoxes, dialogTitle));
	        dialog.setFirstButton(cancelLabel, null);
	        dialog.showDialog(false);
			
		}
		
	}

	
	public final void showTrackDetails(File file, final String date) {
		
		// A null file means the item exists only remotely and is known by its date. Its details go
		// to a tmp file named from the date, for example "YYYY-MM-DD hh:mm" becomes
		// tmp/"YYYY-MM-DD-hh-mm.trk". Such an item can never be the active recording.
		boolean isNew = file == null;
		boolean recording;
		if (isNew) {
			String filename = date.replaceAll(":", "-");
			filename = filename.replaceAll(" ", "-");
			file = new File(tmpFolder, filename + ".trk");
			recording = false;
		}
		else
			recording = file.getName().equals(currentTrack);
		
		String name = trackDisplayName(file);
		// The track still being recorded shows only a notice, because its file is still growing.
		if (recording) {
			showMessage(name, activeRecordingLabel);
			return;
		}
		
		//------------------------------------------------------------------------
		
		new QuietTrackReader(file).read();
		
		final CustomDialogFragment trackDialog = new CustomDialogFragment(this, name);
		
		// Uses the track_details layout; its text view is set to a monospace font so the columns
		// of the loaded detail text line up.
		final View panel = trackDialog.inflateContent(R.layout.track_details);
		final ScrollView scrollView = (ScrollView) panel.findViewById(R.id.scrollview1);
		final TextView detailText = (TextView) panel.findViewById(R.id.textview1);
		detailText.setTypeface(Typeface.MONOSPACE);
		
		detailText.setTextSize(17);
		
		// Handed to the loader rather than shown here; the message is the loading label in large
		// text, reduced to plain text.
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(0);
		progressDialog.setIcon(downloadIcon);
		progressDialog.setMessage(Html.fromHtml("<big>"+ loadingDataLabel + "</big>", 0).toString());
		
		// The loader fills detailText from the file or the remote date; the dialog below is shown
		// at once and filled in later.
		final TrackInfoLoader loader = new TrackInfoLoader(this, progressDialog, detailText, isNew, date, file, trackDialog, name);
		loader.start();
		
		if (!recording) {
			// Remote items get a Download button and local ones an Edit button, each through its
			// own listener with its own mode number.
			if (isNew)
				trackDialog.setFirstButton(downloadLabel, new SharedDialogClickListener(this, detailText, file, trackDialog, 3));
			else
				trackDialog.setFirstButton(editLabel, new TrackListDialogClickListener(this, file, trackDialog, 2));
		}
		trackDialog.setThirdButton(okLabel, new TrackListDialogListener(this, trackDialog, 2));
		// The cancel listener receives isNew and the file, so cancelling can act on the tmp file
		// of a remote item.
		trackDialog.setCancelListener(new CancelDeleteListener(isNew, file, trackDialog));
		
		trackDialog.showDialog(true);
	
	}
	
	
	
	public final void showEditTrackDialog(File file, final String name) {
		
		// Three label slots filled from the stored '@'-joined label string, left empty when the
		// file has none.
		final String[] labels = { "", "", "" };	
		
		String title = name;
		// A non-null name switches the dialog to import mode. The title is the text before '(',
		// trimmed, so "Ride (12 km)" becomes "Ride". With a null name the dialog edits an existing
		// track.
		if (name != null) {
			int p = name.indexOf("(");
			if (p != -1)
				title = name.substring(0, p).trim();
		}
	
		String tmpTitle;
		if (title != null)
			tmpTitle = title;
		else
			tmpTitle = trackDisplayName(file);
		
		String comments = "";
		
		//--------------------------------------------	
		final TrackFileReader reader = new TrackFileLineListener(this, file, 4);
		
		// Labels are stored in the track as one '@'-joined string, for example "a@b@c".
		String id = reader.getLabels();
		if (id != null) {
			String[] tokens = id.split("@");
			for (int i = 0; i < tokens.length; i++)
				labels[i] = tokens[i];
		}
		
		String comment = reader.getComment();        // ; delimited string
		String description1 = reader.getUserData();  // user data as ':' delimited string: name:description or only description
        
		String name1 = tmpTitle;
		// Splits at the last ':', so "A:B:C" gives name "A:B" and description "C". Without a colon
		// the name keeps tmpTitle.
		if (description1 != null) {
			int p = description1.lastIndexOf(":");
			if (p != -1) {
				name1 = description1.substring(0, p);
				description1 = description1.substring(p + 1);
			}
		}
	
		double dist = 0, asc = 0;
		if (comment != null) {
			// Reads dist and ascent out of the ';'-separated comment, turning commas into dots so
			// "1234,5" parses. Every other attribute is kept verbatim in comments so the edit
			// listener can write it back unchanged.
			String[] attribs = comment.split(";");
			for (int i = 0; i < attribs.length; i++) {
				String s1 = attribs[i].trim().replace(",", ".");
				if (s1.startsWith("ascent=")) {
					asc = Float.parseFloat(s1.substring(7));
				}
				else if (s1.startsWith("dist=")) {
					dist = Float.parseFloat(s1.substring(5));
				}
				else 
					comments += attribs[i] + ";";
			}
		}
		
		// import dialog when a name is given
		String dialogTitle = tmpTitle;
		// In import mode the dialog is titled as a course or track import instead of the track
		// name.
		if (title != null)
			dialogTitle = coursesMode ? importCourseLabel : importTrackLabel;
		
		//*******************************************************************************
				
		final CustomDialogFragment trackDialog = new CustomDialogFragment(this, dialogTitle);

		final View panel = trackDialog.inflateContent(R.layout.track_edit);
		TextView label1 = (TextView) panel.findViewById(R.id.label1_title);
		label1.setFocusableInTouchMode(true);	// avoid autofocus on EditText
		label1.requestFocus();
		
		final EditText labelEdit1 = (EditText) panel.findViewById(R.id.label1_edit);
		labelEdit1.setText(labels[0]);
		
		final ImageButton labelButton1 = (ImageButton) panel.findViewById(R.id.label1_button);
		labelButton1.setOnClickListener(new LabelClickListener(this, labelEdit1, 0));
		
		final EditText labelEdit2 = (EditText) panel.findViewById(R.id.label2_edit);
		labelEdit2.setText(labels[1]);
		
		final ImageButton labelButton2 = (ImageButton) panel.findViewById(R.id.label2_button);
		labelButton2.setOnClickListener(new LabelClickListener(this, labelEdit2, 1));
		
		final EditText labelEdit3 = (EditText) panel.findViewById(R.id.label3_edit);
		labelEdit3.setText(labels[2]);
		
		final ImageButton labelButton3 = (ImageButton) panel.findViewById(R.id.label3_button);
		labelButton3.setOnClickListener(new LabelClickListener(this, labelEdit3, 2));	
		
		TextView distanceText = (TextView) panel.findViewById(R.id.dist_title);
		distanceText.setText(distanceLabel);
		
		final EditText distanceEdit = (EditText) panel.findViewById(R.id.dist_edit);
		// Distance is stored in metres and shown in km with one decimal (12345 shows "12.3");
		// ascent is shown in whole metres.
		distanceEdit.setText(formatString("%.1f", dist/1000));
		
		TextView ascentText = (TextView) panel.findViewById(R.id.ascent_title);
		ascentText.setText(ascentLabel);
		
		final EditText ascentEdit = (EditText) panel.findViewById(R.id.ascent_edit);
		ascentEdit.setText(formatString("%.0f", asc));
		
		TextView commentText = (TextView) panel.findViewById(R.id.description_title);
		commentText.setText(descriptionLabel);
		
		final EditText commentEdit = (EditText) panel.findViewById(R.id.description_edit);
		commentEdit.setText(description1);

		TextView nameText = (TextView) panel.findViewById(R.id.name_title);
		nameText.setText("Name");
		
		final EditText nameEdit = (EditText) panel.findViewById(R.id.name_edit);
		nameEdit.setText(name1);
		
		// Import mode hides the label and description fields and their buttons, leaving name,
		// distance and ascent, and puts the cursor at the end of the name.
		if (title != null) {
			label1.setVisibility(View.GONE);
			commentText.setVisibility(View.GONE);
			
			labelEdit1.setVisibility(View.GONE);
			labelEdit2.setVisibility(View.GONE);
			labelEdit3.setVisibility(View.GONE);
			commentEdit.setVisibility(View.GONE);
			
			labelButton1.setVisibility(View.GONE);
			labelButton2.setVisibility(View.GONE);
			labelButton3.setVisibility(View.GONE);
			
			nameEdit.setSelection(name1.length());
			nameEdit.requestFocus();
		
		}
		
		// The listener receives every edit field, the preserved comments text and title, whose
		// null or non-null value tells it whether this is an edit or an import.
		TrackEditListener editListener = new TrackEditListener(this, distanceEdit, ascentEdit, labelEdit1, labelEdit2, labelEdit3, nameEdit, commentEdit, file, comments, title, trackDialog);
		
		String okLabel1 = okLabel;
		// The confirm button reads Import in import mode and OK when editing.
		if (title != null)
			okLabel1 = importLabel;
		
		trackDialog.setThirdButton(okLabel1, editListener);
		
		// Cancel and back-out both go through listeners that get title and file, so they can tell
		// an aborted import from a cancelled edit.
		trackDialog.setFirstButton(cancelLabel, new SharedDialogClickListener(this, title, file, trackDialog, 2));
		
		trackDialog.setCancelListener(new TrackCancelListener(this, title, file, trackDialog));
		
		if (title != null)
			trackDialog.showDialog(false);
		else
			trackDialog.showDialog(true);
			
	}
	
	
	
	final String trackListLabel(File file, boolean showDetails) {
		
		// The active recording is never read in detail, because its file is still being written.
		String label = file.getName();
		if (label.equals(currentTrack)) // track is still being recorded
			showDetails = false;
		
		// Course names drop ".trk" and are cut or padded to 16 characters so the columns that
		// follow line up.
		if (coursesMode) {
			label = label.replace(".trk", "");
			if (label.length() > 16) label = label.substring(0, 16);
			label = formatString("%-16s", label);
		}
		else if (label.length() > 16) { // replace separators in the 16-digit date/time
			char[] buf = label.toCharArray();
			buf[10] = ' ';
			buf[16] = ':';
			buf[13] = ':';
			label = new String(buf, 0, 16);
		}
		
		// Directories and missing files show only the label.
		if (!file.isFile())
			return label;
		
		if (!showDetails) {
			// File size in KB, with one decimal from 100 KB up and two below: 2048 bytes gives "
			// 2.00 kb", 204800 bytes gives "200.0 kb".
			float size = file.length() / 1024.0f;
			if (size >= 100)
				return(label + formatString(" %5.1f kb", size));
			else
				return(label + formatString(" %5.2f kb", size));
		}
		
		//-----------------------------------------------------------------------
		final TrackFileReader reader = new TrackFileLineListener(this, file, 2);
		
		// Labels are turned from '@' to '/' form here.
		String id = reader.getLabels();
		if (id != null)
    	   id = id.replaceAll("@", "/");
        
		String comment = reader.getComment();
		
		double distance = 0, ascent = 0;
		long startTime = 0, endTime = 0;
		int t2 = 0, breaks2 = 0, points2 = 0;
	    float maxspeed2 = 0, maxpower2 = 0, maxheart2 = 0, avgpower2 = 0, avgheart2 = 0;
	    int laps2 = 0;
	    float avgcadence2 = 0, maxcadence2 = 0;
	    float mintemp2 = 0, maxtemp2 = 0;
		
		// Each key=value pair is parsed on its own inside the try, so a bad number is logged and
		// only that value stays 0.
		if (comment != null) {
			String[] attribs = comment.split(";");
        	for (int i = 0; i < attribs.length; i++) {
        		String s1 = attribs[i].trim().replace(",", ".");
        		try {
	        		if (s1.startsWith("start=")) {
	        			startTime = Long.parseLong(s1.substring(6));
	        		}
	        		if (s1.startsWith("end=")) {
	        			endTime = Long.parseLong(s1.substring(4));
	        		}
	        		if (s1.startsWith("dist=")) {
	        			distance = Float.parseFloat(s1.substring(5)); // meter
	        		}
	        		if (s1.startsWith("ascent=")) {
	        			ascent = Float.parseFloat(s1.substring(7)); // meter
	        		}
	        		if (s1.startsWith("time=")) {
	        			t2 = Integer.parseInt(s1.substring(5)); // sec
	        		}
	        		if (s1.startsWith("breaks=")) {
	        			breaks2 = Integer.parseInt(s1.substring(7));
	        		}
	        		if (s1.startsWith("maxspeed=")) { // m/s
	        			maxspeed2 = Float.parseFloat(s1.substring(9));
	        		}
	        		if (s1.startsWith("avghrate=")) {
	        			avgheart2 = Float.parseFloat(s1.substring(9));
	        		}
	        		if (s1.startsWith("maxhrate=")) {
	        			maxheart2 = Float.parseFloat(s1.substring(9));
	        		}
	        		if (s1.startsWith("avgpower=")) {
	        			avgpower2 = Float.parseFloat(s1.substring(9)); // Watt
	        		}
	        		if (s1.startsWith("maxpower=")) {
	        			maxpower2 = Float.parseFloat(s1.substring(9));
	        		}
	        		if (s1.startsWith("avgcadence=")) {
	        			avgcadence2 = Float.parseFloat(s1.substring(11)); // rpm
	        		}
	        		if (s1.startsWith("maxcadence=")) {
	        			maxcadence2 = Float.parseFloat(s1.substring(11));
	        		}
	        		if (s1.startsWith("mintemp=")) {
	        			mintemp2 = Float.parseFloat(s1.substring(8)); //  deg Celsius
	        		}
	        		if (s1.startsWith("maxtemp=")) {
	        			maxtemp2 = Float.parseFloat(s1.substring(8));
	        		}
	        		if (s1.startsWith("points=")) {
	        			points2 = Integer.parseInt(s1.substring(7));
	        		}
	        		if (s1.startsWith("laps=")) {
	        			laps2 = Integer.parseInt(s1.substring(5));
	        		}
        		}
        		catch (NumberFormatException e) {
        			logMessage(e.toString());
        		}
        	}	
    	}

		// Splits the moving time in seconds into hours and minutes and rounds by the leftover
		// seconds. 5430 s gives h1=1, m1=1830, m2=30 and 30 s left, which rounds to "1:31 h".
		int h1 = t2 / 3600;
		int m1 = t2 - h1*3600;
		int m2 = m1 / 60;
		m1 = m1 - m2*60;
		if (m1 >= 30) 
			m2 += 1;   // round to nearest minute
		
		// average speed in m/s
		double km_h = t2 > 0 ? distance / t2 : 0;
			
		// Metric shows km, m and km/h (m/s times 3.6). Imperial multiplies by 0.621371192 for
		// miles and 3.280839895 for feet. For example 10000 m in 1800 s is 5.56 m/s, shown as 20.0
		// km/h or 12.4 mph.
		if (unitSystem == 0)
			return(label + formatString(" %5.1f km", distance / 1000)
					+ formatString(" %2d:%02d h", h1, m2)
					+ formatString("  %4.0f m", ascent) + formatString("  %4.1f km/h", km_h * 3.6f));
		else
			return(label + formatString(" %5.1f mi", distance * 0.621371192 / 1000) 
					+ formatString(" %2d:%02d h", h1, m2) 
					+ formatString("  %4.0f ft", ascent * 3.280839895) 
					+ formatString("  %4.1f mph", km_h * 3.6f * 0.621371192));

	}
	
	
	final String trackDisplayName(File file) {
		// Courses are shown by file name without ".trk". A track name must begin with the
		// 16-character digit pattern YYYY-MM-DD-hh-mm, shown as "YYYY-MM-DD hh:mm"; shorter or
		// other names give "".
		String displayName = file.getName();
		if (coursesMode) {
			displayName = displayName.replace(".trk", "");
		
		}
		else {
			if (displayName.length() < 16)
				return "";
			
			displayName = displayName.substring(0, 16);
			if (!displayName.matches("\\d\\d\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d"))
				displayName = "";
			else {
				char[] buf = displayName.toCharArray();
				buf[10] = ' ';
				buf[13] = ':';
				displayName = new String(buf, 0, 16);
			}
		}
		return displayName;
	}
	
	final int dpToPixels(float dp) {
		
		// Scales by densityDpi/160 and rounds, so 2 dp is 2 px at 160 dpi and 6 px at 480 dpi.
		float density = activity.getResources().getDisplayMetrics().densityDpi;
		return (int) (density / 160 * dp + 0.5);
	
	}
	//************************************************************************
	
	final void showMessage(String title, String text) {
		
		// The dialog is built here but shown through uiHandler (mode 1), so task code can call
		// this; nothing is posted once the activity is finishing.
		CustomDialogFragment dialog = new CustomDialogFragment(this, title);
		dialog.setMessage(text);
		dialog.setThirdButton(okLabel, null);
		if (!isFinishing())
			uiHandler.post(new DismissDialogRunnable(this, dialog, 1));
	
	}
	
	
	final void showTrackMenu(int trackIndex, final File file) {
		
		String name = trackDisplayName(file);
		// The active recording gets a notice instead of a menu.
		if (file.getName().equals(currentTrack)) {
			showMessage(name, activeRecordingLabel);
			return;
		}
		
		CustomDialogFragment dialog = new CustomDialogFragment(this, name);
		
		String[] menu = null;
		// Only the trash folder among directories gets a menu. Files get one by the current view:
		// the trash view uses the Details/Restore/Delete Permanently list, and the server, Strava,
		// course and track views each use their own.
		if (file.isDirectory()) {
			if (file.equals(trashFolder))
				menu = trashMenu;
		}
		else {
			if (currentFolder == trashFolder) menu = stravaMenu;
			else if (currentFolder == serverFolder) menu = serverMenu;
			else if (currentFolder == stravaFolder) menu = stravaDownloadMenu;
			else if (coursesMode) menu = courseMenu;
			else menu = trackMenu;
		}
		
		LabelArrayAdapter adapter = new LabelArrayAdapter(this, this, menu);
	
		// The listener gets the file, its display name, its list index and the dialog, so it can
		// act on whichever menu row is picked.
		dialog.addListView(adapter, new TrackActionListener(this, file, name, trackIndex, dialog));
		
		dialog.showDialog(false);
	}
	
	
	//*****************************************************************************
	
	public final void confirmEmptyOrDelete(File folder) {
		
		CustomDialogFragment dialog = new CustomDialogFragment(this);
		// On the trash folder the dialog confirms permanent deletion of everything; on any other
		// folder it confirms moving all tracks to the trash. FileActionListener mode 2 carries out
		// either choice.
		if (folder == trashFolder) {
			dialog.setTitle(emptyTrashLabel);
			dialog.setMessage(deleteAllPermanentlyLabel);
		}
		else {
			dialog.setTitle(folder.getName());
			dialog.setMessage(moveAllToTrashLabel);
		}
		
		dialog.setThirdButton(okLabel, new FileActionListener(this, folder, 2));
		dialog.setFirstButton(cancelLabel, new LoginResultListener(this, 8));
		dialog.showDialog(false);
	}
	
	//*****************************************************************************

	final void dismissProgress(ProgressDialog progressDialog) {
		// Posted rather than run directly, so tasks can call it from their own code.
		uiHandler.post(new DismissDialogRunnable(this, progressDialog, 0));
	}
	
	//*****************************************************************************

	public final void downloadTracks(ArrayList selectedIndexes, String format) {
		
		// Strava downloads need the full version and use style 0 with the download icon; other
		// formats use progressStyle and the recording icon. A failed check returns before the
		// dialog is shown.
		ProgressDialog progressDialog = new ProgressDialog(this);
		if (format.equals("Strava")) {
			if (!checkFullVersion("Download"))
				return;
			
			progressDialog.setProgressStyle(0);
			progressDialog.setIcon(downloadIcon);
		}
		else {
			progressDialog.setProgressStyle(progressStyle);
			progressDialog.setIcon(recordingIcon);
		}
		progressDialog.setCancelable(true);
		
		progressDialog.setTitle(format + " Download");
		progressDialog.setMessage("Track");
		// Starts at "0 / 0 kb" until the task reports sizes; the task receives the selected
		// indexes, the dialog and the format name.
		progressDialog.setProgressText("0 / 0 kb");
		progressDialog.show();
		
		TrackReceiveTask task = new TrackReceiveTask(this, selectedIndexes, progressDialog, format);
		task.start();
	}
	
	//****************************************************************************
	
	final void exportFit(File file, File outputFolder, ProgressDialog progressDialog, String comment) {
		
		String name = file.getName().replace(".trk", "");
		logMessage("export_fit: " + name);
		
		// The single file is wrapped in a list, and its points are counted first so the progress
		// maximum is known before writing begins.
		ArrayList files = new ArrayList();
		files.add(file);
		logMessage("export_fit: tracks = " + files.size());

		int total = 0;
		for (int i = 0; i < files.size(); i++) {
			total += new TrackFileReader((File) files.get(i)).getPointCount();
		}
			
		FitFileWriter writer = new FitFileWriter(outputFolder);
		
		// exportCount is reset, and the progress range is posted with the point total, before any
		// points are read.
		exportCount = 0;
		if (progressDialog != null) {
			uiHandler.post(new UploadProgressRunnable(this, progressDialog, total, 1));
		}
		
		for (int i = 0; i < files.size(); i++) {
			
			File file1 = (File) files.get(i);
			name = file1.getName();
			name = name.replace(".trk", "");
			// Each track is opened with beginTrack under its name without ".trk" before its points
			// are read, and the writer is closed once after the last track.
			writer.beginTrack(name);
		
			TrackExportListener listener = new TrackExportListener(this, file1, writer, progressDialog);
			listener.read();
		}
	
		writer.close();
		
		// The final update carries the total and the caller's comment text.
		if (progressDialog != null)	{
			uiHandler.post(new DialogUpdateRunnable(progressDialog, total, comment, 1));
		}
	}
	
	//******************************************************************************
	
	final void exportGpx(File file, File outputFolder, ProgressDialog progressDialog, String comment) {
		
		String name = file.getName();
		logMessage("export_gpx: " + name);
		name = name.replace(".trk", "");
			
		// The reader is used only to count points for the progress range; the export listener
		// reads the file again to write the points.
		final TrackFileLineListener lineReader = new TrackFileLineListener(this, file, 1);
		int total = lineReader.getPointCount();
		
		if (progressDialog != null) {
			uiHandler.post(new UploadProgressRunnable(this, progressDialog, total, 0));
			
		}
		final GpxWriter gpxWriter = new GpxWriter(outputFolder);
		gpxWriter.setTrackName(name);
		// The header is written before the points, which the export listener then appends.
		gpxWriter.writeHeader();

		final GpxExportListener gpxExportListener = new GpxExportListener(this, file, progressDialog, gpxWriter, total);
		gpxExportListener.read();
		
		if (progressDialog != null) {
			uiHandler.post(new DialogUpdateRunnable(progressDialog, total, comment, 0));
		}
	}
	
	// Import FIT file..............................................................
	
	public final void importFitFile(File file) {

		// The track name is the file name without ".fit". The import runs while a dialog with a
		// bar, padded 10, 5, 10 and 20 dp, shows its progress.
		String name = file.getName();
		String track = name.replace(".fit", "");

		int pixels = dpToPixels(1);
		CustomDialogFragment dialog = new CustomDialogFragment(this, "FIT Import");
		dialog.setMessage(name);
		
		ProgressBar pb = dialog.createProgressBar();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10*pixels, 5*pixels, 10*pixels, 20*pixels);
		layout.addView(pb);

		dialog.addContentView(layout);
		dialog.showDialog(false);

		// Mode 0 marks a FIT import here and mode 1 a GPX import in importGpxFile.
		TrackImportTask importTask = new TrackImportTask(this, file, pb, dialog, track, 0);
		importTask.start();
	}
	
	
	public final void importGpxFile(File file) {

		String name = file.getName();
		// Same flow as importFitFile, with ".gpx" stripped from the track name.
		String track = name.replace(".gpx", "");

		int pixels = dpToPixels(1);
		CustomDialogFragment dialog = new CustomDialogFragment(this, "GPX Import");
		dialog.setMessage(name);
		
		ProgressBar pb = dialog.createProgressBar();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10*pixels, 5*pixels, 10*pixels, 20*pixels);
		layout.addView(pb);
		
		dialog.addContentView(layout);
		dialog.showDialog(false);

		TrackImportTask importTask = new TrackImportTask(this, file, pb, dialog, track, 1);
		importTask.start();

	}
	
	
	final void logMessage(String text) {

		// Every message goes to logcat under the "sTracks" tag. The file copy happens only when
		// the writer opened in onCreate, an empty text writes a blank line, each write is flushed
		// at once, and write errors are dropped.
		Log.v("sTracks", text);
		if (logWriter == null)
			return;
		
		try {
			if (text.length() > 0)
				logWriter.write(text);
			logWriter.newLine();
			logWriter.flush();
		} catch (IOException e) {
		}
		
	}
	
	
/////////////////////////////	
	
// CONTEXT MENU LISTENER

public final void showFileDialog(File file, File folder, String action) {

	// One-file confirmation showing the track's display name. OK hands folder and file to the
	// listener in mode 1, and Cancel goes through LoginResultListener mode 7.
	CustomDialogFragment dialog = new CustomDialogFragment(this, action);
	dialog.setMessage(trackDisplayName(file));

	dialog.setThirdButton(okLabel, new TrackListDialogClickListener(this, folder, file, 1));
	dialog.setFirstButton(cancelLabel, new LoginResultListener(this, 7));
		
	dialog.showDialog(false);
	
}

	
	//----------------------------------------------------------------------------
	
	
	public final void showMultiTrackDialog(ArrayList selectedFiles, File targetFolder, String action) {		
		
		// A single file goes to showFileDialog. For more, the names are listed one per line and
		// the title gets a count such as "  (3 Tracks)".
		int l = selectedFiles.size();
		if (l == 1) {
			showFileDialog((File) selectedFiles.get(0), targetFolder, action);
			return;
		}
		
		String msg = "";
		String[] names = new String[l];
		for (int i = 0; i < l; i++) {
			names[i] = trackDisplayName((File) selectedFiles.get(i));
			if (i > 0) msg += "\n";
			msg += names[i];
		}
		
		if (l > 1)
			action += formatString("  (%d Tracks)", l);
		
		CustomDialogFragment dialog = new CustomDialogFragment(this, action);
		dialog.setMessage(msg);

		// DeleteTracksListener receives the count, the files and the target folder to apply the
		// action to all of them.
		dialog.setThirdButton(okLabel, new DeleteTracksListener(this, l, selectedFiles, targetFolder));
		dialog.setFirstButton(cancelLabel, null);
		
		dialog.showDialog(false);
		
	}
	
	
	final void openWithApp(File file, String type, String targetPackage) {
		
		// The content URI comes from the FileProvider whose authority is the package name, so the
		// manifest must declare the provider with that authority. The read grant lets the
		// receiving app open it.
		Uri uri = FileProvider.getUriForFile(this, packageName, file);
		
		showToast(type);
		
		Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		// A null targetPackage lets the system pick any app that handles the type. Failure to
		// start one, such as no matching app, shows a toast instead of crashing.
		if (targetPackage != null)
			viewIntent.setPackage(targetPackage);
		
		viewIntent.setDataAndType(uri, type);
		viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(viewIntent);
		} catch (Exception e) {
			showToast("Cannot open this type of file.");
		}
	
	}
	
	
	final void viewTextFile(File file) {
		
		// FileViewerActivity gets the file path, with update_interval 0.
		Bundle parameters = new Bundle();
		parameters.putString("file_name", file.getPath());
		parameters.putInt("update_interval", 0);
			
		Intent textIntent = new Intent(this, FileViewerActivity.class);
		textIntent.putExtras(parameters);
		startActivity(textIntent);
	}
	

	final void updateTrackCount() {
		
		int count = 0;

		// The trash view counts trackFiles too, and the Strava view uses stravaCount and copies
		// the raw totals into the displayed ones.
		if (currentFolder == trackFolder)
			count = trackFiles.size();
		else if (currentFolder == trashFolder)
			count = trackFiles.size();
		else if (currentFolder == serverFolder)
			count = serverFiles.size();
		else if (currentFolder == stravaFolder) {
			count = stravaCount;
			stravaDistance = stravaDistanceRaw;
			stravaAscent = stravaAscentRaw;
		}
		
		String title = "";

		// Courses read "1  Course" or "N  Courses". Tracks drop the plural only for a count of 1
		// with no totals; with totals the title is "N Tracks" plus km and ascent, for example "3
		// Tracks    1234 km".
		if (coursesMode) {
			if (count == 1)
				title += formatString("%d  ", count) + courseLabel;
			else
				title += formatString("%d  ", count) + coursesLabel;
		}
		else {
			if (stravaDistance == 0 && stravaAscent == 0) {
				title += formatString("%d Track", count);
				if (count != 1) title += "s";
			}
			else {
				title += formatString("%d Tracks", count);
			}
			if (stravaDistance > 0) title += formatString("  %6.0f km", stravaDistance);
			if (stravaAscent > 0) title += formatString("  %7.0f \u2191m", stravaAscent);	
		}
		
		// Checks that each trackFiles entry has a matching trackStatus slot; a mismatch is logged
		// and then stops with the ArithmeticException below.
		if (currentFolder == trackFolder || currentFolder == serverFolder || currentFolder == stravaFolder) {
			if (trackFiles.size() != trackStatus.length) {
				logMessage("file_list: size  = " + trackFiles.size());
				logMessage("track_status: sz = " + trackStatus.length);
			}
			for (int i = 0; i < trackFiles.size(); i++) {
				boolean inRange = i < trackStatus.length;
				if (!inRange)
					logMessage("Assertion failed: i < track_status.length");
				// a failed assertion stops here with an ArithmeticException
				int check = 1 / (inRange ? 1 : 0);
				int status = trackStatus[i];
			}
		}
		
		setTitleText(title);

	}
	
	// refresh list
	
	final void refreshList(int mode, boolean scrollToTop) {
		// Posted so the list rebuild runs on the main thread; mode and scrollToTop are handed to
		// the refresher.
		uiHandler.post(new TrackListRefresher(this, mode, scrollToTop));
	}
	

	public final void confirmRestore(final File folder) {

		// FileActionListener mode 1 restores everything from the folder when OK is pressed.
		CustomDialogFragment dialog = new CustomDialogFragment(this);
		dialog.setTitle(folder.getName());
		dialog.setMessage(restoreAllLabel);
		
		dialog.setThirdButton(okLabel, new FileActionListener(this, folder, 1));
		dialog.setFirstButton(cancelLabel, null);
		
		dialog.showDialog(false);
		
	}
	
	// show label picker
	
	final void showLabelPicker(String caption, EditText labelEdit, int labelIndex) {

		String cols = "";
		// Index 1 to 3 picks one stored label list. Any other index leaves cols empty, and
		// "".split("@") gives one empty item.
		switch (labelIndex) {
		case 1:	cols = trackLabels1; break;	
		case 2:	cols = trackLabels2; break;
		case 3:	cols = trackLabels3; break;
		}
		String[] labels = cols.split("@");
		
		CustomDialogFragment dialog = new CustomDialogFragment(this, caption);
		dialog.setTitle(caption);

		// A pick writes into labelEdit through the shared listener, and the show listener gets the
		// list, labels and index to prepare the list when the dialog opens.
		ListView listView = dialog.setItems(labels, new SharedDialogClickListener(this, labelEdit, labels, dialog, 1));
		dialog.setShowListener(new LabelDialogShowListener(this, listView, labels, labelIndex, dialog));
		dialog.showDialog(false);

		
	}
	
	
	public final void confirmDeleteTrack(final File file, String deleteTarget) {
		
		String title = deleteTrackLabel;
		// Strava activities cannot be deleted from here, so a hint is shown in the current
		// language and nothing is deleted.
		if (deleteTarget.equals("Strava")) {
			String hint;
			if (language.equals("Deutsch"))
				hint = "Activities können nur auf der Strava Webseite gelöscht werden.";
			else
				hint = "Activities can only be delete on Strava web page.";
			showMessage(title, hint);
			return;
		}
		
		String name = trackDisplayName(file);
		CustomDialogFragment dialog = new CustomDialogFragment(this, title);
		dialog.setMessage(name);
		// OK hands the delete target and name to the listener in mode 0; Cancel goes through
		// LoginResultListener mode 2.
		dialog.setThirdButton(okLabel, new TrackListDialogClickListener(this, deleteTarget, name, 0));
		dialog.setFirstButton(cancelLabel, new LoginResultListener(this, 2));
		dialog.showDialog(false);
		
	}
	

	final void setTrackFolder(File folder, boolean setupList) {
		
		// The server and Strava folders need a login first. A failed check may open the login
		// dialog and returns before the tab update and list refresh.
		currentFolder = folder;

		if (currentFolder == serverFolder) {
			if (!checkStracksLogin(true))
				return;
		}
		if (currentFolder == stravaFolder) {
			if (!checkStravaLogin(true))
				return;
		}

		// Tab appearance changes go through uiHandler in mode 4; the list is refreshed in mode 0
		// only when setupList is set.
		uiHandler.post(new UiUpdateRunnable(this, folder, 4));
		
		if (setupList)
			refreshList(0, false);
		
	}

	final void setTitleText(String text) {
		// The title is built as a span so updateTrackCount's ascent arrow can be drawn 1.4 times
		// larger, then posted to the title view in mode 0.
		SpannableString title = new SpannableString(text);
		int p = text.indexOf("\u2191");
		if (p != -1)	// enlarge the ascent arrow
			title.setSpan(new RelativeSizeSpan(1.4f), p, p + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		uiHandler.post(new UiUpdateRunnable(this, title, 0));
	}

	final void setProgressVisible(boolean visible) {
		// Posted so the spinner can be toggled from task code.
		uiHandler.post(new ListRefreshRunnable(this, visible));
	}
	

	// *****************************************************************************
	// *****************************************************************************
	
	//------------------------------------------------------------
	// on_configuration_changed
	//------------------------------------------------------------
	
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	//------------------------------------------------------------
	// onBackPressed
	//------------------------------------------------------------
	
	@Override
	public final void onBackPressed() {
		
		// An empty result Intent with RESULT_OK tells the caller the list closed normally rather
		// than being cancelled.
		Intent returnData = new Intent();
		setResult(RESULT_OK, returnData);
		finish();
		
		super.onBackPressed();
}

	//-----------------------------------------------------------------
	// on_create  TrackListActivity
	//-----------------------------------------------------------------

	@Override
	protected final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Cleared at the start and set again in onDestroy, so task code can check whether the
		// activity is gone.
		destroyed = false;
		
		setContentView(R.layout.activity_track_list);
	
		packageName = this.getPackageName();
		
		trackListView = (ListView) findViewById(R.id.list);    
		uploadPanel = findViewById(R.id.cover_black);
		uploadPanel.setVisibility(View.GONE);
		
        //--------------------------------------------------
        // create objects 

		fontScale = VersionHelper.getFontScale(this) * 0.001f;
		
		activity = this;
		// Created here on the main thread, so runnables posted to it touch views safely from task
		// code.
		uiHandler = new Handler();

		float baseFontScale = this.getResources().getConfiguration().fontScale;

		// Screen size in pixels; the shorter side sets the header font size further down.
		display = ((WindowManager)getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
		
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
		
		// Same rounding as dpToPixels for 1 dp.
		strokeWidth = (int) (activity.getResources().getDisplayMetrics().densityDpi / 160.0f + 0.5f);
		
		try {
			// getPackageInfo throws when the package is missing, which is the only way
			// garminInstalled becomes false.
			getPackageManager().getPackageInfo(garminPackage, 0);
			garminInstalled = true;
		} catch (Exception e) {
			garminInstalled = false;
		}

		//---------------------------------------
		// get request parameters

		Intent intent = getIntent();
		// Each extra overrides the field's default only when present.
		if (intent.hasExtra("extra_server_host"))
			serverHost = intent.getStringExtra("extra_server_host");
		
		if (intent.hasExtra("extra_server_port"))
			serverPort = intent.getIntExtra("extra_server_port", 0);

		// sTracks account and preferences

		preferences = getSharedPreferences("sTracksPrefsFile", 0);
		trackLabels1 = preferences.getString("track_labels1", "");
		trackLabels2 = preferences.getString("track_labels2", "");
		trackLabels3 = preferences.getString("track_labels3", "");

		// Stored credentials; an empty user hides the sTracks tab below.
		userName = preferences.getString("user", "");
		stracksPassword = preferences.getString("password", "");

		stravaUser = preferences.getString("strava_user", "");
		stravaAccessToken = preferences.getString("strava_access_token", "");
		stravaRefreshToken = preferences.getString("strava_refresh_token", "");
		stravaExpiresAt = preferences.getLong("strava_expires_at", 0);
		
		// The stored tokens and expiry go to the client before coursesMode may clear the fields.
		stravaClient.setAccessToken(stravaAccessToken);
		stravaClient.setRefreshToken(stravaRefreshToken);
		stravaClient.setExpiresAt(stravaExpiresAt);
		
		if (intent.hasExtra("extra_language"))
			language = intent.getStringExtra("extra_language");
		
		if (intent.hasExtra("extra_unit_system"))
			unitSystem = intent.getIntExtra("extra_unit_system", 0);
		
		if (intent.hasExtra("extra_dialog_style"))
			dialogStyle = intent.getIntExtra("extra_dialog_style", 0);
		
		if (intent.hasExtra("extra_show_help"))
			showHelp = intent.getBooleanExtra("extra_show_help", true);
		
		// extra_track_folder must be present, because trackFolder.getName() and getParentFile()
		// are used further down without a null check.
		if (intent.hasExtra("extra_track_folder"))
			trackFolder = new File(intent.getStringExtra("extra_track_folder"));
		if (intent.hasExtra("extra_selected_track")) {
			String path = intent.getStringExtra("extra_selected_track");
			selectedTrackFile = new File(trackFolder, path);
		}
		
		if (intent.hasExtra("extra_current_track"))
			currentTrack = intent.getStringExtra("extra_current_track");
		else
			currentTrack = "";
		
		uploadFile = null;
		// uploadFile is set only for an existing regular file, and only then does the upload at
		// the end of onCreate start.
		if (intent.hasExtra("extra_file_path")) { 
			uploadPath = intent.getStringExtra("extra_file_path");
			File file = new File(uploadPath);
			if (file.isFile())
				uploadFile = file;
		}

		if (intent.hasExtra("extra_import_path")) {
			importPath = intent.getStringExtra("extra_import_path");
			File file = new File(importPath);
			if (file.isFile())
				importFile = file;
		}		
		
		if (intent.hasExtra("sd_external_path")) {
			File sdCardFolder = new File(intent.getStringExtra("sd_external_path"));
		}
		
		// The presence of this extra also shows the upload panel that is otherwise hidden.
		if (intent.hasExtra("extra_upload_mask")) {
			uploadMask = intent.getIntExtra("extra_upload_mask", 0);
			uploadPanel.setVisibility(View.VISIBLE);
		}

		// In courses mode the Strava fields are cleared, so the Strava tab is hidden below and
		// Strava login checks fail.
		if (trackFolder.getName().equals("Courses")) {
    		coursesMode = true;
    		stravaAccessToken = "";
    		stravaRefreshToken = "";
    		stravaExpiresAt = 0;
    		stravaUser = "";
    	}

		activityResultHandler = new TimedViewHolder();
		
		// The three comparators sort by mode 0, 1 and 2, matching their names.
		nameComparator = new FileComparator(0);
		dateComparator = new FileComparator(1);
		distanceComparator = new FileComparator(2);
		
		//-------------------------------------
		// create views
		
		titleView = (TextView) findViewById(R.id.title);
		helpButton = (TextView) findViewById(R.id.title_help);
		helpButton.setVisibility(View.GONE);

		// set buttons
		
		int colors[] = { 0xff555555, 0xff000000, 0xff666666 };
		// Separate drawables are made for the title and the help button because a drawable's state
		// is shared by every view that uses it.
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		drawable.setStroke(strokeWidth, 0xff000000);
		
		titleView.setBackground(drawable);
		
		GradientDrawable drawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		drawable2.setStroke(strokeWidth, 0xff000000);

		helpButton.setBackground(drawable2);
		helpButton.setTextColor(0xffc0c0c0);
		
		int colors3[] = { 0xffffffff, 0xffffffff, 0xffffffff };
		// Plain white drawable with the same border, handed to the touch listener together with
		// drawable2.
		GradientDrawable drawable3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors3);
		drawable3.setStroke(strokeWidth, 0xff000000);

		// Display header text

		float displayWidth = screenWidth;
		float displayHeight = screenHeight;
		float pixelSize = displayWidth;
		// The header font is 1/19 of the shorter screen side in pixels, so 1080 px gives about
		// 56.8 px in either orientation.
		if (displayWidth > displayHeight)
			pixelSize = displayHeight; 
		
		float headerFontSize = pixelSize / 19;
		
		headerView = (TextView) findViewById(R.id.header_line);
		headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerFontSize);
		
		// The spaces line the column titles up with the fixed-width fields that trackListLabel
		// builds.
		String headerText = "          Date                 Start          Distance            Time              Ascent          Speed";
		if (language.equals("Deutsch"))
			headerText = "          Datum              Start           Distanz             Zeit               Aufstieg          Speed";
		headerView.setText(headerText);
		
        progressBar = (ProgressBar) findViewById(R.id.progress_spinner);
		progressBar.setVisibility(View.INVISIBLE);
		
		localTab = (TextView) findViewById(R.id.header_button1);
		stracksTab = (TextView) findViewById(R.id.header_button2);
		stravaTab = (TextView) findViewById(R.id.header_button3);
		trashTab = (TextView) findViewById(R.id.header_button4);
		
		syncButton = (TextView) findViewById(R.id.footer_button1);
		filterButton = (TextView) findViewById(R.id.footer_button2);
		exitButton = (TextView) findViewById(R.id.footer_button3);
		
		recordingIcon = getDrawable(R.drawable.ic_recording);
		downloadIcon = getDrawable(R.drawable.ic_download);
		
		localTab.setText("Local");
		localTab.setBackgroundColor(0xff000000);
		localTab.setTextColor(localTabTextColor);
	
		stracksTab.setText("sTracks");
		stracksTab.setBackgroundColor(tabBackgroundColor);
		// The sTracks and Strava tabs are hidden when no credentials or token are stored.
		if (userName.equals("")) {
			stracksTab.setTextColor(disabledTabTextColor);
			stracksTab.setVisibility(View.GONE);
		}
		else {
			stracksTab.setTextColor(stracksTabTextColor);
			stracksTab.setVisibility(View.VISIBLE);
		}

		stravaTab.setText("Strava");
		stravaTab.setBackgroundColor(tabBackgroundColor);
		if (stravaAccessToken.equals("")) {
			stravaTab.setTextColor(disabledTabTextColor);
			stravaTab.setVisibility(View.GONE);
		}
		else {
			stravaTab.setTextColor(stravaTabTextColor);
			stravaTab.setVisibility(View.VISIBLE);
		}

		trashTab.setText("Trash");
		trashTab.setBackgroundColor(tabBackgroundColor);
		trashTab.setTextColor(trashTabTextColor);
		
		// One listener serves every tab, the footer buttons and the help button, telling them
		// apart by the view it receives.
		TrackListTouchListener listener = new TrackListTouchListener(this, drawable3, drawable2, this);
		
		localTab.setOnTouchListener(listener);
		stracksTab.setOnTouchListener(listener);
		stravaTab.setOnTouchListener(listener);
		trashTab.setOnTouchListener(listener);
		
		syncButton.setOnTouchListener(listener);
		filterButton.setOnTouchListener(listener);
		exitButton.setOnTouchListener(listener);

		helpButton.setOnTouchListener(listener);
		
		// Display file list
		
		trackFiles = new ArrayList();
		// Created before the adapter so that trackFiles is the list the adapter shows.
		trashFiles = new ArrayList();
		serverFiles = new ArrayList();
		stravaFiles = new ArrayList();
		stravaFileObjects = new ArrayList();
		stravaActivityLines = new ArrayList();
		
		trackAdapter = new TrackListAdapter(this, this, trackFiles);
		trackListView.setAdapter(trackAdapter);
		
		if (!showHelp) helpButton.setVisibility(View.GONE);

		// Static default, so every CustomDialogFragment made after this uses the dialog style from
		// the Intent.
		CustomDialogFragment.defaultStyle = dialogStyle;
		CustomDialogFragment.setDefaultLogo();
        
		// setup folders
		
		baseFolder = trackFolder.getParentFile();
		// The courses, export, log and tmp folders sit beside trackFolder in its parent folder.
		coursesFolder = new File(baseFolder, "Courses");
		new File(baseFolder, "gpx");
		exportFolder = new File(baseFolder, "export");
		logFolder = new File(baseFolder, "log");
    	tmpFolder = new File(baseFolder, "tmp");
    			
    	stravaClient.setTmpDir(tmpFolder);
		
		// The log file is overwritten on each start. If it cannot be opened, logWriter stays null
		// and logMessage writes only to logcat.
		File logFile = new File(logFolder, "tracklist_log.txt");

		try {
			logWriter = new BufferedWriter(new FileWriter(logFile, false));
		} catch (Exception e) {
		}
    	
		logMessage("TrackListActivity");
		logMessage("");
		logMessage("stracks_user = " + userName);
		logMessage("strava_user  = " + stravaUser);
		// Only whether a token exists is logged, never its value.
		logMessage("strava_access_token = " + (stravaAccessToken.equals("") ? "" : "<hidden>"));
		logMessage("strava_refresh_token = " + (stravaRefreshToken.equals("") ? "" : "<hidden>"));
		logMessage("");
		logMessage("track_dir = " + trackFolder);
		logMessage("current_track = " + currentTrack);
		logMessage("");
		logMessage("upload_path = " + uploadPath);
		if (uploadFile != null)
			logMessage("upload_file = " + uploadFile.getPath());
		else
			logMessage("upload_file = null");
		logMessage("upload_mask = " + uploadMask);
		logMessage("upload_name = " + uploadName);
		logMessage("upload_description = " + uploadDescription);
		logMessage("");
		logMessage("import_path = " + importPath);
		if (importFile != null)
			logMessage("import_file = " + importFile.getPath());
		else
			logMessage("import_file = null");
		
		//------------------------------------------------
		// language button labels
		
		if (language.equals("Deutsch")) {
			// Swaps in the German menus and labels before any dialog is built, since the label
			// fields are read each time a dialog is made.
			trackMenu = trackMenu_de;
			courseMenu = courseMenu_de;
			trashMenu = trashMenu_de;
			stravaMenu = stravaMenu_de;
			serverMenu = serverMenu_de;
			stravaDownloadMenu = stravaDownloadMenu_de;
			
			cancelLabel = "Abbrechen";
			restoreLabel = "Wiederherstellen";
			reverseLabel = "umdrehen";
			deleteLabel = "Löschen";
			deleteTrackLabel = "Track löschen";
			deleteCourseLabel = "Route löschen";
			continueLabel = "Weiter";
			editLabel = "Bearbeiten";
			downloadLabel = "Herunterladen";
			uploadLabel = "Hochladen";
			uploadedLabel = "hochgeladen";
			ifLabel = ", wenn";
			smallerThanLabel = " kleiner als";
			shorterThanLabel = " kürzer als";
			olderThanLabel = " älter als";
			removeAllLabel = " alle entfernen";
			filterTracksLabel = "Tracks filtern";
			moveToTrashLabel = "In den Papierkorb werfen";
			moveAllToTrashLabel = "Alle Tracks in den Papierkorb verschieben";
			deletePermanentlyLabel = "Permanent löschen";
			deleteAllPermanentlyLabel = "Alle Tracks permanent löschen";
			emptyTrashLabel = "Papierkorb leeren";
			restoreAllLabel = "Alle Tracks wiederherstellen.";
			nothingToDoLabel = "Nichts zu tun.";
			courseLabel = "Route";
			coursesLabel = "Routen";
			exportLabel = "Exportieren";
			ascentLabel = "Aufstieg";
			descriptionLabel = "Beschreibung";
			distanceLabel = "Distanz";
			loadTrackLabel = "Track laden";
			loadCourseLabel = "Route laden";
			loginRequiredLabel = "Anmeldung erforderlich";
			loginNowLabel = "Anmelden";

			loadingDataLabel = "Lade Daten ... ";
			activeRecordingLabel = "Laufende Aufzeichnung";

			importLabel = "Importieren";
			importCourseLabel = "Route importieren";
			importTrackLabel = "Track importieren";
			
			shareLabel = "Teilen";
			storeLabel = "Speichern";
			openLabel = "Öffnen";
			fullVersionMessage = "nur in sTracks Voll-Version verfügbar.";

		}
				
		if (coursesMode) {
			// Courses have names instead of dates and no start time, so "Date"/"Datum" become
			// "Name" and "Start" is blanked at the same width, keeping the columns aligned.
			String routeHeaderText = headerText.replace("Datum", "Name ").replace("Date ", "Name ").replace("Start", "     ");
			headerView.setText(routeHeaderText);
		}
		
		if (sTracksRoot.proFeatures) {	// add play-back to the track menu
			// Runs after the language swap, so both languages get the English "Playback" entry at
			// the end.
			int n = trackMenu.length;
			String[] newTrackMenu = new String[n+1];
			for (int i = 0; i < n; i++)
				newTrackMenu[i] = trackMenu[i];
			newTrackMenu[n] = "Playback";
			trackMenu = newTrackMenu;
		}
	    
	    //------------------------------------------
	    // Setup track list
		
	    trashFolder = new File(trackFolder, "Trash");
	    // Trash, Strava and Server sit inside trackFolder and must exist as fields before
	    // setTrackFolder, because folders are matched by identity.
	    stravaFolder = new File(trackFolder, "Strava");
	    serverFolder = new File(trackFolder, "Server");
	    
	    // The server client is set up before setTrackFolder; the local folder needs no login, so
	    // that call cannot stop at a login dialog.
	    stracksClient = new TrackListLoginHandler(this, this, fontScale);
	    stracksClient.setHost(serverHost);
		stracksClient.setPort(serverPort);
		stracksClient.setUser(userName);
		stracksClient.setPassword(stracksPassword);
		stracksClient.setTimeout(timeoutMillis);
	    
	    setTrackFolder(trackFolder, false);

	    // uploadMask chooses what to do with uploadFile. Without an upload the list is filled in
	    // refresh mode 3; with one, this refresh call is skipped.
	    if (uploadFile != null) 	{
	    	if (uploadMask == 1) {
	    		ArrayList files = new ArrayList();
	    		files.add(uploadFile);
	    		uploadTracks(files, false, true);
	    	}
	    	if (uploadMask == 2) 
	    		uploadFitFile(uploadFile);
	    	if (uploadMask == 3) {
	    		File file = uploadFile;
	    		ArrayList files = new ArrayList();
	    		files.add(file);
	    		uploadTracks(files, true, false);
	    	}
	    }
	    else
	    	refreshList(3, false);
	    
	    // Setup timer to update duration and distance of active track
	    
	    if (!currentTrack.equals("")) {
	    	// Runs after 5 seconds and then every second while a recording is active, so the
	    	// active row's time and distance keep changing.
	    	final ActiveTrackUpdateTask updateTimer = new ActiveTrackUpdateTask(this);
	        new Timer().schedule(updateTimer, 5000, 1000);
		}

	    //---------------------------------------
	    // Setup click listeners
	    
	    trackListView.setOnItemClickListener(new ListItemClickListener(this, 0));
	    // Short and long taps on list rows go to separate listeners, both in mode 0.
	    trackListView.setOnItemLongClickListener(new ListItemLongClickListener(0, this));
	    
	    // The import type is chosen by extension; other extensions are ignored.
	    if (importFile != null) {
	    	if (importFile.getName().endsWith(".fit"))
	    		importFitFile(importFile);
	    	if (importFile.getName().endsWith(".gpx"))
	    		importGpxFile(importFile);
	    }
	    	
	}
	
	
	//------------------------------------------------------------
	// on_destroy
	//------------------------------------------------------------

	@Override
	public final void onDestroy() {
		// Logged before the writer is closed below, so the message still reaches the file.
		logMessage("onDestroy");
		
		// Drops every pending posted Runnable so none touches views after destruction.
		if (uiHandler != null)
			uiHandler.removeCallbacksAndMessages(null);
		
		try {
			if (logWriter != null)
				logWriter.close();
		} catch(Exception e) {
			
		}
		
		destroyed = true;
		super.onDestroy();
	
	}

	//------------------------------------------------------------
	// onResume
	//------------------------------------------------------------

	@Override
	protected final void onResume() {
		logMessage("onResume");
		super.onResume();
	}

	//------------------------------------------------------------
	// on_activity_result
	//------------------------------------------------------------
	
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, and request 9100 needs no handling.
		if (resultCode != Activity.RESULT_OK)
			return;
		
		if (requestCode == 9100) {
			return;
		}
		
		// Copies exportFile in 1 KB chunks to the URI the user picked; read and write errors are
		// dropped.
		if (requestCode == 2) {		// output exported file
			if (data != null) {
				Uri uri = data.getData();
				try {
					OutputStream fileOutputStream = this.getContentResolver().openOutputStream(uri);
					File file = exportFile;
					byte[] b = new byte[1024];
					try {
						FileInputStream is = new FileInputStream(file);
						while (true) {
							int n = is.read(b);
							if (n == -1) {
								is.close();
								break;
							}
							fileOutputStream.write(b, 0, n);
						}
					} catch (IOException e) {
					}
					fileOutputStream.close();
				} catch (Exception e) { }
			}
			return;
		}

	    // Beyond this point only the file picker's result, request code 1, is handled.
	    if (requestCode != 1)
	    	return;

    	// A chosen directory is saved as import_tracks_directory, where later imports can start.
    	if (data.hasExtra("dir_path")) {
    		String dir = data.getStringExtra("dir_path");
    		SharedPreferences.Editor editor = getSharedPreferences("sTracksPrefsFile", 0).edit();
    		editor.putString("import_tracks_directory", dir);
    		editor.commit();
    	}
        // The picked file is handled by extension: FIT and GPX are imported here, GPS and OSM
        // paths are returned to the caller with a marker extra and the activity finishes, and text
        // files open in the viewer.
        if (data.hasExtra("file_path")) {
        	String path = data.getStringExtra("file_path");
        	File file = new File(path);
        	
        	if (path.endsWith(".fit")) {
        		importFitFile(file);
        		return;
        	}
        	if (path.endsWith(".gpx")) {
        		importGpxFile(file);
        		return;
        	}
        	if (path.endsWith(".gps")) {
	        	Intent returnIntent = new Intent();
	    		returnIntent.putExtra("extra_file_path", path);
	    		
	    		returnIntent.putExtra("extra_gps_file", 1);
	    		setResult(RESULT_OK, returnIntent);     
	    		finish();
	    		return;
        	}
        	if (path.endsWith(".osm")) {
	        	Intent returnIntent = new Intent();
	    		returnIntent.putExtra("extra_file_path", path);
	    		
	    		returnIntent.putExtra("extra_osm_file", 1);
	    		setResult(RESULT_OK, returnIntent);     
	    		finish();
	    		return;
        	}
        	if (path.endsWith(".txt"))
        		viewTextFile(file);
        }

	}

	
}
