/*
 * Feeds a track file into an sTracksTrack. The course name is logged and stored. Each point goes
 * into the cache store and, when it has an altitude, into the altitude chart.
 */
package com.cyratia.stracks;

import android.location.Location;

import java.io.File;

import app.cache.store.TrackFileReader;

final class GpsTrackLoader extends TrackFileReader
{
  final sTracksTrack track;
  
  GpsTrackLoader(sTracksTrack track, File file)
  {
    super(file);
    this.track = track;
  }

  @Override
  public final void onCourseName(String courseName)
  {
    track.logMessage2("Loading Course: " + courseName);
    track.courseName = courseName;
  }

  @Override
  public final boolean onPoint
    (Location location, double track_length, double track_time, double time, int track_alt, int track_speed, int frequency, int bearing)
  {
    double hash = location.getAltitude();
    
    // Here -9999 marks a point without altitude. Distance is plotted in kilometres, so 2500 m
    // becomes 2.5.
    if(hash != -9999)
      track.altitudeChart.addValue(track_length / 1000.0D, hash, 3);
      
    track.cacheStore.addLocation(location);
    
    return true;
  }
}
