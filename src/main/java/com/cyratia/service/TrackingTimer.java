/*
 * Drives live tracking from a countdown timer that ticks once per second, reading and writing
 * shared fields of the service. Once the service is ready, each tick advances the indoor position
 * and takes the service's interpolated location. If a location is present it then checks SRTM3
 * tiles, searches waypoints, smooths the heading, averages altitude and calibrates the barometer.
 * After that it matches the course and fills a trackpoint broadcast, then handles automatic laps.
 * Without an open writer it only updates display state or sends live points; with one it
 * accumulates distance and breaks, writes a track line and plays notifications. Each ready tick
 * ends with a display update and a temperature read every 60 ticks.
 */
package com.cyratia.service;

import android.content.Intent;
import android.location.Location;
import android.os.CountDownTimer;

import app.map.model.MapTile;
import app.map.model.SrtmElevation;

final class TrackingTimer extends CountDownTimer {

	private final DataService service;

	TrackingTimer(DataService service) {
		// 100,000,000 ms at 1000 ms intervals gives about 27.8 hours of ticks; onFinish does
		// nothing, so ticking simply stops after that.
		super(100000000L, 1000L);
		this.service = service;
	}

	@Override
	public final void onFinish() {
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// Until the service is ready nothing runs, not even the display update or the tick counter
		// at the end.
		if (!service.ready) {
			return;
		}

		if (service.indoorMode && (service.indoorSpeed > 0)) {
			// indoorSpeed is added to the indoor distance once per tick, so it acts as distance
			// per second.
			service.updateIndoorPosition(service.indoorDistance + service.indoorSpeed, service.indoorSpeed);
		}

		Location current = service.interpolatedLocation;
		// The labelled block lets the SRTM3 check skip all trackpoint work with break while still
		// reaching the display update after it.
		trackpoint: if (current != null) {

			final long currentTime = DataService.now();
			service.currentTime = currentTime;
			final Intent intent = new Intent("STRACKS_UPDATE_TRACKPOINT");
			intent.putExtra("time", currentTime);

			// --- SRTM3 section -------------------------------------------------------------------------------------

			service.srtmProvider.setDownloadEnabled(service.networkAvailable);

			// Check srtm3 elevation for the first 10 points
			if (service.useSrtm3Altitude) {
				// pointsSinceLog limits the tile check to the first 10 ticks: each tick without a
				// tile is skipped, the 10th failure logs a timeout, and a success sets the counter
				// to 10 so the check is not repeated.
				if (((++service.pointsSinceLog) <= 10)) {
					if (service.srtmProvider.altitudeAt(current) == -9999) {
						// tile not available
						if (service.pointsSinceLog == 10) {
							service.logDebug("");
							service.logEvent(DataService.format("SRTM3: timeout (%d)", service.pointsSinceLog));
						}
						// skip this update
						break trackpoint;
					}
					service.logDebug("");
					service.logEvent(DataService.format("SRTM3: ok (%d)", service.pointsSinceLog));
					service.pointsSinceLog = 10;
				}
			}

			// --- location section ----------------------------------------------------------------------------------

			// Values to update
			double longitude = current.getLongitude();
			double latitude = current.getLatitude();
			double altitude = current.getAltitude();
			float speed = current.getSpeed();
			float accuracy = current.getAccuracy();
			float vAccuracy = current.getVerticalAccuracyMeters();

			// --- GPS waypoint nearest point

			if (current != service.lastLocation) {
				// Reference comparison: the search runs only for a new location object, only while
				// no waypoint is set, at most 5 times, and only when the accuracy is better than
				// waypointDistance.
				if (service.waypointLocation == null) {
					if (service.waypointSearchCount < 5) {
						if (accuracy < service.waypointDistance) {
							service.waypointSearchCount++;
							if (service.waypoints != null) {
								long ms = System.currentTimeMillis();
								MapTile closest = null;
								double distClosest = Double.MAX_VALUE;
								// Linear scan for the nearest tile by distanceTo; distClosest
								// stays at Double.MAX_VALUE for an empty array.
								for (int i = 0; i < service.waypoints.length; i++) {
									MapTile tile = service.waypoints[i];
									double d = current.distanceTo(tile.getLocation());
									if (d < distClosest) {
										distClosest = d;
										closest = tile;
									}
								}

								// A waypoint is kept only when the nearest tile lies within the
								// waypoint distance; with an empty array closest stays null and
								// the log line below prints "null" as its name.
								if (distClosest <= service.waypointDistance) {
									service.waypointLocation = closest.getLocation();
									service.waypointName = closest.getName();
								} else {
									service.waypointLocation = null;
									service.waypointName = "null";
								}

								String ok = (service.waypointLocation != null) ? "ok" : "null";
								// Holding the service lock keeps these three log lines together
								// with other blocks that log under the same lock.
								synchronized (service) {
									service.logDebug("");
									service.logEvent("find_waypoint " + service.waypointSearchCount);
									service.logDebug(DataService.format("%s (%s) %.2f m  %d msec", (closest != null) ? closest.getName() : "null", ok, distClosest, System.currentTimeMillis() - ms));
								}
							}
						}
					}
				}
			}

			// --- Fallback Location ---

			double distHome = -9999;
			// -9999 marks a distance that could not be computed and is sent as is in the
			// broadcast.
			if (service.homeLocation != null) {
				distHome = service.homeLocation.distanceTo(current);
			}
			double distCalibrationTarget = -9999;
			if (service.waypointLocation != null) {
				distCalibrationTarget = service.waypointLocation.distanceTo(current);
			}

			// smooth the heading
			if (service.lastTrackLocation != null) {
				if (current != service.lastTrackLocation) {
					// lastSpeed holds the smoothed heading in degrees here; the bearing difference
					// is folded into -180..180 and, when larger than 15, the heading moves halfway
					// toward it (e.g. heading 350 and bearing 30 give diff 40 and a heading of
					// 370, wrapped to 10).
					float diff = service.lastTrackLocation.bearingTo(current) - service.lastSpeed;
					if (diff > 180) {
						diff -= 360;
					}
					if (diff < -180) {
						diff += 360;
					}
					if (Math.abs(diff) > 15) {
						service.lastSpeed = diff / 2 + service.lastSpeed;
					}
					if (service.lastSpeed < 0) {
						service.lastSpeed += 360;
					} else if (service.lastSpeed > 360) {
						service.lastSpeed -= 360;
					}
				}
			}

			service.currentSpeed = current.getSpeed();

			// --- SRTM3 altitude ---

			double distSrtm3Point = -9999;
			double srtm3Altitude = -9999;
			if (service.useSrtm3Altitude) {
				// srtm3Altitude stays -9999 when SRTM3 is off; distSrtm3Point is the distance to
				// the snapped grid point, which later decides whether SRTM3 calibration may run.
				srtm3Altitude = service.srtmProvider.updateAverageAltitude(current);
				distSrtm3Point = current.distanceTo(SrtmElevation.snapToGrid(current));
				service.srtm3Location = SrtmElevation.snapToGrid(current);
			}

			// Average GPS altitude over the last points (ring buffer of 32 locations)
			double averageAltitude;
			if (current == service.lastLocation) {
				// A repeated location object is not added to the buffer again, and its raw
				// altitude is used.
				averageAltitude = altitude;
			} else {
				LocationBuffer buffer = service.locationBuffer;
				// count only grows and modulo 32 picks the slot; the average covers the latest up
				// to 8 entries (e.g. after 3 points it averages 3, after 40 the last 8).
				buffer.locations[buffer.count++ % 32] = current;
				int n = Math.min(buffer.count, 8);
				double sum = 0.0;
				for (int k = 0; k < n; k++) {
					sum += buffer.locations[(buffer.count - k - 1) % 32].getAltitude();
				}
				buffer.averageAltitude = (float) (sum / n);
				int m = Math.min(buffer.count, 4);
				for (int k = 0; k < m; k++) {
					buffer.locations[(buffer.count - k - 1) % 32].getSpeed();
				}
				averageAltitude = service.locationBuffer.averageAltitude;
			}

			// --- Altitude Auto-Calibration ------------------------------

			// --- GPS connected and barometer available

			if (service.gpsCount > 0 && service.useBarometerAltitude && service.currentPressure > 0) {

				// First: Waypoint
				if (service.waypointLocation != null && service.calibrationLocation != service.waypointLocation && (distCalibrationTarget < service.waypointDistance)) {

					// Calibration needs a counted fix, barometer altitude enabled and a positive
					// pressure; a waypoint is used first, only if it is closer than
					// waypointDistance and is not the current calibration point, and SRTM3 or GPS
					// are fallbacks.
					service.calibrate(service.waypointName, service.waypointLocation.getAltitude(), service.waypointLocation, distCalibrationTarget, accuracy);

				}
				// Second: SRTM3
				else if (srtm3Altitude != -9999 && service.interpolatedLocation != service.lastLocation) {

					// The first SRTM3 calibration uses the interpolated location with distance 0;
					// later ones run only near a grid point, closer than srtm3CalibrationDist.
					if (service.calibrationLocation == null) {

						// initial start of tracking
						service.calibrate("SRTM3", srtm3Altitude, service.interpolatedLocation, 0, accuracy);

					} else if (distSrtm3Point < service.srtm3CalibrationDist) {
						service.calibrate("SRTM3", srtm3Altitude, service.srtm3Location, distSrtm3Point, accuracy);
					}

					// Third: GPS
				} else {

					// calibrate with GPS altitude only in the first 10 points
					if (service.calibrationLocation == null && service.gpsCount <= 10) {
						// GPS altitude is a last resort, used only before any calibration and
						// within the first 10 counted points.
						service.calibrate("GPS", averageAltitude, null, 0, accuracy);
					}
				}
			}

			// Check if we are on course
			if ((service.currentCourse != null) && !service.indoorMode) {

				long start = System.currentTimeMillis();

				GpsTrack track = service.currentCourse;
				int startIndex = service.courseIndex;
				double trackRadius = service.courseRadius;
				// courseIndex is -1 until a course point has matched, so the search then starts at
				// the first point.
				if (startIndex < 0) {
					startIndex = 0;
				}

				int ik = -1;

				// find point on course ahead of the last index (fast)
				for (int i = 0; i < 5; i++) {
					// The search order is up to 5 points forward from the last match, then up to 4
					// backward, then a full scan, so normal progress along the course costs few
					// distance calls.
					int j = startIndex + i;
					if (j < track.points.length && current.distanceTo(track.points[j].location) < trackRadius) {
						ik = j;
						break;
					}
				}

				// find point on course behind the last index
				if (ik == -1) {
					for (int i = 1; i < 5; i++) {
						int j = startIndex - i;
						if (j >= 0 && current.distanceTo(track.points[j].location) < trackRadius) {
							ik = j;
							break;
						}
					}
				}

				// Find point by combination of on-course and distance
				if (ik == -1) {
					double mindist = Double.MAX_VALUE;
					// The full scan stops at the first point inside the radius, otherwise it keeps
					// the nearest point; an empty course is never loaded (load_current_course drops
					// it), so ik is set here.
					for (int i = 0; i < track.points.length; i++) {
						double dist = track.points[i].location.distanceTo(current);
						if (dist < trackRadius) {
							ik = i;
							break;
						}
						if (dist < mindist) {
							mindist = dist;
							ik = i;
						}
					}
				}

				Location loc = track.points[ik].location;
				double dist = current.distanceTo(loc);

				Location trackLoc = new Location("gps");
				trackLoc.setLongitude(loc.getLongitude());
				trackLoc.setLatitude(loc.getLatitude());

				// refine the closest position on the segments next to the track point in 5 m steps
				for (int k = -1; k <= 1; k += 2) {
					// Each neighbour point, except the last course point, is walked toward in
					// roughly 5 m steps, and the walk stops at the first step that is not closer
					// (e.g. a neighbour 23 m away gives steps 4 and tests the points at 2/5, 3/5
					// and 4/5 of the way).
					if ((ik + k >= 0) && (ik + k < track.points.length - 1)) {
						Location loc2 = track.getLocation(ik + k);
						double dd2 = loc.distanceTo(loc2);
						int steps = (int) (dd2 / 5.0);

						double dx = loc2.getLongitude() - loc.getLongitude();
						dx /= (steps + 1);
						double dy = loc2.getLatitude() - loc.getLatitude();
						dy /= (steps + 1);
						double clon = loc.getLongitude() + dx;
						double clat = loc.getLatitude() + dy;

						while ((--steps) > 0) {
							clon += dx;
							clat += dy;

							// Great circle distance
							double mLon0 = current.getLongitude();
							double mLat0 = current.getLatitude();
							double mLon1 = clon;
							double mLat1 = clat;

							double FACTOR = 0.017453292519943295;
							double lon0 = FACTOR * mLon0;
							double lat0 = FACTOR * mLat0;
							double lon1 = FACTOR * mLon1;
							double lat1 = FACTOR * mLat1;
							double r = 6371000.0;
							// Spherical law of cosines with an earth radius of 6,371,000 m; the
							// cosine is clamped because rounding can push it just outside [-1, 1],
							// where acos returns NaN.
							double cosAngle = Math.sin(lat0) * Math.sin(lat1) + Math.cos(lat0) * Math.cos(lat1) * Math.cos(lon0 - lon1);
							if (cosAngle > 1.0) {
								cosAngle = 1.0;
							}
							if (cosAngle < -1.0) {
								cosAngle = -1.0;
							}
							double dist2 = r * Math.acos(cosAngle);

							if (dist2 < dist) {
								trackLoc.setLongitude(clon);
								trackLoc.setLatitude(clat);
								dist = dist2;
							} else {
								break;
							}
						}
					}
				}

				// -- course target coordinates --

				service.courseTarget = trackLoc;

				double distance = current.distanceTo(trackLoc);

				// update active point
				service.courseIndex = ik;
				service.closestCourseDist = distance;

				if (distance >= service.offCourseDistance) {
					// offCourseCount grows on every tick at or beyond offCourseDistance, but only
					// the first 4 are logged; between courseRadius and offCourseDistance it stays
					// unchanged.
					if ((++service.offCourseCount) <= 4) {
						service.logEvent(DataService.format("Off Course %d  p = %d  d = %.1f", service.offCourseCount, ik, distance));
					}
				}

				if (distance <= service.courseRadius) {
					if (service.offCourseCount > 0) {
						service.logEvent(DataService.format("On Course %d  p = %d  d = %.1f", service.offCourseCount, ik, distance));
						// Coming back within courseRadius resets the count, so off-course ticks
						// must occur without a return in between to reach the limit.
						service.offCourseCount = 0;
					}
				}

				if (service.onCourse) {
					// Course lost is announced once the count reaches offCourseLimit, and course
					// found once it is back to 0; when not on course and the count is already 0,
					// found is announced on the first matched tick.
					if (service.offCourseCount >= service.offCourseLimit) {
						service.logDebug(DataService.format("COURSE LOST  %.2f km", service.totalDistance / 1000d));
						service.onCourse = false;

						// play sound notification
						String soundUri = service.soundUris[15]; // course lost
						// A sound entry of "tts" is replaced by spoken text, German when the
						// language is "Deutsch" and English otherwise.
						if (soundUri.equals("tts")) {
							if (service.language.equals("Deutsch")) {
								soundUri = DataService.format("tts:Warnung:Abweichung vom Kurs");
							} else {
								soundUri = DataService.format("tts:Warning:Course lost");
							}
						}
						service.playSoundUri(soundUri);

					}
				} else {
					if (service.offCourseCount == 0) {
						service.logDebug(DataService.format("COURSE FOUND  %.2f km ", service.totalDistance / 1000d));
						service.onCourse = true;

						// play sound notification
						String soundUri = service.soundUris[14]; // course found
						if (soundUri.equals("tts")) {
							if (service.language.equals("Deutsch")) {
								soundUri = DataService.format("tts:Hinweis:Kurs gefunden");
							} else {
								soundUri = DataService.format("tts:Notice:Course found");
							}
						}
						service.playSoundUri(soundUri);

					}
				}
			}

			intent.putExtra("lon", longitude);
			intent.putExtra("lat", latitude);
			intent.putExtra("alt", altitude);
			intent.putExtra("dst", service.totalDistance);
			intent.putExtra("spd", speed);
			intent.putExtra("acc", accuracy);

			// Course index and distance
			if (service.gpsWriter != null) {
				// Course fields are sent only while recording and after a course point has
				// matched.
				int courseIndex = service.courseIndex;
				if ((courseIndex != -1)) {

					double courseLength = service.currentCourse.getDistance(courseIndex);
					double courseAsc = service.currentCourse.points[courseIndex].climb;
					intent.putExtra("crs_index", courseIndex);
					intent.putExtra("crs_lon", service.courseTarget.getLongitude());
					intent.putExtra("crs_lat", service.courseTarget.getLatitude());
					intent.putExtra("crs_dst", courseLength);
					intent.putExtra("crs_asc", courseAsc);
					intent.putExtra("crs_closest_dst", service.closestCourseDist);
					intent.putExtra("crs_on_track", service.onCourse);
				}
			}

			intent.putExtra("gps_alt", averageAltitude);
			intent.putExtra("srtm3_alt", srtm3Altitude);
			intent.putExtra("srtm3_dist", distSrtm3Point);

			intent.putExtra("home_dist", distHome);
			intent.putExtra("speed", service.currentSpeed);
			intent.putExtra("heading", service.lastSpeed);

			double currentAltitude = service.getAltitude();
			intent.putExtra("baro_alt", currentAltitude);
			intent.putExtra("prs", service.currentPressure);
			intent.putExtra("prsnn", service.calibratedSeaLevel);
			intent.putExtra("cali", service.calibrationCount);

			if (service.heartRate > 0) {
				intent.putExtra("hrt", service.heartRate);
			}
			if (service.avgPower > 0) {
				intent.putExtra("pwr", service.avgPower);
			}
			if (service.averageCadence > 0) {
				intent.putExtra("trq", service.averageCadence);
			}
			if (service.averageHeartRate > 0) {
				intent.putExtra("cad", service.averageHeartRate);
			}
			if (service.temperature != 0) {
				intent.putExtra("temp", service.temperature);
			}
			if (service.speed > 0) {
				intent.putExtra("wheel_spd", service.speed);
			}
			if (service.indoorDistance > 0) {
				intent.putExtra("wheel_dst", service.indoorDistance);
			}

			// --- LAPs --------------------------------------------------------------------------------------------------

			long lapTime = service.lapTimeSeconds * 60000;
			// lapTimeSeconds is multiplied by 60000 and lapDistanceMeters by 1000 before
			// comparing.
			int lapDistance = service.lapDistanceMeters * 1000;
			boolean lap = false;
			// Mode 1 laps when currentTime passes lapTimeAccum by lapTime, mode 2 when
			// totalDistance passes lapDistanceAccum by lapDistance (e.g. 5 in mode 2 laps every
			// 5000 m).
			if (service.lapAutoMode == 1 && (currentTime > service.lapTimeAccum + lapTime)) {
				lap = true;
			}
			if (service.lapAutoMode == 2 && (service.totalDistance > service.lapDistanceAccum + lapDistance)) {
				lap = true;
			}
			if (lap) {
				service.lapCount++;
				// Both accumulators restart here, so the next lap is measured from this tick
				// whichever mode fired.
				service.lapTimeAccum = currentTime;
				service.lapDistanceAccum = service.totalDistance;

				if (service.gpsWriter != null) {
					service.playConfiguredSound(7);
					service.writeGpsLine("#lap");
				}
				intent.putExtra("lap", service.lapCount);
			}

			// --- send update -------------------------------------------------------------------------------------------

			service.sendBroadcast(intent);

			// --- NO TRACKING => DISPLAY ONLY ---
			if (service.gpsWriter == null) {
				// Without a writer, an existing track file means a replayed track is shown;
				// otherwise points are sent only for live tracking.
				if (service.currentTrackFile.exists()) {
					if ((service.lastTrackLocation != null) && (service.stopTime > 0)) {
						// Adds the time since stopTime and moves stopTime forward, so each tick
						// adds only its own interval.
						service.totalBreakTime += (service.currentTime - service.stopTime);
						service.stopTime = service.currentTime;
					}
					service.updateDisplay();
				} else if (service.liveTracking) {
					service.recordPoint("point", currentTime, current, averageAltitude, srtm3Altitude, currentAltitude, 0, 0, 0,
							service.heartRate);
				}
			}

			// --- TRACKLOG => RECORD -------------------------------------------------------------------------------------------------------

			else {

				// first point ?
				if (service.lastTrackLocation == null) {
					// The first recorded point stores the start pressure and altitude and becomes
					// the reference for distance and break time.
					service.startPressure = service.currentPressure;
					service.startAltitude = service.getAltitude();
					service.lastTrackLocation = current;
				} else {
					long dt = currentTime - service.lastTrackLocation.getTime();
					double dist = current.distanceTo(service.lastTrackLocation);

					// Same threshold as the log replay: a step counts as movement only beyond the
					// larger of pointMinDist and the accuracy.
					double minDist = (accuracy < service.pointMinDist) ? service.pointMinDist : (double) accuracy;

					// Break ?
					if (dist < minDist) {
						// The break sound plays once, on the tick where the stationary span first
						// reaches breakLimitMs.
						if ((service.currentBreakTime < service.breakLimitMs) && (dt >= service.breakLimitMs)) {
							service.playConfiguredSound(6);
						}
						service.currentBreakTime = dt;
					} else {
						// total distance
						service.totalDistance += (dist * 0.996);

						// Series 0, 1 and 2 get GPS, SRTM3 and barometer altitude at the new total
						// distance; the SRTM3 value is -9999 when SRTM3 is off.
						service.ascentCalc.addAltitude(0, altitude, service.totalDistance, accuracy); // GPS track altitude
						service.ascentCalc.addAltitude(1, srtm3Altitude, service.totalDistance, accuracy); // SRTM3 altitude
						if (service.barometerSensor != null) {
							service.ascentCalc.addAltitude(2, currentAltitude, service.totalDistance, accuracy); // Barometer altitude
						}

						// ... resume after break
						if (service.currentBreakTime >= service.breakLimitMs) {
							// Leaving a break plays the resume sound and adds the whole span since
							// the last accepted point to totalBreakTime.
							service.playConfiguredSound(5);
							service.totalBreakTime += dt;
						}
						service.currentBreakTime = 0;
						service.lastTrackLocation = current;
					}
				}

				// Write track point

				double distance = service.totalDistance;

				try {
					// Fifteen space-separated fields per line; any write error is only logged, so
					// the tick goes on to count the point and give feedback.
					service.writeGpsLine(DataService.format("%d %.6f %.6f %.1f %.1f %.1f %.1f %.1f %.2f %.2f %.1f %d %d %.1f %.1f", //
							currentTime, //
							longitude, latitude, altitude, accuracy, //
							averageAltitude, // gps
							srtm3Altitude, // SRTM altitude
							currentAltitude, // barometric pressure based
							distance, speed, service.currentPressure, //
							service.heartRate, service.avgPower, service.averageHeartRate, service.temperature));

				} catch (Exception ex) {
					service.logDebug("write_data: " + ex.toString());
				}

				service.pointCount++;

				double ascent = service.getAscent();

				// Enqueue GPS sample
				if (service.liveTracking) {
					// Live points are sent only with a positive accuracy.
					if (accuracy > 0) {
						service.recordPoint("trkpoint", currentTime, current, averageAltitude, srtm3Altitude, currentAltitude, speed, service.totalDistance, ascent, service.heartRate);
					}
				}

				// acoustic feedback -----------------------------------------------------------------------------

				if (service.acousticVolume != 0) {

					// The high heart-rate warning plays once, then the threshold is raised to 1000
					// and only restored to hrateLimit after the rate drops to hrateWarnLow or
					// below.
					if (service.heartRate >= service.hrateWarnHigh) {
						service.hrateWarnHigh = 1000;
						service.playConfiguredSound(8);
					}
					if (service.heartRate <= service.hrateWarnLow) {
						service.hrateWarnHigh = service.hrateLimit;
					}

					boolean update = false;

					// next ascent distance ?
					if (ascent >= service.nextAscentNotify) {
						update = true;
					}

					// process ascent limit ---
					if (ascent >= service.ascentLimits[service.ascentLimitIndex]) {
						// ascentLimitIndex advances after each limit, so every limit fires once;
						// when the ascent sound also plays this tick, the limit sound is delayed 4
						// s so the two do not overlap.
						synchronized (service) {
							service.logEvent("Total Ascent Limit");

							service.logDebug("ascent = " + ascent);
							service.logDebug("index = " + service.ascentLimitIndex);
							service.logDebug("");
						}
						int index = service.ascentLimitIndex++;
						new DelayedAction(service, update, index).start(); // play sounds with delay after other sound
					}
					// ------

					// play sound notification
					if (update) {
						String soundUri = service.soundUris[10]; // total ascent
						if (soundUri.equals("tts")) { // tts
							if (service.language.equals("Deutsch")) {
								soundUri = DataService.format("tts:Aufstieg:%d Meter", service.nextAscentNotify);
							} else {
								soundUri = DataService.format("tts:Total Ascent:%d Meters", service.nextAscentNotify);
							}
						}
						service.playSoundUri(soundUri);

						// show text notification
						if (service.language.equals("Deutsch")) {
							service.showTextNotification(DataService.format("Aufstieg  %.0f m", ascent));
						} else {
							service.showTextNotification(DataService.format("Ascent  %.0f m", ascent));
						}

						// Advancing in a loop skips every passed interval (e.g. next 100, interval
						// 100, ascent 250 gives 300), so one jump does not cause repeated notices.
						while (ascent >= service.nextAscentNotify) {
							service.nextAscentNotify += service.ascentNotifyInterval;
						}
					}

					// next distance ?

					if (service.totalDistance >= (service.nextDistanceNotify * 1000)) {
						// play sound notification

						String soundUri = service.soundUris[9]; // total distance
						if (soundUri.equals("tts")) {
							if (service.language.equals("Deutsch")) {
								soundUri = DataService.format("tts:Distanz:%d Kilometer", service.nextDistanceNotify);
							} else {
								soundUri = DataService.format("tts:Total Distance:%d Kilometers", service.nextDistanceNotify);
							}
						}
						service.playSoundUri(soundUri);

						// show text notification
						if (service.language.equals("Deutsch")) {
							service.showTextNotification(DataService.format("Distanz  %.0f km", service.totalDistance / 1000));
						} else {
							service.showTextNotification(DataService.format("Distance  %.0f km", service.totalDistance / 1000));
						}

						// nextDistanceNotify is in kilometres and is compared against metres times
						// 1000; the loop skips passed intervals in the same way.
						while (service.totalDistance >= (service.nextDistanceNotify * 1000)) {
							service.nextDistanceNotify += service.distanceNotifyInterval;
						}
					}
				}
			}
		}

		service.updateDisplay();

		// --- update temperature --------------------------------------------------------------------------------------

		if (service.noFixCount % 60 == 0) {
			if (service.btTemp.getDevice() != null) {
				service.btTemp.readTemperature();
			}
		}

		service.noFixCount++;

	}
}
