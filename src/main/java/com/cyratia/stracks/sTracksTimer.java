/*
 * Runs the per-tick track logic. showElapsed takes the tick time together with the latest fix and
 * sensor values held in the shared track fields. It checks the display and interaction timeouts,
 * then treats the fix in one of four ways: as a course point, as a point too close to keep, as the
 * end of a break that writes a segment, or as a new track point. Accepted points update the
 * charts, moving and break times, sums, averages, maxima and the ascent model. Every path that
 * passes the layoutReady check ends in saveTrack(). firstHeartRate keeps the heart rate at the
 * first track point.
 */
package com.cyratia.stracks;

import android.os.CountDownTimer;
import android.widget.CheckBox;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;

import java.text.SimpleDateFormat;

public abstract class sTracksTimer extends sTracksLayout
{
	// State that this class and the helpers reaching it through this type read and write.
	int firstHeartRate;


@Override
final void showElapsed(long timer_millis)
{
	// Ticks before the layout is ready are dropped without even updating currentTime.
	if (!layoutReady)	// still initializing ?
		return;

	currentTime = timer_millis;
	// A tick older than trackBeginTime during recording moves the begin time back to it, so the
	// elapsed time cannot turn negative.
	if (recording && (currentTime < trackBeginTime))
	{
		trackBeginTime = currentTime;
		SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		logMessage2("timer_action: set track_begin_time = " + date_format.format(currentTime));
	}

	final long break1;
	// Timeouts apply only to live outdoor tracking. break1 is the time in ms since the last
	// interaction. A displayTimeout of 0 or less disables the title message.
	if (!replaying && (indoorMode == 0))
	{
		break1 = currentTime - lastInteractionTime;
		if (trackActive)
			if ((displayTimeout > 0) && (break1 > displayTimeout))	// display timeout ?
			{
				this.showTitle("Display Timeout");
			}

		// interactionTimeoutMin is in minutes while break1 is in milliseconds; for example, 10 gives
		// a limit of 600000 ms.
		if (trackActive || !(trackName.equals("")))
			if (interactionTimeoutMin > 0)
				if ((break1 > interactionTimeoutMin * 60000))	// interaction timeout ?
				{
					// Resetting the interaction time first stops the dialog from opening again on
					// each following tick.
					lastInteractionTime = currentTime; // reset interaction time

					this.logMessage2("Interaction Timeout Dialog");
					CustomDialogFragment dialog = new CustomDialogFragment(this, "Interaction Timeout");
					final int dp10 = dpToPx(10F);
					TextView textView = dialog.createTextView();
					textView.setTextSize(19F);
					textView.setPadding(dp10, dp10, dp10, dp10 / 2);
					textView.setText("Finish sTracks in 15 sec.");
					dialog.wrapContent(textView);
					CountDownTimer timer = new InteractionTimeoutTimer(this, textView);
					dialog.setThirdButton("Cancel", new DialogClickHandler(this, timer, 7));
					dialog.setCancelListener(new DialogCancelListener(this, timer, 1));
					dialog.showDialog(false);
					// The countdown starts only after the dialog is shown. Both the Cancel button
					// and the cancel listener hold the same timer.
					timer.start();
				}
	}

	// With no fix yet, currentBreak is set, not added to, and only while recording before any fix.
	// For example, 30 s after the begin time it becomes 30000.
	if (this.currentFix == null)																	// no current fix?
	{
		if (recording && (this.lastFix == null))														// recording ?
			currentBreak = (currentTime - trackBeginTime);
		saveTrack();
		return;
	}

	// The first fix becomes the reference for movement detection, and speed and currentDistance
	// are zeroed.
	if (this.lastFix == null)					// first fix
	{
		this.referenceFix = this.currentFix;
		lastPointTime = currentTime;
		speed = currentDistance = 0;

		// The home-position prompt is shown only on the first fix, and only with a pressure
		// sensor, reminders on and no home location set.
		if (homeLocationReminder && (homeLocation == null) && (pressureSensor != null))	// ask for a home position
		{
			CustomDialogFragment dialog = new CustomDialogFragment(this, "Home Position");
			if (language.equals("Deutsch"))
			{
				dialog.setMessage("Es wird empfohlen, eine\nHome-Position für die\n" + "Barometer-Kalibrierung\nfestzulegen.");
			} else
			{
				dialog.setMessage("It is recommended to define a home position to be used for barometer calibration.");
			}
			CheckBox checkBox = dialog.createCheckBox();
			checkBox.setText("  " + neverRemindText);
			// The reminder is always on here, so the box always starts unchecked.
			checkBox.setChecked(!homeLocationReminder);
			checkBox.setOnCheckedChangeListener(new CheckedChangeListener(2, this));
			dialog.wrapContent(checkBox);
			dialog.setPaddingDp(5, 5, 5, 10);
			dialog.setThirdButton(okLabel, new DialogClickHandler2(this, 12));
			dialog.setFirstButton(cancelText, new DialogClickHandler2(this, 13));
			dialog.showDialog(false);
		}
	}

	// From here on, lastFix is the fix being handled. currentFix is read again only for its
	// accuracy.
	this.lastFix = this.currentFix;

	if (!recording)														// not recording -> course point
	{
		if (this.cacheStore != null)
		{
			this.cacheStore.addPoint(this.lastFix, true);
		}
		// Time between course points counts as break time only once a track point exists, so idle
		// time before the first recording is left out.
		if (pointCount > 0)
			breakTime += currentTime - lastPointTime;
		lastPointTime = currentTime;

		saveTrack();

		if (this.referenceFix != null)	// reference fix defined ?
		{
			double distance = this.referenceFix.distanceTo(this.lastFix);
			// Movement over 100 m clears the reference so this fires once, then either starts
			// recording or asks the user. For example, 100.4 m passes the test and is shown as 100
			// m after rounding.
			if (distance > 100)	// more than 100 m ?
			{
				this.referenceFix = null;
				int dist1 = (int) (distance + 0.5);
				if (trackAutoStart)
				{
					String message = recordingStartsText + "\n(dist = " + dist1 + " m)\n";
					recordEvent(movementDetectedText, message, -6000L);
					startRecording();
				} else
				{
					this.playSoundIndex(2);
					CustomDialogFragment dialog = new CustomDialogFragment(this, movementDetectedText);
					// The dialog asks to resume when a track is already active and to start one
					// otherwise. Only OK has a handler.
					if (trackActive)
					{
						dialog.setMessage(resumeRecordingText + " ?");
					} else
					{
						dialog.setMessage(startRecordingText + " ?");
					}
					dialog.setThirdButton(okLabel, new DialogClickHandler2(this, 10));
					dialog.setFirstButton(cancelText, null);
					dialog.showDialog(false);
				}
			}
		}
		return;
	}

	// break2 is the time since the previous processed fix. It later goes either into currentBreak,
	// for a dropped point, or into movingTime.
	final long break2 = currentTime - lastPointTime;
	lastPointTime = currentTime;

	// trackDistance is the distance at the last accepted point, so deltaDist is the progress since
	// then.
	double deltaDist = currentDistance - trackDistance; // delta dist [m]
	// The first track point is written at trackBeginTime and opens a cache segment. It seeds the
	// speed series with zeros and the sensor sums with the current readings. It then continues
	// through the checks below like any other point.
	if (pointCount == 0)    // first track point ?
	{
		pointCount = 1;
		dataWriter.writePoint(trackBeginTime, this.lastFix, currentHeartRate(), speed, trackDistance, currentAltitude(), this.cadence, power, (int) (temperature + 0.5F), (int) (pressure + 0.5F));
		if (this.cacheStore != null)
			this.cacheStore.startSegment(this.lastFix);
		// A series holding -9999 gets no chart value.
		if (altitudeValues[0] != -9999)		 // add all altitude series
		{
			altitudeChart.addValue(0, altitudeValues[0], 0);
		}
		if (altitudeValues[1] != -9999)
		{
			altitudeChart.addValue(0, altitudeValues[1], 1);
		}
		if (altitudeValues[2] != -9999)
		{
			altitudeChart.addValue(0, altitudeValues[2], 2);
		}

		speedChart.addValue(0, 0, 0); // init zero data
		speedChart.addValue(0, 0, 1);

		cadenceSum = cadence;							 // init track stats
		powerSum = power;
		temperatureSum = temperature;
		pressureSum = pressure;

		this.firstHeartRate = currentHeartRate();
	}

	double accuracy = this.currentFix.getAccuracy();
	// A point closer than the larger of fix accuracy and pointMinDist is dropped, and its time
	// joins the break. For example, with accuracy 12 m and pointMinDist 5 m, an 8 m step is
	// dropped.
	if (deltaDist < Math.max(accuracy, pointMinDist))	// distance < min_dist ?
	{
		currentBreak += break2;    // add break
		saveTrack();
		return;    // -> ignore point
	}

	// After a break of at least breakLimit, the point is written only as a segment record,
	// pointCount does not grow, and the break moves to breakTime. A shorter break counts as moving
	// time instead.
	if (currentBreak >= breakLimit)    // break detected ?
	{
		dataWriter.writeSegment(currentTime, this.lastFix, currentHeartRate(), speed, currentDistance, currentAltitude(), this.cadence, power, (int) (temperature + 0.5F), (int) (pressure + 0.5F));

		// Breaks of 120000 ms or more are announced in seconds, so 150000 shows 150 sec. They also
		// close the cache segment and end series 1 of the speed chart at zero.
		if (currentBreak >= 120000L)    // break of two minutes or more ?
		{
			long break_sec = currentBreak / 1000L;
			this.showTitle(breakText + formatText(": %d sec", break_sec));
			if (this.cacheStore != null)
				this.cacheStore.endSegment(this.lastFix);

			speedChart.addValue(trackDistance / 1000.0, 0, 1); // end speed line seg.
		}
		breakTime += currentBreak;
		currentBreak = 0;
	} else				// short break
	{
		movingTime += currentBreak;
		currentBreak = 0;

		// A gap over 1 km between accepted points is logged, and outside replay it is also
		// recorded as an event.
		if (deltaDist > 1000)	// delta dist > 1 km ?
		{
			String point_string = formatText("Trackpoint %d", pointCount);
			String dist_string = distanceToLastPointText + formatText("  %.1f km", deltaDist / 1000.0);
			this.logMessage2(point_string);
			this.logMessage2(dist_string);
			if (!replaying)
			{
				this.recordEvent(point_string, dist_string, -5000L);
			}
		}
		// The count grows before the averages below, so they divide by a count that includes this
		// point.
		pointCount++;

		dataWriter.writePoint(currentTime, this.lastFix, currentHeartRate(), speed, currentDistance, currentAltitude(), this.cadence, power, (int) (temperature + 0.5F), (int) (pressure + 0.5F));
		if (this.cacheStore != null)
			this.cacheStore.addPoint(this.lastFix, true);

		double distanceKm = this.currentDistance / 1000.0;    // distance [km] of this point
		if (altitudeValues[0] != -9999)	// add all altitude series
		{
			altitudeChart.addValue(distanceKm, altitudeValues[0], 0);
		}
		if (altitudeValues[1] != -9999)
		{
			altitudeChart.addValue(distanceKm, altitudeValues[1], 1);
		}
		if (altitudeValues[2] != -9999)
		{
			altitudeChart.addValue(distanceKm, altitudeValues[2], 2);
		}
		speedChart.addValue(distanceKm, 3.6f * this.speed, 0); // add current speed
		// Speeds are multiplied by 3.6 to give km/h. Series 1 follows the current speed until 200
		// m and the average speed after that.
		if (this.trackDistance < 200)
		{
			speedChart.addValue(distanceKm, 3.6f * this.speed, 1); // current speed for the first 200 m
		} else
		{
			speedChart.addValue(distanceKm, 3.6f * this.avgSpeed, 1); // add average speed
		}

		// Zero cadence, power, temperature or pressure readings are left out of the sums, but the
		// division still uses pointCount, so the averages fall when readings are missing.
		if (cadence > 0)
		{
			cadenceSum += cadence;
			avgCadence = cadenceSum / pointCount;
			gradientChart.addValue(distanceKm, cadence, 0);            // bar chart
			gradientChart.addValue(distanceKm, avgCadence, 1); // average line
		}
		if (power > 0)
		{
			powerSum += power;
			avgPower = powerSum / pointCount;
			powerChart.addValue(distanceKm, power, 0);            // bar chart
			powerChart.addValue(distanceKm, avgPower, 1); // average line
		}
		if (temperature > 0)
		{
			temperatureSum += temperature;
			avgTemperature = temperatureSum / pointCount;
		}
		if (pressure > 0)
		{
			pressureSum += pressure;
			avgPressure = pressureSum / pointCount;
		}
	}

	// Reached by both accepted paths. After a long break, only the last interval is added to
	// moving time.
	movingTime += break2;
	this.trackDistance = this.currentDistance;
	// Under 1 s of moving time, the average is just the current speed. Past that, m × 1000 / ms
	// gives m/s, so 5000 m over 1000000 ms is 5 m/s.
	if (movingTime <= 1000)
	{
		this.avgSpeed = this.speed;
	} else
	{
		this.avgSpeed = this.trackDistance * 1000.0 / movingTime; // total average speed
	}

	if (this.speed > this.maxSpeed)
		this.maxSpeed = this.speed;
	if (power > maxPower)
		maxPower = power;      // update stats
	if (pressure > maxPressure)
		maxPressure = pressure;
	if (cadence > maxCadence)
		maxCadence = cadence;
	// minCadence of 0 counts as unset, so the next reading replaces it. A zero reading also sets
	// it back to 0.
	if ((cadence < minCadence) || (minCadence == 0))
		minCadence = cadence;

	// Altitude series 0 and 1 always feed the ascent model. Series 2 does so only with a pressure
	// sensor.
	ascentCalculator.update(0, this.altitudeValues[0], this.trackDistance, accuracy);
	ascentCalculator.update(1, this.altitudeValues[1], this.trackDistance, accuracy);
	if (pressureSensor != null)
	{
		ascentCalculator.update(2, this.altitudeValues[2], this.trackDistance, accuracy);
	}

	// Slope extremes are tracked only past 30 m, and currentSlope() is called again for each
	// comparison.
	if (this.trackDistance > 30)
	{
		if (this.currentSlope() > this.maxSlope) this.maxSlope = this.currentSlope();
		if (this.currentSlope() < this.minSlope) this.minSlope = this.currentSlope();
	}

	// This also runs after a long break, whose path added no chart values above.
	double distanceKm = this.trackDistance / 1000.0; // distance [km]
	if (altitudeValues[0] != -9999)            // add all altitude series
	{
		altitudeChart.addValue(distanceKm, this.altitudeValues[0], 0);
	}
	if (altitudeValues[1] != -9999)
	{
		altitudeChart.addValue(distanceKm, this.altitudeValues[1], 1);
	}
	if (altitudeValues[2] != -9999)
	{
		altitudeChart.addValue(distanceKm, altitudeValues[2], 2);
	}

	saveTrack();
}

}
