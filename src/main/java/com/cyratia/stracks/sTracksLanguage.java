package com.cyratia.stracks;

import android.text.Html;

/**
 * Sets every language-dependent UI string in one pass. Other arrays and the notification names are
 * then built from these strings, and the views are rebuilt last.
 */
public abstract class sTracksLanguage extends sTracksTrack {
	// State that this class and the helpers reaching it through this type read and write.
	String unitNamev;
	String unitNamew;
	String unitNamex;
	String unitNamey;
	String unitNamez;
	String unitNameA;
	String unitNameB;
	String unitNameC;
	String unitNameD;
	String okLabel;
	String unitNameF;
	String cancelText;
	String downloadText;
	String trackSelectLabel;
	String unitNameH;
	String unitNameI;
	String unitNameJ;
	String unitNameK;
	String unitNameL;
	String unitNameM;
	String unitNameN;
	String unitNameS;
	String unitNameT;
	String unitNameU;
	String unitNameV;
	String unitNameW;
	String unitNameX;
	String unitNameY;
	String unitNameZ;
	String unitNamea0;
	String unitNameb0;
	String unitNamec0;
	String unitNamed0;
	String unitNamee0;
	String unitNamef0;
	String unitNameg0;
	String unitNameJ1;
	String unitNameK1;
	String unitNamei0;
	String unitNamej0;
	String unitNamek0;
	String unitNamel0;
	String unitNamem0;
	String unitNamen0;
	String unitNameo0;
	String unitNamep0;
	String unitNameq0;
	String unitNamer0;
	String unitNames0;
	String unitNamet0;
	String unitNameu0;
	String unitNamev0;
	String unitNamew0;
	String unitNameC0;
	String unitNameh0;
	String unitNameD0;
	String unitNameE0;
	String unitNameF0;
	String unitNamex0;
	String unitNamey0;
	String unitNamez0;
	String unitNameA0;
	String unitNameG0;
	String unitNameH0;
	String unitNameI0;
	String unitNameJ0;
	String unitNameK0;
	String unitNameL0;
	String unitNameM0;
	String unitNameN0;
	String unitNameO0;
	String unitNameP0;
	String unitNameQ0;
	String unitNameR0;
	String unitNameS0;
	String unitNameT0;
	String unitNameU0;
	String unitNameV0;
	String unitNameW0;
	String unitNameX0;
	String unitNameY0;
	String unitNamea1;
	String unitNameb1;
	String unitNamec1;
	String unitNamed1;
	String unitNamee1;
	String unitNameg1;
	String unitNameh1;
	String unitNamei1;
	String unitNamej1;
	String unitNamek1;
	String unitNamel1;
	String unitNamem1;
	String unitNamen1;
	String unitNameo1;
	String unitNamep1;
	String unitNameT1;
	String unitNameA1;
	String unitNameB1;
	String unitNameC1;
	String unitNameq1;
	String unitNamer1;
	String unitNamet1;
	String unitNameu1;
	String unitNames1;
	String unitNamev1;
	String unitNamew1;
	String unitNamex1;
	String unitNamey1;
	String unitNamez1;
	String unitNameB0;
	String unitNameD1;
	String unitNameF1;
	String unitNameG1;
	String unitNameL1;
	String unitNameM1;
	String unitNameP1;
	String unitNameN1;
	String unitNameO1;
	String unitNameI1;
	String unitNameQ1;
	String unitNameR1;
	String unitNameS1;
	String unitNameU1;
	String unitNameV1;
	String unitNameO;
	String unitNameP;
	String unitNameQ;
	String unitNameR;
	String unitNameW1;
	String unitNameX1;
	String unitNameY1;
	String unitNameZ1;
	String unitNamea2;
	String unitNameb2;
	String unitNamec2;
	String unitNamed2;
	String unitNamee2;
	String unitNamef2;


