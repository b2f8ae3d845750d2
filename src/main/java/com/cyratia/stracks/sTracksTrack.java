/*
 * Runs the track lifecycle. beginTrack zeroes every statistic and opens a new data writer.
 * startRecording and stopRecording switch recording on and off, and startRecording first begins a
 * track when none is active. markLap saves a lap and sets new lap start values. finishTrack stops
 * recording, closes the writer, adds a summary line and may upload logs. loadTrack reads a track
 * file as a course and sets the course totals. exportFiles replays a GPS log through a loader task
 * with a progress dialog. The fields are shared with the timer tick and helper classes. The
 * replaying flag skips most service commands and the live-only steps.
 */
package com.cyratia.stracks;

import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import report.ReportSender;
import app.cache.store.DataStoreWriter;
import app.cache.store.GpsLogReader;
import app.cache.store.TrackFileReader;
import app.chart.model.CustomDialogFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import android.location.Location;

public abstract class sTracksTrack extends sTracksBasic
{
	// State that this class and the helpers reaching it through this type read and write.
	int heartRateMin;
	int heartRateMax;
	double courseDistance;
	long courseDuration;
	long courseStartTime;
	double courseRemainingDistance;
	double courseLength;
	double courseTotalAscent;
	long remainingDuration;
	int lapIndex;
	boolean replaying;
	long lapStartTime;
	long movingTime;
	double lapStartDistance;
	double trackDistance;
	double lapStartAltitude;
	double lapStartCadenceSum;
	double cadenceSum;
	double lapStartPowerSum;
	double powerSum;
	double lapStartTemperatureSum;
	double temperatureSum;
	File currentCourseFile;
	long trackBeginTime;
	String trackFullName;
	String trackName = "";
	Location lastFix;
	double maxSlope;
	double minSlope;
	int minCadence;
	int maxCadence;
	int maxPower;
	long currentTime;
	long lastPointTime;
	long breakTime;
	long currentBreak;
	int pointCount;
	double maxSpeed;
	double avgSpeed;
	double avgCadence;
	double avgPower;
	double avgTemperature;
	String deviceModel;
	int calibrationCount;
	int indoorMode;
	Location referenceFix;
	long trackEndTime;
	float maxTemperature;
	double avgPressure;
	double pressureSum;
	float maxPressure;
	File currentTrackFile;
	String reportAddress = "";
	File logDir;
	float versionNumber;
	boolean recording;
	float indoorSpeed;
	String noGpsSignalText;
	String recordingStartsWithGpsText;
	int cadence;
	int power;
	float temperature;
	float pressure;
	String resumeTrackText;
	String loadTrackText;
	float seaLevelPressure;
	int heartRate;
	float minTemperature;
	String courseName;
	int legacyFormat;
	int trackSource;
	String trackFormat;
	boolean importing;
	float distanceOffset;
	Location previousLocation;
	Location referenceLocation;

	
public static final int INDEX_NONE = 0;

public final void loadTrack(File trackFile, boolean show_stats)
{
	this.logMessage2("course_load_trk: file = " + trackFile.getPath());
	TrackFileReader track_loader = new GpsTrackLoader(this, trackFile);

	// Altitude series 3 and the cache store are cleared and closed before the file is read.
	altitudeChart.reset(3);
	cacheStore.clear();
	cacheStore.invalidate();
	cacheStore.close();

	mapView.setRotation(0);
	// Stats page updates happen only when requested and page 3 is visible. One runnable is posted
	// before reading, and another plus a background task after the totals are set.
	if (show_stats && pageVisible[3])
		handler.post(new TrackActionRunnable(this, 2));

	track_loader.read();

	this.courseLength = track_loader.getTotalDistance();
	this.courseTotalAscent = track_loader.getTotalClimb();
	this.courseDuration = track_loader.getElapsed();
	this.courseStartTime = track_loader.getStartTime();

	// Remaining distance and duration start at the full course values.
	this.courseRemainingDistance = courseLength;
	this.remainingDuration = courseDuration;

	if (show_stats && pageVisible[3])
	{
		handler.post(new TrackActionRunnable(this, 3));
		new BackgroundTask(11, this).start();
	}
}

public final void markLap(int mode)
{
	// The lap counter goes up before the writer is flushed and the lap is saved.
	lapIndex++;										// increment lap_index

	if (!replaying)
		sendServiceCommand("lap", null, null);

	dataWriter.flush();
	// The lap start values are set after saveLap(), so the saved lap uses the old start.
	saveLap();
	lapStartTime = movingTime;
	lapStartDistance = trackDistance;
	lapStartAltitude = currentAltitude();
	lapStartCadenceSum = cadenceSum;
	lapStartPowerSum = powerSum;
	lapStartTemperatureSum = temperatureSum;

	// The settings are multiplied by 60000 and 1000 to match movingTime in ms and trackDistance in
	// m.
	long time_interval = autoLapTime * 60000;
	int dist_interval = autoLapDistance * 1000;

	// Mode 1 rounds the lap start down to a whole interval. With 10-minute laps and 1410000 ms
	// moving, it becomes 1200000. Mode 1 needs autoLapTime above 0, because a zero interval throws
	// on the long division.
	if (mode == 1)													// -> force round time
		lapStartTime = time_interval * (int) (movingTime / time_interval);
	if (mode == 2)													// -> force round dist.
		lapStartDistance = dist_interval * (int) (trackDistance / dist_interval);
}

//=================================================================================================
// Begin  T R A C K
//=================================================================================================
public final void beginTrack(String track_name, boolean show_dialog)
{
	this.logMessage2("track_begin");

	// With a course file set, series 3 is saved and closed if it has points, and only series 0 to
	// 2 are reset. Without a course file, every series is cleared.
	if (currentCourseFile != null)
	{
		if (altitudeChart.count(3) > 0)
		{
			altitudeChart.save();
			altitudeChart.close();
		}

		altitudeChart.reset(0);
		altitudeChart.reset(1);
		altitudeChart.reset(2);
	} else
	{
		altitudeChart.clear();
	}

	this.speedChart.clear();
	this.gradientChart.clear();

	Date date = new GregorianCalendar().getTime();
	trackBeginTime = date.getTime();

	// A generated name is 19 characters, date and time joined by dashes. Cutting it to 16 below
	// drops the seconds from trackName, while trackFullName keeps them.
	if (track_name == null)
	{
		trackFullName = new SimpleDateFormat("yyyy-MM-dd").format(date) + "-" + new SimpleDateFormat("HH-mm-ss").format(date);
	} else
	{
		this.logMessage2("");
		this.logMessage2("loading: name = " + track_name);
		trackFullName = track_name;
	}
	SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	this.logMessage2("track_begin_time = " + date_format.format(trackBeginTime));

	trackName = trackFullName;
	if (trackName.length() > 16)
	{
		trackName = trackName.substring(0, 16);
	}

	if (!replaying)
		sendServiceCommand("begin", trackFullName, null);

	this.logMessage2("track_name = " + trackName);
	this.logMessage2("point_mindist = " + this.pointMinDist);

	// With lastFix cleared, the next tick treats its fix as the first.
	this.lastFix = null;
	this.lapIndex = 0;

	this.lapStartTime = 0;             // reset lap stats
	this.lapStartDistance = 0.0;
	this.lapStartAltitude = 0.0;
	this.lapStartCadenceSum = 0.0;
	this.lapStartPowerSum = 0.0;
	this.lapStartTemperatureSum = 0.0;

	this.ascentCalculator.clear();  // clear altitude model
	this.maxSlope = 0;
	this.minSlope = 0;

	this.minCadence = 0;              // reset track stats
	this.maxCadence = 0;
	this.maxPower = 0;

	this.trackDistance = 0;
	this.movingTime = 0;
	this.currentTime = 0;
	this.lastPointTime = 0;
	this.breakTime = 0;
	this.currentBreak = 0;
	this.pointCount = 0;

	this.maxSpeed = 0;
	this.avgSpeed = 0;
	this.cadenceSum = 0;
	this.avgCadence = 0;
	this.powerSum = 0;
	this.avgPower = 0;
	this.temperatureSum = 0;
	this.avgTemperature = 0;
	this.pressureSum = 0;
	this.avgPressure = 0;
	this.maxPressure = 0;
	this.trackActive = true;  // set tracking flag
	this.cacheStore.reset();
	this.resetTrack();

	// A named track without show_dialog gets a null file, and finishTrack returns early when
	// getFile() is null.
	File file1 = null;
	if ((track_name == null) || show_dialog)
		file1 = new File(tracksDir, trackName + ".trk");
	dataWriter = new DataStoreWriter(file1);
	dataWriter.open(trackName, deviceModel, null, null, null);
	this.calibrationCount = 0;

	// Lap mode and map centering apply only to live tracks.
	if (!replaying)
	{
		setLapMode(1);          // init lap mode
		mapView.setGravity(Gravity.CENTER);
	}
}

//=================================================================================================
// Finish  T R A C K
//=================================================================================================

public final void finishTrack(int queue_size, String event, String place)
{
	// With no active track it returns at once, so repeated calls have no effect.
	if (!this.trackActive)
		return;

	// Indoor mode is cleared and GPS re-enabled even during replay.
	this.indoorMode = 0;
	sendServiceCommand("gps", "enable", null);

	// Stopping first lets a pending long break be written as a segment before the writer closes.
	stopRecording();
	if (!dataWriter.close())
		recordEvent("sTracks", "Write failed: " + dataWriter.getFile().getPath(), 0);

	handler.post(new TrackActionRunnable(this, 1));
	this.referenceFix = null;

	if (!replaying)
		sendServiceCommand("finish", null, null);

	// The end time is the current clock time, and the summary stores it in whole seconds.
	Date date = new GregorianCalendar().getTime();
	trackEndTime = date.getTime();
	trackActive = false;
	this.resetTrack();
	saveTrack();

	File trackFile = dataWriter.getFile();
	// Without a file, the course backup is kept, no logs are sent, no upload dialog opens and lap
	// mode is not reset.
	if (trackFile == null)
		return;

	logMessage2("addInfoLine: " + trackFile.getPath());
	TrackFileReader reader = new TrackFileReader(trackFile);
	String info_line = formatText("Calibrations: %d ", calibrationCount);
	// Averages round by adding 0.5 before truncating, so a cadence of 84.6 becomes 85.
	reader.addInfoLine(event, place,                       // add info tag to file
			(int) (trackBeginTime / 1000L), (int) (trackEndTime / 1000L),
			(int) (movingTime / 1000L), (int) (breakTime / 1000L), dataWriter.getPointCount(),
			lapIndex, trackDistance, currentAscent(),
			maxSpeed, (int) (avgCadence + 0.5), maxCadence, (int) (avgPower + 0.5), maxPower,
			(int) (avgTemperature + 0.5), (int) maxTemperature, (int) (avgPressure + 0.5), (int) (maxPressure + 0.5),
			info_line);

	if (currentCourseFile != null && currentCourseFile.exists())
		currentCourseFile.delete(); // delete backup file

	if (!replaying)
	{
		String upload_name = trackName + ".log";
		// Logs are sent only for live tracks with a report address. The three log files go out on
		// an async task under the track name plus .log.
		if (!(reportAddress.equals("")))
		{

			File[] logfile_list = new File[] { new File(logDir, "service_log.txt"),
					new File(logDir, "logfile.txt"),
					new File(logDir, "tracklist_log.txt") };
			ReportSender report_sender;
			report_sender = new TrackLogListener(this, this, versionNumber, 1);
			report_sender.setServer(serverHost);
			report_sender.setPort(9667);
			report_sender.setTimeout(serverTimeout);
			report_sender.setAddress(reportAddress);
			report_sender.setMode("no_check");
			new AsyncActionTask(this, report_sender, logfile_list, upload_name).start();
		}
	}

	// A positive queue size opens the upload dialog for the finished file.
	if (queue_size > 0)
		openTrackUpload(queue_size, trackFile);									// start upload dialog

	if (!replaying)
		setLapMode(0);                                                                        // reset lap mode
}

//=================================================================================================
// Start  R E C O R D I N G
//=================================================================================================

public final void startRecording()
{
	// This is posted even when already recording, before the early return.
	handler.post(new TrackActionRunnable(this, 0));

	if (recording)
		return;

	// Starting with no active track first begins a new auto-named track.
	if (!trackActive)          // track not defined -> begin track
		beginTrack(null, false);

	// The else belongs to the inner if. In indoor mode the speed is sent divided by 3.6, so 18
	// gives 5.
	if (!replaying)
		if (indoorMode == 0)
			sendServiceCommand("start", null, null);
		else
			sendServiceCommand("start", "indoor", formatText("%.2f", indoorSpeed / 3.6F));

	recording = true;
	resetTrack();
	saveTrack();

	// The else belongs to the inner if, so replay gets neither branch. Outdoors with no fix, an
	// event is recorded instead of the start sound and title.
	if (!replaying)
		if (indoorMode == 0 && (currentFix == null))
		{
			String waypoint_name = noGpsSignalText;
			String message_text = recordingStartsWithGpsText;
			this.recordEvent(waypoint_name, message_text, -3000L);
		} else
		{
			playSoundIndex(5);
			this.showTitle(" Timer Start ");
		}
}

//=================================================================================================
// Stop  R E C O R D I N G
//=================================================================================================

public final void stopRecording()
{
	if (!recording)    // not recording ?
		return;

	this.logMessage2("track_stop");
	if (!replaying)
		sendServiceCommand("stop", null, null);

	this.logMessage2("current_break: " + formatTimeHourMinSec(currentBreak));
	// A break of at least breakLimit is closed with a segment record at the last fix and moved
	// into breakTime. Shorter breaks stay in currentBreak.
	if (this.lastFix != null)
	{                                                // last fix defined?
		if (currentBreak >= breakLimit)                                                            // had break => write point
		{
			dataWriter.writeSegment(currentTime, this.lastFix, currentHeartRate(), speed,
					trackDistance, currentAltitude(), cadence, power,
					(int) (temperature + 0.5F), (int) (pressure + 0.5F));
			breakTime += currentBreak;
			currentBreak = 0;
		}
	}
	// The last fix becomes the movement reference, so moving 100 m away from it can start
	// recording again on a later tick.
	this.referenceFix = this.lastFix;
	lastPointTime = currentTime;
	recording = false;

	resetTrack();
	playSoundIndex(6);
	this.showTitle(" Timer Stop ");
	saveTrack();
}

@Override
public final void exportFiles(File gps_file, File xml_file, boolean upload_flag)
{
	this.logMessage2("");
	this.logMessage2("track_load_gps");
	this.logMessage2("gps_file : " + gps_file.getPath());
	this.logMessage2("resume = " + upload_flag);

	CustomDialogFragment dialog = new CustomDialogFragment(this);
	View progress_dialog = dialog.inflateContent(R.layout.progress_dialog);
	TextView track_name = (TextView) progress_dialog.findViewById(R.id.trackname);
	ProgressBar progress_bar = (ProgressBar) progress_dialog.findViewById(R.id.scanprogress);
	TextView progress_text = (TextView) progress_dialog.findViewById(R.id.scantext);
	if (upload_flag)
		dialog.setTitle(resumeTrackText);
	else
		dialog.setTitle(loadTrackText);
	dialog.showDialog(false);

	GpsLogReader track_loader;
	track_loader = new TrackProgressLoader(this, gps_file, progress_bar, progress_text);
	// replaying is set before the title is read and the load task starts. It is not cleared here.
	this.replaying = true;
	String title = track_loader.readTrackName();    // read track title
	track_name.setText(title);
	progress_text.setText("00:00 h");

	new TrackLoadTask(this, upload_flag, xml_file, track_loader, progress_bar, progress_text, dialog).start();
}

abstract void saveState();

abstract void updateLaps();

abstract void updateCharts();

abstract void updateTrackView();

abstract void saveLap();

abstract int currentHeartRate();
}
