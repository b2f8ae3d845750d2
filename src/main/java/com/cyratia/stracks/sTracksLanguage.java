/*
 * Sets the interface text in German when the given name is exactly "Deutsch" and in English
 * otherwise. showWarning first resets three '@'-separated profile lists and stores the language
 * name. It then writes the data-field labels in labelsN and this class's text fields. From those
 * fields it derives page titles, action names and notification names, and it calls initViews last.
 * The text fields are package-private instance state shared with code that reaches them through
 * this type. formatHtmlLabel supplies the Ø-prefixed label variants used in four labelsN slots.
 */
package com.cyratia.stracks;

import android.text.Html;

/**
 * Abstract, so it takes effect only through a subclass; showWarning writes both the fields
 * declared here and inherited fields and arrays such as labelsN, pageTitles and actionNames.
 */
public abstract class sTracksLanguage extends sTracksTrack {
	// State that this class and the helpers reaching it through this type read and write.
	String languageText;
	/**
	 * Each of these fields is reassigned on every showWarning call; as Java instance fields they
	 * hold null until the first call, so a read before then gets null rather than text.
	 */
	String voiceOutputText;
	String metricSystemText;
	String imperialSystemText;
	String appearanceText;
	String dialogsText;
	String disconnectText;
	String disconnectDevicesText;
	String menuText;
	String okLabel;
	String offText;
	String cancelText;
	String downloadText;
	String trackSelectLabel;
	String connectionSettingsText;
	String defaultText;
	String defaultValuesText;
	String noneText;
	String displayText;
	String lockDisplayText;
	/**
	 * The German value contains an embedded newline that splits it over two lines, while the
	 * English value is a single line.
	 */
	String unlockHintText;
	String helpText;
	String helpPagesText;
	String aboutText;
	String resetText;
	String notAvailableText;
	String noticeText;
	String neverRemindText;
	String fullVersionOnlyText;
	String settingsText;
	String allSettingsText;
	String dataPagesText;
	String acousticSignalsText;
	String silentText;
	String searchText;
	String screenOffText;
	String recordingText;
	String recordingWithoutGpsText;
	String expertSettingsText;
	String serverSettingsText;
	String buttonsText;
	String loginText;
	String logoutText;
	String notLoggedInText;
	String loggedInAsText;
	String userDataText;
	String userNameText;
	String giveUserNameText;
	String passwordText;
	String passwordSentText;
	String dataText;
	String configurationText;
	String configurePageText;
	String mapText;
	String mapOptionsText;
	String mapTypeText;
	String lineWidthText;
	String pointSizeText;
	String srtm3PointsText;
	String useElevationDataText;
	String useBarometerText;
	String externalSdCardText;
	String satellitesText;
	String dataFieldText;
	String dataFieldsText;
	String fieldsText;
	String breakText;
	String heartRateText;
	String heartRateSensorText;
	String powerText;
	String powerSensorText;
	String cadenceText;
	String colorText;
	String colorsText;
	String volumeText;
	String nextPageText;
	String previousPageText;
	String courseText;
	String coursesText;
	String courseFoundText;
	String courseLostText;
	String generalText;
	String gpsText;
	String gpsSignalAvailableText;
	String gpsSignalLostText;
	String waitForGpsText;
	String waypointText;
	String waypointsText;
	String storeAsWaypointText;
	String temperatureText;
	String tracksText;
	String lapText;
	String timeText;
	String timeIntervalText;
	/**
	 * distanceTitle and totalDistanceText are both "Distanz" in German but differ in English
	 * ("Distance" and "Total Distance"), so neither can stand in for the other.
	 */
	String distanceTitle;
	String totalDistanceText;
	String distanceToLastPointText;
	String speedTitle;
	String elevationProfileText;
	String elevationDataText;
	String altitudeTitle;
	String altitudeComputationText;
	String totalAscentText;
	String ascentFilterTitle;
	String distanceIntervalText;
	String ascentIntervalText;
	String ascentLimitText;
	String addressText;
	String streetText;
	String cityText;
	String calibrationText;
	String adjustAltitudeText;
	String finishTrackText;
	String discardTrackText;
	String resumeRecordingText;
	String startRecordingText;
	String recordingStartsText;
	String autoStartText;
	String closeAppText;
	String movementDetectedText;
	String uploadText;
	String exitText;
	String confirmExitText;
	String restartBtServiceText;
	String clearHistoryText;
	/**
	 * recordingContinuesText, recordingInBackgroundText and recordingStoppedText are built in
	 * showWarning from several appended pieces rather than from one literal.
	 */
	String recordingContinuesText;
	String recordingInBackgroundText;
	String recordingStoppedText;
	String noActiveRecordingText;
	String timeoutText;
	String brightnessText;
	String sensorsText;
	String birthDateTitle;
	String bodyHeightText;
	String bodyWeightText;
	String maxHeartRateText;
	String heartRateLimitText;
	String descriptionText;
	String permissionsText;