	/**
	 * Calling this again with a different language overwrites every label. Any text built from the
	 * old strings must be rebuilt, which initViews does at the end.
	 */
	@Override
	public final void showWarning (String language) {
		// These '@'-separated defaults must be set before the branch. The German branch replaces
		// unitNameS3 with a four-entry list, while the English branch keeps this three-entry one.
		unitNameS3 = "Road@MTB@null";
		homeProfileList = "Home@null";
		runProfileList = "Training@Marathon@null";
		// The language is stored as given. Only the exact string "Deutsch" selects German; any
		// other value, including an empty one, falls through to English.
		this.language = language;
		
		// Both branches must assign the same set of messages indices (0 to 74) and unitName fields.
		// A slot set only in one branch would keep the other language's text after a switch.
		if (language.equals("Deutsch")) {
			labelsN[0] = "Leer";
			labelsN[1] = "Distanz"; labelsN[2] = "Zeit";
			labelsN[3] = "Pausen";
			labelsN[4] = "Uhrzeit"; labelsN[5] = "Datum";
			// Index 7 is the Ø-prefixed form of index 6. Indices 25, 31 and 34 follow the same
			// pattern for heart rate, power and cadence.
			labelsN[6] = "Geschwindigkeit"; labelsN[7] = formatHtmlLabel("Geschwindigkeit"); labelsN[8] = "Max-Geschwindigkeit";
			labelsN[9] = "Meereshöhe"; labelsN[10] = "Aufstieg"; labelsN[11] = "Abstieg";
			labelsN[12] = "Steigung"; labelsN[13] = "Max-Steigung"; labelsN[14] = "Min-Steigung";
			labelsN[15] = "Breitengrad"; labelsN[16] = "Längengrad"; labelsN[17] = "Genauigkeit";
			labelsN[18] = "Luftdruck"; labelsN[19] = "Luftdruck NN";
			labelsN[20] = "Richtung"; labelsN[21] = "Kompass";
			labelsN[22] = "Herzfrequenz";
			// Indices are assigned out of numeric order. Check the whole block for gaps or
			// duplicates when adding a new data field.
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
			labelsN[73] = "Kalibrierungen"; labelsN[74] = "User Idle Time";
			labelsN[43] = "WEB Extra";
			labelsN[45] = "Temperatur";
			unitNamev = "Sprache"; unitNamew = "Sprachausgabe"; unitNamex = "Metrisches System"; unitNamey = "Imperiales System"; unitNamez = "Erscheinungsbild";
			unitNameA = "Dialoge"; unitNameB = "Trennen"; unitNameC = "Devices trennen";
			unitNameD = "Menü"; okLabel = "OK"; unitNameF = "aus"; cancelText = "Abbrechen";
			unitNameH = "Verbindungseinstellungen"; unitNameI = "Standard"; unitNameJ = "Standardwerte";
			unitNameK = "Leer";
			unitNameL = "Display"; unitNameM = "Display sperren"; unitNameN = "Zum Entsperren:\nLautstärke-Minus drücken.";
			unitNameS = "Hilfe"; unitNameT = "Hilfeseiten"; unitNameU = "Über sTracks"; unitNameV = "Zurücksetzen";
			unitNameW = "nicht verfügbar"; unitNameX = "Hinweis"; unitNameY = "nicht mehr erinnern"; unitNameZ = "nur in der Voll-Version (sTracks-Pro) verfügbar.";
			unitNamea0 = "Einstellungen"; unitNameb0 = "Alle Einstellungen"; unitNamec0 = "Datenseiten";
			unitNamed0 = "Akustische Signale"; unitNamee0 = "Lautlos"; unitNamef0 = "Suche"; unitNameg0 = "Display aus";
			unitNameJ1 = "Aufzeichnung"; unitNameK1 = "Aufzeichnung ohne GPS";
			unitNamei0 = "Experteneinstellungen"; unitNamej0 = "Servereinstellungen";
			unitNamek0 = "Buttons/Shortcuts"; unitNamel0 = "Anmelden"; unitNamem0 = "Abmelden";
			unitNamen0 = "nicht angemeldet."; unitNameo0 = "angemeldet als"; unitNamep0 = "Benutzerdaten"; unitNameq0 = "Benutzername";
			unitNamer0 = "Bitte Benutzernamen angeben."; unitNames0 = "Passwort"; unitNamet0 = "Passwort gesendet.";
			unitNameu0 = "Daten"; unitNamev0 = "Konfiguration"; unitNamew0 = "Seite konfigurieren";
			unitNameC0 = "Karte"; unitNameh0 = "Karteneinstellungen"; unitNameD0 = "Kartentyp"; unitNameE0 = "Linienbreite"; unitNameF0 = "Punktgröße"; unitNamex0 = "SRTM3 Punkte"; unitNamey0 = "Höhendaten verwenden"; unitNamez0 = "Barometer verwenden"; unitNameA0 = "Externe SD-Karte";
			trackSelectLabel = "Markierungen"; downloadText = "Herunterladen";
			unitNameG0 = "Satelliten";
			unitNameH0 = "Datenfeld"; unitNameI0 = "Datenfelder"; unitNameJ0 = "Felder";
			unitNameK0 = "Pause";
			unitNameL0 = "Herzfrequenz"; unitNameM0 = "Herzfrequenzsensor";
			unitNameN0 = "Leistung"; unitNameO0 = "Leistungssensor";
			unitNameP0 = "Trittfrequenz";
			unitNameQ0 = "Farbe"; unitNameR0 = "Farben";
			unitNameS0 = "Lautstärke"; unitNameT0 = "Seite vor"; unitNameU0 = "Seite zurück";
			unitNameV0 = "Route"; unitNameW0 = "Routen"; unitNameX0 = "Route gefunden"; unitNameY0 = "Route verloren"; unitNameZ0 = "Track laden";
			unitNamea1 = "Allgemein";
			unitNameb1 = "GPS"; unitNamec1 = "GPS-Signal verfügbar"; unitNamed1 = "GPS-Signal verloren";
			unitNamee1 = "Warten auf GPS-Signal"; unitNamef1 = "Kein GPS-Signal"; unitNameE1 = "Die Aufnahme startet sobald GPS verfügbar ist.";
			unitNameg1 = "Waypoint"; unitNameh1 = "Waypoints"; unitNamei1 = "als Waypoint speichern";
			unitNamej1 = "Temperatur"; unitNamek1 = "Tracks"; unitNamel1 = "Zwischenzeit";
			unitNamem1 = "Zeit"; unitNamen1 = "Zeitintervall";
			unitNameo1 = "Distanz"; unitNamep1 = "Distanz";	unitNameT1 = "Distanz zum letzten Punkt";
			unitNameA1 = "Geschwindigkeit";
			unitNameB1 = "Höhenprofil"; unitNameC1 = "Höhendaten"; unitNameq1 = "Höhe"; unitNamer1 = "Höhenberechnung"; unitNamet1 = "Aufstieg"; unitNameu1 = "Aufstiegsfilter";
			unitNames1 = "Distanzintervall"; unitNamev1 = "Aufstiegsintervall"; unitNamew1 = "Aufstiegslimit";
			unitNamex1 = "Adresse"; unitNamey1 = "Straße"; unitNamez1 = "Stadt";
			unitNameB0 = "Kalibrierung"; unitNameD1 = "Aktuelle Höhe festlegen";
			unitNameF1 = "Track beenden"; unitNameG1 = "Track verwerfen"; unitNameH1 = "Track fortsetzen";
			unitNameL1 = "Aufzeichnung fortsetzen"; unitNameM1 = "Aufzeichnung starten"; unitNameP1 = "Aufzeichnung startet"; unitNameN1 = "Aufzeichnung bei Bewegung automatisch starten";
			unitNameO1 = "App schließen"; unitNameI1 = "Bewegung erkannt"; unitNameQ1 = "Hochladen"; unitNameR1 = "Exit sTracks";
			unitNameS1 = "Die Anwendung beenden ?"; unitNameU1 = "BT-Service neu starten"; unitNameV1 = "Verlauf löschen";
			// Long messages are built by appending fragments to an empty string. Each fragment
			// must end with a space so the words do not run together.
			unitNameO = "";
			unitNameO += "Die laufende Aufzeichnung "; unitNameO += "wird im Hintergrund fortgesetzt.";
			unitNameP = "";
			unitNameP += "Die laufende Aufzeichnung "; unitNameP += "wird fortgesetzt. Dazu werden "; unitNameP += "Standortdaten im Hintergrund erfasst. ";
			unitNameQ = "";
			unitNameQ += "Die aktuelle Aufzeichnung wurde gestoppt. "; unitNameQ += "Wenn die App jetzt beendet wird, muss sie "; unitNameQ += "bei Fortsetzung der Tour manuell neu "; unitNameQ += "gestartet werden.";
			unitNameR = "Keine laufende Aufzeichnung.";
			unitNameW1 = "Ausschaltzeit"; unitNameX1 = "Helligkeit"; unitNameY1 = "Sensoren";
			unitNameZ1 = "Geburtsdatum"; unitNamea2 = "Größe (cm)"; unitNameb2 = "Gewicht (kg)"; unitNamec2 = "Max-HF (bpm)"; unitNamed2 = "HF-Limit"; unitNamee2 = "Beschreibung";
			unitNamef2 = "Berechtigungen";
			unitNameS3 = "Rennrad@MTB@Spinning@null";
		} else { // Show english info as default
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
			labelsN[54] = "Crs Total Distance"; labelsN[55] = "Crs Remaining Distance"; labelsN[56] = "Crs Total Time"; labelsN[57] = "Crs Remaining Time"; labelsN[58] = "Crs Total Ascent"; labelsN[59] = "Crs Remaining Ascent"; labelsN[60] = "Crs Dist To Course";
			labelsN[63] = "GPS Altitude"; labelsN[64] = "GPS Ascent"; labelsN[65] = "GPS Points"; labelsN[66] = "GPS Speed"; labelsN[67] = "GPS Position";
			labelsN[68] = "SRTM3 Altitude"; labelsN[69] = "SRTM3 Ascent"; labelsN[70] = "SRTM3 Distance";
			labelsN[71] = "Baro Altitude"; labelsN[72] = "Baro Ascent";
			labelsN[73] = "Calibrations"; labelsN[74] = "User Idle Time";
			labelsN[43] = "WEB Extra";
			labelsN[45] = "Temperature";
			unitNamev = "Language"; unitNamew = "Voice Output"; unitNamex = "Metric System"; unitNamey = "Imperial System"; unitNamez = "Appearance";
			unitNameA = "Dialogs"; unitNameB = "Disconnect"; unitNameC = "disconnect devices";
			unitNameD = "Menu"; okLabel = "OK"; unitNameF = "off"; cancelText = "Cancel";
			unitNameH = "Connection Settings"; unitNameI = "Default"; unitNameJ = "Default Values";
			unitNameK = "None";
			unitNameL = "Display"; unitNameM = "Lock Display"; unitNameN = "Press Volume-Down to unlock.";
			unitNameS = "Help"; unitNameT = "Help Pages"; unitNameU = "About sTracks"; unitNameV = "Reset";
			unitNameW = "not available"; unitNameX = "Notice"; unitNameY = "never remind again"; unitNameZ = "only available in full version (sTracks-Pro).";
			unitNamea0 = "Settings"; unitNameb0 = "All Settings";
			unitNamed0 = "Acoustic Signals"; unitNamee0 = "Silent"; unitNamef0 = "Search"; unitNameg0 = "Screen Off";
			
			// unitNamec0, unitNameJ1 and unitNameK1 are set here in the same way as in the German
			// branch. Only their position in the block differs.
			unitNamec0 = "Data Pages"; unitNameJ1 = "Recording"; unitNameK1 = "Recording without GPS";
			unitNamei0 = "Expert Settings";
			unitNamej0 = "Server Settings";
			unitNamek0 = "Buttons/Shortcuts"; unitNamel0 = "Login"; unitNamem0 = "Logout";
			unitNamen0 = "not logged in."; unitNameo0 = "logged in as"; unitNamep0 = "User Data"; unitNameq0 = "User Name";
			unitNamer0 = "Please give a user name."; unitNames0 = "Password"; unitNamet0 = "Password has been sent.";
			unitNameu0 = "Data"; unitNamev0 = "Configuration"; unitNamew0 = "Configure Page";
			unitNameC0 = "Map"; unitNameh0 = "Map Options"; unitNameD0 = "Map Type"; unitNameE0 = "Line Width"; unitNameF0 = "Point Size"; unitNamex0 = "SRTM3 Points"; unitNamey0 = "Use Elevation Data"; unitNamez0 = "Use Barometer"; unitNameA0 = "External SD-Card";
			trackSelectLabel = "Markers"; downloadText = "Download";
			unitNameG0 = "Satellites";
			unitNameH0 = "Data Field"; unitNameI0 = "Data Fields"; unitNameJ0 = "Fields";
			unitNameK0 = "Break";
			unitNameL0 = "Heart Rate"; unitNameM0 = "Heart Rate Sensor";
			unitNameN0 = "Power"; unitNameO0 = "Power Sensor";
			unitNameP0 = "Cadence";
			unitNameQ0 = "Color"; unitNameR0 = "Colors";
			unitNameS0 = "Volume"; unitNameT0 = "Next Page"; unitNameU0 = "Previous Page";
			unitNameV0 = "Course"; unitNameW0 = "Courses"; unitNameX0 = "Course Found"; unitNameY0 = "Course Lost"; unitNameZ0 = "Load Track";
			unitNamea1 = "General";
			unitNameb1 = "GPS"; unitNamec1 = "GPS-Signal available"; unitNamed1 = "GPS-Signal lost";
			unitNamee1 = "Wait for GPS-Signal"; unitNamef1 = "No GPS Signal";
			unitNameg1 = "Waypoint"; unitNameh1 = "Waypoints"; unitNamei1 = "store as Waypoint";
			unitNamej1 = "Temperature"; unitNamek1 = "Tracks";
			unitNamel1 = "Lap";
			unitNamem1 = "Time"; unitNamen1 = "Time Interval";
			unitNameo1 = "Distance"; unitNamep1 = "Total Distance";
			unitNameT1 = "Distance to Last Point";
			unitNameA1 = "Speed";
			unitNameB1 = "Elevation Profile"; unitNameC1 = "Elevation Data"; unitNameq1 = "Altitude"; unitNamer1 = "Altitude Computation"; unitNamet1 = "Total Ascent"; unitNameu1 = "Ascent Filter";
			unitNames1 = "Distance Interval"; unitNamev1 = "Ascent Interval"; unitNamew1 = "Ascent Limit";
			unitNamex1 = "Address"; unitNamey1 = "Street"; unitNamez1 = "City";
			unitNameB0 = "Calibration"; unitNameD1 = "Adjust Altitude";
			// unitNameE1 is set here rather than next to unitNamef1, unlike the German branch. It
			// is still assigned in both branches.
			unitNameE1 = "Recording starts when GPS is available.";
			unitNameF1 = "Finish Track"; unitNameG1 = "Discard Track"; unitNameH1 = "Resume Track";
			unitNameL1 = "Resume Recording"; unitNameM1 = "Start Recording"; unitNameP1 = "Recording starts"; unitNameN1 = "Start Track when moving";
			unitNameO1 = "Close App"; unitNameI1 = "Movement Detected"; unitNameQ1 = "Upload"; unitNameR1 = "Exit sTracks";
			unitNameS1 = "You want to finish the app ?"; unitNameU1 = "restart BT service"; unitNameV1 = "clear history";
			
			unitNameO = "";
			unitNameO += "Recording of current track continues.";
			unitNameP = "";
			unitNameP += "Recording of current track continues. "; unitNameP += "Location data will be collected "; unitNameP += "in background.";
			unitNameQ = "";
			unitNameQ += "Recording has been stopped. "; unitNameQ += "If sTracks is closed now it  "; unitNameQ += "must be re-started manually "; unitNameQ += "to continue the track.";
			unitNameR = "No active recording.";
			
			unitNameW1 = "Timeout"; unitNameX1 = "Brightness"; unitNameY1 = "Sensors";
			unitNameZ1 = "Birth Date"; unitNamea2 = "Body Height"; unitNameb2 = "Body Weight"; unitNamec2 = "Max Heartrate"; unitNamed2 = "HR Limit";
			unitNamee2 = "Description";
			unitNamef2 = "Permissions";
		}
		
		// The list-derived fields are filled only when empty. A non-empty value from an earlier
		// call or from elsewhere is kept, even if it came from the other language's default list.
		if (menuT3.equals("")) menuT3 = unitNameS3;
		if (menuV3.equals("")) menuV3 = homeProfileList;
		if (menuX3.equals("")) menuX3 = runProfileList;
		
		// Page titles are built after the branch so they use the selected language. For example,
		// in English unitNameu0 is "Data", giving "Data-1", "Data-2" and "Data-3".
		titlesL3[0] = unitNameu0 + "-1";
		titlesL3[1] = unitNameu0 + "-2";
		titlesL3[2] = unitNameu0 + "-3";
		titlesL3[3] = unitNameC0;
		titlesL3[4] = unitNameG0;
		titlesL3[5] = unitNameB1;
		titlesL3[6] = unitNameL0;
		titlesL3[7] = unitNameN0;
		titlesL3[8] = unitNameA1;
		
		// Button labelsN stay in English in both languages. Slots 0 to 2 and 3 to 5 repeat the same
		// three names.
		buttonLabels[0] = "LEFT"; buttonLabels[1] = "MIDDLE"; buttonLabels[2] = "RIGHT";
		buttonLabels[3] = "LEFT"; buttonLabels[4] = "MIDDLE"; buttonLabels[5] = "RIGHT";
		buttonLabels[6] = "Vol +"; buttonLabels[7] = "Vol -";
		buttonLabels[8] = "Title (click)";
		buttonLabels[9] = "Title (long)";
		buttonLabels[10] = "Page (double)";
		
		// Some action labelsN reuse the translated fields, while others are fixed English text.
		// Index 9 stays "Lock Display" even in German, although unitNameM holds a translated form.
		labelsR[16] = unitNameK;
		labelsR[1] = "EXIT/LAP"; labelsR[0] = "START/STOP";
		labelsR[3] = unitNamek1; labelsR[4] = unitNameh1; labelsR[5] = unitNameg1; labelsR[6] = "HOME"; labelsR[8] = "WWW";
		labelsR[7] = unitNameB0; labelsR[9] = "Lock Display"; labelsR[14] = unitNameT0; labelsR[15] = unitNameU0;
		labelsR[2] = "MENU";
		labelsR[10] = "Configure Page"; labelsR[11] = "Standby"; labelsR[12] = unitNameg0; labelsR[13] = "Indoor";
	
		// Notification names come from translated fields, so this block must run after the
		// language branch. Slots 11 to 13 add a numeric suffix to one base name; in English they
		// read "Ascent Limit 1", "Ascent Limit 2" and "Ascent Limit 3".
		notificationNames[0] = unitNameM0;
		notificationNames[1] = unitNameO0;
		notificationNames[2] = unitNameI1;
		notificationNames[3] = unitNamec1;
		notificationNames[4] = unitNamed1;
		notificationNames[5] = "Timer Start";
		notificationNames[6] = "Timer Stop";
		notificationNames[7] = unitNamel1;
		notificationNames[8] = unitNamed2;
		notificationNames[9] = unitNames1;
		notificationNames[10] = unitNamev1;
		notificationNames[11] = unitNamew1 + " 1";
		notificationNames[12] = unitNamew1 + " 2";
		notificationNames[13] = unitNamew1 + " 3";
		notificationNames[14] = unitNameX0;
		notificationNames[15] = unitNameY0;
		
		// initViews runs last so the views are built from the strings set above.
		initViews();
	}
	
	/**
	 * Prefixes the label with the HTML entity &Oslash; and lets Html.fromHtml turn it into the Ø
	 * character. The 0 flag selects legacy parsing mode. For example, "Speed" becomes "Ø - Speed".
	 * The result is plain text, so the label itself must not contain markup that the parser would
	 * change, such as '<' or '&'.
	 */
	static String formatHtmlLabel (String label) {
		label = "&Oslash; - " + label;
		return Html.fromHtml(label, 0).toString();
	}
}
