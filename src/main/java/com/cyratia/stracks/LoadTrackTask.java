/*
 * Converts a .trk file in the background into the activity's current course file. It streams the
 * points through a simplifying sink, optimizes the written file, loads it as a track, and tells
 * the service to load the course forward when kind is 1 and reversed otherwise.
 */
package com.cyratia.stracks;

import app.cache.store.DataStoreWriter;
import app.cache.store.TrackFileReader;
import app.cache.store.TrackPoint;
import task.BackgroundTask;
import app.chart.model.ProgressDialog;

import java.io.File;

final class LoadTrackTask extends BackgroundTask
{
	final sTracksActivity activity;
	final File file;
	final int kind;

	LoadTrackTask( sTracksActivity activity, File file, int kind )
	{
		super();
		this.activity = activity;
		this.file = file;
		this.kind = kind;
	}

	@Override
	public final void doWork()
	{
		// The track name is the file name without ".trk", e.g. "ride.trk" gives "ride".
		String trackName = file.getName().replace( ".trk", "" );

		File newFile = activity.currentCourseFile;
		double minDist = activity.simplifyEps;

		DataStoreWriter writer = new DataStoreWriter( newFile );
		// Both 1024-slot buffers are shared by the distance filter and the sink, so they work on
		// the same points.
		TrackPoint[] points = new TrackPoint[ 1024 ];
		int[] indices = new int[ 1024 ];
		// simplifyEps is the distance threshold the filter uses to thin out points.
		TriangleDistanceMetric filter = new TriangleDistanceMetric( minDist, points );
		final TrackFileReader reader = new SimplifyingLocationSink( activity, file, writer, trackName, filter, indices, points );
		final ProgressDialog dialogHolder = new ProgressDialog( activity );
		dialogHolder.setStyle( 0 );
		dialogHolder.setTextColor( 0xFF999999 );
		dialogHolder.setTitleText( "Loading " + trackName );
		dialogHolder.display();
		// The read runs while the progress dialog is shown and must finish before the file is
		// optimized and loaded.
		reader.read();

		new TrackFileReader( newFile ).optimize();
		new TimedTask( activity, dialogHolder, 2 ).start();

		// load new file
		activity.loadTrack( activity.currentCourseFile, true );
		// kind 1 loads the course in its recorded direction, and any other value sends "reverse".
		if ( kind == 1 )
			activity.sendServiceCommand( "load_current_course", "", null );
		else
			activity.sendServiceCommand( "load_current_course", "reverse", null );
	}
}