	/**
	 * Overrides the inherited showWarning and is final, so subclasses cannot change how a language
	 * is applied; apart from the closing initViews call it only assigns strings.
	 */
	@Override
	public final void showWarning (String language) {
		// These '@'-separated defaults must be set before the branch. The German branch replaces
		// bikeProfileList with a four-entry list, while the English branch keeps this three-entry one.
		bikeProfileList = "Road@MTB@null";
		homeProfileList = "Home@null";
		runProfileList = "Training@Marathon@null";
		// Stored before the branch, so the field keeps the requested name even when English is
		// chosen for it. A null argument is stored here and then throws NullPointerException at
		// the equals test, after the three profile lists have already been reset.
		this.language = language;
		
		// Both branches must assign the same set of labelsN indices (0 to 74) and text fields.
		// A slot set only in one branch would keep the other language's text after a switch.
		if (language.equals("Deutsch")) {
			// labelsN must have at least 75 slots; an index past its end throws
			// ArrayIndexOutOfBoundsException part-way through, with the slots written before it
			// already holding the new text.
			labelsN[0] = "Leer";
			labelsN[1] = "Distanz"; labelsN[2] = "Zeit";
			labelsN[3] = "Pausen";
			labelsN[4] = "Uhrzeit"; labelsN[5] = "Datum";
			// Slot 7 gets the Ø-prefixed form of slot 6's word through formatHtmlLabel, here "Ø -
			// Geschwindigkeit"; slots 25, 31 and 34 pair with 22, 30 and 33 in the same way.
			labelsN[6] = "Geschwindigkeit"; labelsN[7] = formatHtmlLabel("Geschwindigkeit"); labelsN[8] = "Max-Geschwindigkeit";
			labelsN[9] = "Meereshöhe"; labelsN[10] = "Aufstieg"; labelsN[11] = "Abstieg";
			labelsN[12] = "Steigung"; labelsN[13] = "Max-Steigung"; labelsN[14] = "Min-Steigung";
			labelsN[15] = "Breitengrad"; labelsN[16] = "Längengrad"; labelsN[17] = "Genauigkeit";
			labelsN[18] = "Luftdruck"; labelsN[19] = "Luftdruck NN";
			labelsN[20] = "Richtung"; labelsN[21] = "Kompass";
			labelsN[22] = "Herzfrequenz";
			// Slots are written by direct index rather than in order: 46 to 53 come here, 44 a
			// line below, 43 and 45 at the end of the labels. Only the index matters, so moving a
			// line keeps its slot, but a new slot must be added in both branches.
			labelsN[46] = "HR RR-Interval"; labelsN[47] = "HRV SDNN"; labelsN[48] = "HRV RMSSD"; labelsN[49] = "HRV LN(RMSSD)"; labelsN[50] = "HRV PNN50"; labelsN[51] = "HRV Score";
			labelsN[52] = "HRV Zeitinterval"; labelsN[53] = "HRV Artefakte";
			labelsN[23] = "Min-Herzfrequenz"; labelsN[24] = "Max-Herzfrequenz"; labelsN[25] = formatHtmlLabel("Herzfrequenz"); labelsN[44] = "Herzfrequenz %";
			labelsN[26] = "Akku";
			labelsN[27] = "Home-Distanz"; labelsN[28] = "Höhenunterschied";
			labelsN[29] = "Drehmoment";
			labelsN[30] = "Leistung"; labelsN[31] = formatHtmlLabel("Leistung"); labelsN[32] = "Max-Leistung";
			labelsN[61] = "Wheel-Speed"; labelsN[62] = "Wheel-Distanz";
			labelsN[33] = "Trittfrequenz"; labelsN[34] = formatHtmlLabel("Trittfrequenz"); labelsN[35] = "Max-Trittfrequenz";
			labelsN[36] = "Lap-Zeit"; labelsN[37] = "Lap-Distanz"; labelsN[38] = "Lap-Aufstieg"; labelsN[39] = "Lap-Geschwindikeit"; labelsN[40] = "Lap-Herzfrequenz"; labelsN[41] = "Lap-Leistung"; labelsN[42] = "Lap-Trittfreq";
			labelsN[54] = "Route Gesamt-Distanz"; labelsN[55] = "Route Distanz bis Ziel"; labelsN[56] = "Route Gesamt-Zeit"; labelsN[57] = "Route Zeit bis Ziel"; labelsN[58] = "Route Gesamt-Aufstieg"; labelsN[59] = "Route Aufstieg bis Ziel"; labelsN[60] = "Route Abweichung";
			labelsN[63] = "GPS Höhe"; labelsN[64] = "GPS Aufstieg"; labelsN[65] = "GPS Punkte"; labelsN[66] = "GPS Speed"; labelsN[67] = "GPS Position";
			labelsN[68] = "SRTM3 Höhe"; labelsN[69] = "SRTM3 Aufstieg"; labelsN[70] = "SRTM3 Distanz";
			labelsN[71] = "Barometer Höhe"; labelsN[72] = "Barometer Aufstieg";
			// Slot 74 gets the same English text in both branches.
			labelsN[73] = "Kalibrierungen"; labelsN[74] = "User Idle Time";
			labelsN[43] = "WEB Extra";
			labelsN[45] = "Temperatur";
			languageText = "Sprache"; voiceOutputText = "Sprachausgabe"; metricSystemText = "Metrisches System"; imperialSystemText = "Imperiales System"; appearanceText = "Erscheinungsbild";
			dialogsText = "Dialoge"; disconnectText = "Trennen"; disconnectDevicesText = "Devices trennen";
			menuText = "Menü"; okLabel = "OK"; offText = "aus"; cancelText = "Abbrechen";
			connectionSettingsText = "Verbindungseinstellungen"; defaultText = "Standard"; defaultValuesText = "Standardwerte";
			noneText = "Leer";
			displayText = "Display"; lockDisplayText = "Display sperren"; unlockHintText = "Zum Entsperren:\nLautstärke-Minus drücken.";
			helpText = "Hilfe"; helpPagesText = "Hilfeseiten"; aboutText = "Über sTracks"; resetText = "Zurücksetzen";
			notAvailableText = "nicht verfügbar"; noticeText = "Hinweis"; neverRemindText = "nicht mehr erinnern"; fullVersionOnlyText = "nur in der Voll-Version (sTracks-Pro) verfügbar.";
			settingsText = "Einstellungen"; allSettingsText = "Alle Einstellungen"; dataPagesText = "Datenseiten";
			acousticSignalsText = "Akustische Signale"; silentText = "Lautlos"; searchText = "Suche"; screenOffText = "Display aus";
			recordingText = "Aufzeichnung"; recordingWithoutGpsText = "Aufzeichnung ohne GPS";
			expertSettingsText = "Experteneinstellungen"; serverSettingsText = "Servereinstellungen";
			buttonsText = "Buttons/Shortcuts"; loginText = "Anmelden"; logoutText = "Abmelden";
			notLoggedInText = "nicht angemeldet."; loggedInAsText = "angemeldet als"; userDataText = "Benutzerdaten"; userNameText = "Benutzername";
			giveUserNameText = "Bitte Benutzernamen angeben."; passwordText = "Passwort"; passwordSentText = "Passwort gesendet.";
			dataText = "Daten"; configurationText = "Konfiguration"; configurePageText = "Seite konfigurieren";
			mapText = "Karte"; mapOptionsText = "Karteneinstellungen"; mapTypeText = "Kartentyp"; lineWidthText = "Linienbreite"; pointSizeText = "Punktgröße"; srtm3PointsText = "SRTM3 Punkte"; useElevationDataText = "Höhendaten verwenden"; useBarometerText = "Barometer verwenden"; externalSdCardText = "Externe SD-Karte";
			trackSelectLabel = "Markierungen"; downloadText = "Herunterladen";
			satellitesText = "Satelliten";
			dataFieldText = "Datenfeld"; dataFieldsText = "Datenfelder"; fieldsText = "Felder";
			breakText = "Pause";
			heartRateText = "Herzfrequenz"; heartRateSensorText = "Herzfrequenzsensor";
			powerText = "Leistung"; powerSensorText = "Leistungssensor";
			cadenceText = "Trittfrequenz";
			colorText = "Farbe"; colorsText = "Farben";
			volumeText = "Lautstärke"; nextPageText = "Seite vor"; previousPageText = "Seite zurück";
			// loadTrackText is not declared in this class, so it is inherited, like
			// noGpsSignalText, recordingStartsWithGpsText and resumeTrackText; each is still
			// written in both branches.
			courseText = "Route"; coursesText = "Routen"; courseFoundText = "Route gefunden"; courseLostText = "Route verloren"; loadTrackText = "Track laden";
			generalText = "Allgemein";
			gpsText = "GPS"; gpsSignalAvailableText = "GPS-Signal verfügbar"; gpsSignalLostText = "GPS-Signal verloren";
			waitForGpsText = "Warten auf GPS-Signal"; noGpsSignalText = "Kein GPS-Signal"; recordingStartsWithGpsText = "Die Aufnahme startet sobald GPS verfügbar ist.";
			waypointText = "Waypoint"; waypointsText = "Waypoints"; storeAsWaypointText = "als Waypoint speichern";
			temperatureText = "Temperatur"; tracksText = "Tracks"; lapText = "Zwischenzeit";
			timeText = "Zeit"; timeIntervalText = "Zeitintervall";
			distanceTitle = "Distanz"; totalDistanceText = "Distanz";	distanceToLastPointText = "Distanz zum letzten Punkt";
			speedTitle = "Geschwindigkeit";
			elevationProfileText = "Höhenprofil"; elevationDataText = "Höhendaten"; altitudeTitle = "Höhe"; altitudeComputationText = "Höhenberechnung"; totalAscentText = "Aufstieg"; ascentFilterTitle = "Aufstiegsfilter";
			distanceIntervalText = "Distanzintervall"; ascentIntervalText = "Aufstiegsintervall"; ascentLimitText = "Aufstiegslimit";
			addressText = "Adresse"; streetText = "Straße"; cityText = "Stadt";
			calibrationText = "Kalibrierung"; adjustAltitudeText = "Aktuelle Höhe festlegen";
			finishTrackText = "Track beenden"; discardTrackText = "Track verwerfen"; resumeTrackText = "Track fortsetzen";
			resumeRecordingText = "Aufzeichnung fortsetzen"; startRecordingText = "Aufzeichnung starten"; recordingStartsText = "Aufzeichnung startet"; autoStartText = "Aufzeichnung bei Bewegung automatisch starten";
			closeAppText = "App schließen"; movementDetectedText = "Bewegung erkannt"; uploadText = "Hochladen"; exitText = "Exit sTracks";
			confirmExitText = "Die Anwendung beenden ?"; restartBtServiceText = "BT-Service neu starten"; clearHistoryText = "Verlauf löschen";
			// Resetting to the empty string before the += steps matters: without it, a repeated
			// showWarning call would append onto the text left by the previous call. The pieces
			// join to "Die laufende Aufzeichnung wird im Hintergrund fortgesetzt."
			recordingContinuesText = "";
			recordingContinuesText += "Die laufende Aufzeichnung "; recordingContinuesText += "wird im Hintergrund fortgesetzt.";
			recordingInBackgroundText = "";
			recordingInBackgroundText += "Die laufende Aufzeichnung "; recordingInBackgroundText += "wird fortgesetzt. Dazu werden "; recordingInBackgroundText += "Standortdaten im Hintergrund erfasst. ";
			recordingStoppedText = "";
			recordingStoppedText += "Die aktuelle Aufzeichnung wurde gestoppt. "; recordingStoppedText += "Wenn die App jetzt beendet wird, muss sie "; recordingStoppedText += "bei Fortsetzung der Tour manuell neu "; recordingStoppedText += "gestartet werden.";
			noActiveRecordingText = "Keine laufende Aufzeichnung.";
			timeoutText = "Ausschaltzeit"; brightnessText = "Helligkeit"; sensorsText = "Sensoren";
			birthDateTitle = "Geburtsdatum"; bodyHeightText = "Größe (cm)"; bodyWeightText = "Gewicht (kg)"; maxHeartRateText = "Max-HF (bpm)"; heartRateLimitText = "HF-Limit"; descriptionText = "Beschreibung";
			permissionsText = "Berechtigungen";
			// Set at the end of the German branch, after the defaults at the top, so the
			// four-entry list is in place when the trackLabels1 check below reads bikeProfileList.
			bikeProfileList = "Rennrad@MTB@Spinning@null";
		} else { // Show english info as default
			// Any name other than exactly "Deutsch" lands here because equals is case-sensitive,
			// so "deutsch", "German" and an empty string all give English text.
			labelsN[0] = "None";
			labelsN[1] = "Distance"; labelsN[2] = "Total Time";
			labelsN[3] = "Breaks";
			labelsN[4] = "Time of Day"; labelsN[5] = "Date";
			labelsN[6] = "Speed"; labelsN[7] = formatHtmlLabel("Speed");  labelsN[8] = "Max Speed";
			labelsN[9] = "Altitude"; labelsN[10] = "Ascent"; labelsN[11] = "Descent";
			labelsN[12] = "Slope"; labelsN[13] = "Max Slope"; labelsN[14] = "Min Slope";
			labelsN[15] = "Latitude"; labelsN[16] = "Longitude"; labelsN[17] = "Accuracy";
			labelsN[18] = "Air Pressure"; labelsN[19] = "Pressure NN";
			labelsN[20] = "Heading"; labelsN[21] = "Compass";
			labelsN[22] = "Heart Rate";
			labelsN[46] = "HRV RR-Interval"; labelsN[47] = "HRV SDNN"; labelsN[48] = "HRV RMSSD"; labelsN[49] = "HRV LN(RMSSD)"; labelsN[50] = "HRV PNN50"; labelsN[51] = "HRV Score";
			labelsN[52] = "HRV Time Interval"; labelsN[53] = "HRV Artefacts";
			labelsN[23] = "Min Heart Rate"; labelsN[24] = "Max Heart Rate"; labelsN[25] = formatHtmlLabel("Heart Rate"); labelsN[44] = "Heart Rate %";
			labelsN[26] = "Battery";
			labelsN[27] = "Home Distance"; labelsN[28] = "Alt Difference";
			labelsN[29] = "Torque";
			labelsN[30] = "Power"; labelsN[31] = formatHtmlLabel("Power"); labelsN[32] = "Max Power";
			labelsN[61] = "Wheel Speed"; labelsN[62] = "Wheel Distance";
			labelsN[33] = "Cadence"; labelsN[34] = formatHtmlLabel("Cadence"); labelsN[35] = "Max Cadence";
			labelsN[36] = "Lap Time"; labelsN[37] = "Lap Distance"; labelsN[38] = "Lap Ascent"; labelsN[39] = "Lap Speed"; labelsN[40] = "Lap Heart Rate"; labelsN[41] = "Lap Power"; labelsN[42] = "Lap Cadence";
			// Slots 54 to 60 use the "Crs" prefix here where the German branch uses "Route".
			labelsN[54] = "Crs Total Distance"; labelsN[55] = "Crs Remaining Distance"; labelsN[56] = "Crs Total Time"; labelsN[57] = "Crs Remaining Time"; labelsN[58] = "Crs Total Ascent"; labelsN[59] = "Crs Remaining Ascent"; labelsN[60] = "Crs Dist To Course";
			labelsN[63] = "GPS Altitude"; labelsN[64] = "GPS Ascent"; labelsN[65] = "GPS Points"; labelsN[66] = "GPS Speed"; labelsN[67] = "GPS Position";
			labelsN[68] = "SRTM3 Altitude"; labelsN[69] = "SRTM3 Ascent"; labelsN[70] = "SRTM3 Distance";
			labelsN[71] = "Baro Altitude"; labelsN[72] = "Baro Ascent";
			labelsN[73] = "Calibrations"; labelsN[74] = "User Idle Time";
			labelsN[43] = "WEB Extra";
			labelsN[45] = "Temperature";
			languageText = "Language"; voiceOutputText = "Voice Output"; metricSystemText = "Metric System"; imperialSystemText = "Imperial System"; appearanceText = "Appearance";
			dialogsText = "Dialogs"; disconnectText = "Disconnect"; disconnectDevicesText = "disconnect devices";
			menuText = "Menu"; okLabel = "OK"; offText = "off"; cancelText = "Cancel";
			connectionSettingsText = "Connection Settings"; defaultText = "Default"; defaultValuesText = "Default Values";
			noneText = "None";
			displayText = "Display"; lockDisplayText = "Lock Display"; unlockHintText = "Press Volume-Down to unlock.";
			helpText = "Help"; helpPagesText = "Help Pages"; aboutText = "About sTracks"; resetText = "Reset";
			notAvailableText = "not available"; noticeText = "Notice"; neverRemindText = "never remind again"; fullVersionOnlyText = "only available in full version (sTracks-Pro).";
			settingsText = "Settings"; allSettingsText = "All Settings";
			acousticSignalsText = "Acoustic Signals"; silentText = "Silent"; searchText = "Search"; screenOffText = "Screen Off";
			
			// dataPagesText, recordingText and recordingWithoutGpsText are set here in the same way as in the German
			// branch. Only their position in the block differs.
			dataPagesText = "Data Pages"; recordingText = "Recording"; recordingWithoutGpsText = "Recording without GPS";
			expertSettingsText = "Expert Settings";
			serverSettingsText = "Server Settings";
			buttonsText = "Buttons/Shortcuts"; loginText = "Login"; logoutText = "Logout";
			notLoggedInText = "not logged in."; loggedInAsText = "logged in as"; userDataText = "User Data"; userNameText = "User Name";
			giveUserNameText = "Please give a user name."; passwordText = "Password"; passwordSentText = "Password has been sent.";
			dataText = "Data"; configurationText = "Configuration"; configurePageText = "Configure Page";
			mapText = "Map"; mapOptionsText = "Map Options"; mapTypeText = "Map Type"; lineWidthText = "Line Width"; pointSizeText = "Point Size"; srtm3PointsText = "SRTM3 Points"; useElevationDataText = "Use Elevation Data"; useBarometerText = "Use Barometer"; externalSdCardText = "External SD-Card";
			trackSelectLabel = "Markers"; downloadText = "Download";
			satellitesText = "Satellites";
			dataFieldText = "Data Field"; dataFieldsText = "Data Fields"; fieldsText = "Fields";
			breakText = "Break";
			heartRateText = "Heart Rate"; heartRateSensorText = "Heart Rate Sensor";
			powerText = "Power"; powerSensorText = "Power Sensor";
			cadenceText = "Cadence";
			colorText = "Color"; colorsText = "Colors";
			volumeText = "Volume"; nextPageText = "Next Page"; previousPageText = "Previous Page";
			courseText = "Course"; coursesText = "Courses"; courseFoundText = "Course Found"; courseLostText = "Course Lost"; loadTrackText = "Load Track";
			generalText = "General";
			gpsText = "GPS"; gpsSignalAvailableText = "GPS-Signal available"; gpsSignalLostText = "GPS-Signal lost";
			waitForGpsText = "Wait for GPS-Signal"; noGpsSignalText = "No GPS Signal";
			waypointText = "Waypoint"; waypointsText = "Waypoints"; storeAsWaypointText = "store as Waypoint";
			temperatureText = "Temperature"; tracksText = "Tracks";
			lapText = "Lap";
			timeText = "Time"; timeIntervalText = "Time Interval";
			distanceTitle = "Distance"; totalDistanceText = "Total Distance";
			distanceToLastPointText = "Distance to Last Point";
			speedTitle = "Speed";
			elevationProfileText = "Elevation Profile"; elevationDataText = "Elevation Data"; altitudeTitle = "Altitude"; altitudeComputationText = "Altitude Computation"; totalAscentText = "Total Ascent"; ascentFilterTitle = "Ascent Filter";
			distanceIntervalText = "Distance Interval"; ascentIntervalText = "Ascent Interval"; ascentLimitText = "Ascent Limit";
			addressText = "Address"; streetText = "Street"; cityText = "City";
			calibrationText = "Calibration"; adjustAltitudeText = "Adjust Altitude";
			// recordingStartsWithGpsText is set here rather than next to noGpsSignalText, unlike the German branch. It
			// is still assigned in both branches.
			recordingStartsWithGpsText = "Recording starts when GPS is available.";
			finishTrackText = "Finish Track"; discardTrackText = "Discard Track"; resumeTrackText = "Resume Track";
			resumeRecordingText = "Resume Recording"; startRecordingText = "Start Recording"; recordingStartsText = "Recording starts"; autoStartText = "Start Track when moving";
			closeAppText = "Close App"; movementDetectedText = "Movement Detected"; uploadText = "Upload"; exitText = "Exit sTracks";
			confirmExitText = "You want to finish the app ?"; restartBtServiceText = "restart BT service"; clearHistoryText = "clear history";
			
			recordingContinuesText = "";
			// Unlike the German branch, only one piece is appended here, so the result equals the
			// literal "Recording of current track continues."
			recordingContinuesText += "Recording of current track continues.";
			recordingInBackgroundText = "";
			recordingInBackgroundText += "Recording of current track continues. "; recordingInBackgroundText += "Location data will be collected "; recordingInBackgroundText += "in background.";
			recordingStoppedText = "";
			recordingStoppedText += "Recording has been stopped. "; recordingStoppedText += "If sTracks is closed now it  "; recordingStoppedText += "must be re-started manually "; recordingStoppedText += "to continue the track.";
			noActiveRecordingText = "No active recording.";
			
			timeoutText = "Timeout"; brightnessText = "Brightness"; sensorsText = "Sensors";
			// The German values embed units, such as "Größe (cm)" and "Max-HF (bpm)", while these
			// English values carry none.
			birthDateTitle = "Birth Date"; bodyHeightText = "Body Height"; bodyWeightText = "Body Weight"; maxHeartRateText = "Max Heartrate"; heartRateLimitText = "HR Limit";
			descriptionText = "Description";
			permissionsText = "Permissions";
		}
		
		// Only an empty track label is replaced, so a label set earlier, for example by a call in
		// the other language, keeps its old text after a switch. With German selected and
		// trackLabels1 empty, it becomes "Rennrad@MTB@Spinning@null". A null trackLabels1,
		// trackLabels2 or trackLabels3 throws NullPointerException here, so all three must be
		// non-null before the call.
		if (trackLabels1.equals("")) trackLabels1 = bikeProfileList;
		if (trackLabels2.equals("")) trackLabels2 = homeProfileList;
		if (trackLabels3.equals("")) trackLabels3 = runProfileList;
		
		// Page titles are built after the branch so they use the selected language. For example,
		// in English dataText is "Data", giving "Data-1", "Data-2" and "Data-3".
		pageTitles[0] = dataText + "-1";
		pageTitles[1] = dataText + "-2";
		pageTitles[2] = dataText + "-3";
		// Slots 3 to 8 copy single translated fields, so in German slot 3 is "Karte" and slot 8 is
		// "Geschwindigkeit"; pageTitles needs at least nine entries.
		pageTitles[3] = mapText;
		pageTitles[4] = satellitesText;
		pageTitles[5] = elevationProfileText;
		pageTitles[6] = heartRateText;
		pageTitles[7] = powerText;
		pageTitles[8] = speedTitle;
		
		// Button labels do not depend on the language and are rewritten with the same text on each
		// call; slots 0 to 10 are filled, so buttonLabels needs at least eleven entries.
		buttonLabels[0] = "LEFT"; buttonLabels[1] = "MIDDLE"; buttonLabels[2] = "RIGHT";
		buttonLabels[3] = "LEFT"; buttonLabels[4] = "MIDDLE"; buttonLabels[5] = "RIGHT";
		buttonLabels[6] = "Vol +"; buttonLabels[7] = "Vol -";
		buttonLabels[8] = "Title (click)";
		buttonLabels[9] = "Title (long)";
		buttonLabels[10] = "Page (double)";
		
		// Some action labels reuse the translated fields, while others are fixed English text.
		// Index 9 stays "Lock Display" even in German, although lockDisplayText holds a translated form.
		actionNames[16] = noneText;
		// Together with slot 16 above, slots 0 to 16 are each written once, so actionNames needs
		// at least 17 entries; slots 0, 1, 2, 6, 8, 10, 11 and 13 keep fixed English text in both
		// languages.
		actionNames[1] = "EXIT/LAP"; actionNames[0] = "START/STOP";
		actionNames[3] = tracksText; actionNames[4] = waypointsText; actionNames[5] = waypointText; actionNames[6] = "HOME"; actionNames[8] = "WWW";
		actionNames[7] = calibrationText; actionNames[9] = "Lock Display"; actionNames[14] = nextPageText; actionNames[15] = previousPageText;
		actionNames[2] = "MENU";
		actionNames[10] = "Configure Page"; actionNames[11] = "Standby"; actionNames[12] = screenOffText; actionNames[13] = "Indoor";
	
		// Slots 0 to 15 are filled, mostly from translated fields, so notificationNames needs at
		// least 16 entries; slots 5 and 6 stay "Timer Start" and "Timer Stop" in both languages.
		notificationNames[0] = heartRateSensorText;
		notificationNames[1] = powerSensorText;
		notificationNames[2] = movementDetectedText;
		notificationNames[3] = gpsSignalAvailableText;
		notificationNames[4] = gpsSignalLostText;
		notificationNames[5] = "Timer Start";
		notificationNames[6] = "Timer Stop";
		notificationNames[7] = lapText;
		notificationNames[8] = heartRateLimitText;
		notificationNames[9] = distanceIntervalText;
		notificationNames[10] = ascentIntervalText;
		// Slots 11 to 13 number one shared label, giving "Ascent Limit 1" to "Ascent Limit 3" in
		// English and "Aufstiegslimit 1" to "Aufstiegslimit 3" in German.
		notificationNames[11] = ascentLimitText + " 1";
		notificationNames[12] = ascentLimitText + " 2";
		notificationNames[13] = ascentLimitText + " 3";
		notificationNames[14] = courseFoundText;
		notificationNames[15] = courseLostText;
		
		// Called last, after every label array and text field has been written, so anything
		// initViews reads already holds the selected language; moving it earlier would let it see
		// the previous language's text or null.
		initViews();
	}
	
	/**
	 * Prefixes the label with the HTML entity &Oslash; and lets Html.fromHtml turn it into the Ø
	 * character. The 0 flag selects legacy parsing mode. For example, "Speed" becomes "Ø - Speed".
	 * The result is plain text, so the label itself must not contain markup that the parser would
	 * change, such as '<' or '&'.
	 */
	static String formatHtmlLabel (String label) {
		// The prefix uses the entity name rather than the character itself, so the source stays
		// ASCII and the Ø is produced when the method runs.
		label = "&Oslash; - " + label;
		// fromHtml returns a Spanned; toString copies only its characters, which is what lets the
		// result be stored in the String slots of labelsN.
		return Html.fromHtml(label, 0).toString();
	}
}
