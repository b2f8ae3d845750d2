/*
 * Runs in the background to fill a local radar tile cache around the map centre, ahead of the
 * animation. It first counts the files missing for every animation frame and every on-map tile. If
 * any are missing, it shows the progress dialog, downloads each absent tile over HTTP into
 * Radar/timestamp/zoom/x.y.png under the map folder, and then dismisses the dialog. When the run
 * ends without stopping early, it posts a follow-up runnable to the view's handler; otherwise it
 * resets the radar frame offset and refreshes the title.
 */
package app.map;

import app.chart.model.ProgressDialog;
import http.HttpFileDownloader;
import task.BackgroundTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

// Background task: download all missing radar tiles

final class RadarTileTask extends BackgroundTask  {
	// seconds between two radar frames
	private static final int RADAR_ANIMATION_STEP_SECS = 600;

	final MapView mapView;
	final ProgressDialog progressDialog;
	
	RadarTileTask(MapView mapView, ProgressDialog progressDialog) {
	    this.mapView = mapView;
	    this.progressDialog = progressDialog;
	}

	@Override
	public final void run() {
	    int		zoom        = mapView.zoom;
	    String  rootDir     = mapView.mapFolder.getPath() + "/Radar";
	    
	    // compute tile range   
 		MercatorProjection p = mapView.projection;
 		// Leftmost tile column of a grid of tilesWide columns centred on the map centre; for
 		// example, centre column 10 with tilesWide 5 gives columns 8 to 12. Near the map edges
 		// these values can fall below zero or past tileCount, and the loops skip those tiles.
 		long ximin = p.lonToTileX(mapView.centerLon) - mapView.tilesWide/2;
 		long yimin = p.latToTileY(mapView.centerLat) - mapView.tilesHigh/2;

	    Date now = new Date(System.currentTimeMillis());
        // Newest frame time in seconds: one minute before now, rounded down to a multiple of 600.
        // For example, now at 7260 s gives 7200/600*600 = 7200; with four frames, minTimeStamp is
        // 5400 and the frames are 5400, 6000, 6600 and 7200.
        long curTimeStamp = ((now.getTime()/1000)-60)/RADAR_ANIMATION_STEP_SECS*RADAR_ANIMATION_STEP_SECS;                            
        long minTimeStamp = curTimeStamp-(mapView.animationFrames-1)*RADAR_ANIMATION_STEP_SECS;

    	// check if any tiles must be downloaded
	    int tilesMissing = 0;
	    for (int frame = 0; frame < mapView.animationFrames; frame++)	{
	        long timeStamp = frame*RADAR_ANIMATION_STEP_SECS + minTimeStamp; 
	        for (int i = 0; i < mapView.tilesWide; i++) {
	            for (int j = 0; j < mapView.tilesHigh; j++) {
	                long ix = ximin+i;
	                long iy = yimin+j;
	                // Only tiles inside 0..tileCount-1 on both axes exist, so off-map columns and
	                // rows are never counted as missing.
	                if ((ix >= 0) && (ix < p.tileCount()) && (iy >= 0) && (iy < p.tileCount())) {
	                    File f = new File(rootDir+"/"+timeStamp+MapView.formatString("/%d/%d.%d.png", zoom, ix, iy));
	                    if (!f.exists()) tilesMissing++;
	                }
	            }
	        }
	    }

	    // Stays true unless the download loop breaks out early, and it decides which branch runs
	    // at the end of the task.
	    boolean finished = true;

    	// are tiles missing?
	    if (tilesMissing != 0) {
	        
	        // show progress bar
	        progressDialog.show();

            // wait for dialog to open
            for (int i = 0; i < 10; i++) {
                if (progressDialog.isCanceled()) break;
                try { Thread.sleep(50); }
                catch (InterruptedException e) {}
            }
            
            // log if the dialog did not open
            if (!progressDialog.isCanceled()) mapView.logMessage("ProgressBar: open failed.");
	        
	        // enter download loop
	        int mapZoom  = mapView.zoom;
	        final ProgressDialog dialog = progressDialog;
	        String radarDir = mapView.mapFolder.getPath() + "/Radar";
	        
	        // get actual map tile range
	        MercatorProjection Projection = mapView.projection;
	        long xImin = Projection.lonToTileX(mapView.centerLon) - mapView.tilesWide /2;
	        long yImin = Projection.latToTileY(mapView.centerLat) - mapView.tilesHigh/2;

            // display actual  time range
		    long lastTimeStamp = ((System.currentTimeMillis()/1000)-60)/RADAR_ANIMATION_STEP_SECS*RADAR_ANIMATION_STEP_SECS;     // now-60 seconds                       
		   	// Same rounding as the counting pass, computed again here; the message shows the first
		   	// and last frame as HH:mm in the device's default time zone.
		   	long firstTimeStamp = lastTimeStamp - (mapView.animationFrames-1)*RADAR_ANIMATION_STEP_SECS;
		    String tu = new SimpleDateFormat("HH:mm").format(new Date(firstTimeStamp*1000L));    
		    String tt = new SimpleDateFormat("HH:mm").format(new Date(lastTimeStamp*1000L));    
		    mapView.handler.post(new LogRunnable(dialog, tu, tt));    
		    dialog.setMessage("Radar  "+tu+" -- "+tt);
		    
		    // loop over animation frames
		    download:
		    for (int frame = 0; frame < mapView.animationFrames; frame++) {
		        long timeStamp = frame*RADAR_ANIMATION_STEP_SECS + firstTimeStamp; 
		        for (int i = 0; i < mapView.tilesWide; i++) {
	                long ix = xImin + i;
	                if (ix < 0) continue;
                    if (ix >= Projection.tileCount()) continue;
                    for (int j = 0; j < mapView.tilesHigh; j++) {
                        long iy = yImin + j;
                        if (iy < 0) continue;
                        if (iy >= Projection.tileCount()) continue;
                        // Same path layout as the counting pass, so a tile counted as missing
                        // there is the file checked and fetched here.
                        File f = new File(radarDir+"/"+timeStamp+MapView.formatString("/%d/%d.%d.png", mapZoom, ix, iy));
                        mapView.handler.post(new DispatchTask(dialog, 2)); 
                        if (!dialog.isCanceled()) {
                            mapView.logMessage("Download canceled.");
                            finished = false;
                            break download;
                        }
                        // Existing files are skipped, so running the task again only fetches the
                        // tiles that are still absent.
                        if (!f.exists()) {                            
                            // Each timestamp and zoom has its own directory, and it must exist
                            // before the file can be written.
                            f.getParentFile().mkdirs();
                            // Server path: base URL, frame timestamp, tile size, zoom/x/y, colour
                            // scheme, then the smoothing option with a _0.png suffix.
                            String urlPart = MapView.formatString(mapView.radarBaseUrl+timeStamp+"/"+mapView.radarTileSize+"/%d/%d/%d/"+mapView.radarColorScheme+"/"+mapView.radarSmooth+"_0.png", mapZoom, ix, iy);
                            // One-second connect timeout; the downloader applies its own, longer
                            // read timeout.
                            HttpFileDownloader d = new HttpFileDownloader(urlPart, 1000);
                            if (mapView.userAgent != null) d.setUserAgent(mapView.userAgent);
                            // A failed fetch deletes any partial file, so the next run counts that
                            // tile as missing again; the loop then carries on with the next tile.
                            if (!d.download(f)) {
                                f.delete();
                                mapView.log("HTTP Error: "+d.getErrorMessage());
                            }                            
                        }
                    }
                }
        	}
	        
	        // hide progress bar
	        try { Thread.sleep(1500); } 
	        catch (InterruptedException e) {};
	        progressDialog.dismiss();
	    }
	    
	    else mapView.logMessage("Tiles complete");

    	// continue on the UI thread, or reset the radar frame offset when canceled
	    if (finished) {
	        // Posted to the view's handler, so the follow-up runs on the handler's thread rather
	        // than on this background thread.
	        mapView.handler.post(new TaskRunnable(1, this));
	    }
	    else {
	        // After an early stop, the animation restarts at frame offset zero and the title is
	        // redrawn to match.
	        mapView.radarFrameOffset = 0;
	        mapView.updateTitle();
	    }
	}
}
