package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.chart.model.ProgressDialog;
import http.HttpFileDownloader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MapView - tile-based map view for Android.
 * <p>
 * Fetches map tiles via HTTP (OSM, HERE, Google, etc.),
 * caches them locally, and supports smooth
 * inertial-scrolling, animated panning, and pinch zoom.
 * <p>
 * Subclasses implement showStatus(), showAttribution(),
 * logMessage() and onCustomTouch().
 */
public abstract class MapView extends View {
    //-------------------------
    // Map Stuff
    //-------------------------

    public static String[] mapNames = {
            "OSM Road",
            "OSM Terrain",
            "OSM Light",
            "OSM Watercolor",
            "HERE Road",
            "HERE Terrain",
            "HERE Satellite",
            "GMap Road",
            "GMap Terrain",
            "GMap Satellite",
        };

    public static int mapMaxZooms[] = {
            19, // OSM Road
            17, // OSM Terrain
            19, // OSM Light
            19, // OSM Watercolor
            20, // HERE Road
            20, // HERE Terrain
            18, // HERE Satellite
            20, // GMap Road
            20, // GMap Terrain
            20, // GMap Satellite
            20  // debug
        };

    public static String[] mapUrlFormats = {
            "%c.tile.openstreetmap.org/%d/%d/%d.png",   // OSM Road
            "%c.tile.opentopomap.org:443/%d/%d/%d.png",   // OSM Terrain
            "%c.basemaps.cartocdn.com/light_all/%d/%d/%d.png",  // OSM Light
            "%c.a.ssl.fastly.net/watercolor/%d/%d/%d.png",   // OSM Watercolor
            "https://%c.base.maps.ls.hereapi.com/maptile/2.1/maptile/newest/normal.day/%d/%d/%d/256/png?apiKey=YOUR_HERE_API_KEY",   // HERE Road
            "https://%c.aerial.maps.ls.hereapi.com/maptile/2.1/maptile/newest/terrain.day/%d/%d/%d/256/png?apiKey=YOUR_HERE_API_KEY", // HERE Terrain
            "https://%c.aerial.maps.ls.hereapi.com/maptile/2.1/maptile/newest/hybrid.day/%d/%d/%d/256/png?apiKey=YOUR_HERE_API_KEY",  // HERE Satellite
            "https://mt%c.google.com/vt?lyrs=m&hl=de&z=%d&x=%d&y=%d",   // GMap Road
            "https://mt%c.google.com/vt?lyrs=p&hl=de&z=%d&x=%d&y=%d",   // GMap Terrain
            "https://mt%c.google.com/vt?lyrs=y&hl=de&z=%d&x=%d&y=%d",  // GMap Satellite
            "httpx://%c.tile.openstreetmap.org/%d/%d/%d.png",      // debug - use non-existing protocol
        };

    // constants
    static final int   TILE_SIZEDP = 128;     // tile size step in pixels
    static final long  MAX_DOWNLOADS = 1500;   // maximum of pending tile downloads


    // subclass
    boolean downloadEnabled;    // if false, don't download tiles from the web
    int     pendingTiles = 0;   // number of tiles waiting for download

    // animation state
    int     animSteps = 0;      // number of animation steps (0: no animation)
    int     animStep = 0;       // current animation step
    int     animTargetZoom = -1;    // zoom level at animation end
    double  animDeltaLat = 0;       // animate: delta to center latitude
    double  animDeltaLon = 0;       // animate: delta to center longitude
    float   animDeltaX = 0;         // animate: delta x in widget pixels
    float   animDeltaY = 0;         // animate: delta y in widget pixels

    float   zoomScale  = 1;         // pinch zoom: scale factor
    float   zoomScaleStep = 0;      // pinch zoom: zoom per animation step

    float   rotationStep = 0;       // animate: change of rotation per animation step

    // task to run after the animation
    Runnable afterAnimation = null;
    long     afterAnimationDelay = 0;

    // threading
    Handler handler = new Handler();

    // map center
    double  lastMapX = 0;   // last redraw position of map center in global map pixels
    double  lastMapY = 0;
    long    lastTileX = 0;   // last redraw position of map center, in tile position
    long    lastTileY = 0;

    // everything connected with the current buffer
    int     offsetX, offsetY;   // position of the central tile
    float   downX, downY;   // touch-down position

    // pan / fling
    float   panX = 0;
    float   panY = 0;
    boolean flinging;

    BitmapCache tileCache = null;
    BitmapCache radarCache = null;

    // properties
    String userAgent = null;
    String serverHost = null;
    int    serverPort = 0;

    // other
    AtomicInteger activeDownloads = new AtomicInteger(0);
    int           activeThreads = 0;      // number of active threads

    // tile geometry
    int       tileSize = 512;
    int       tilePixels = 512;  // size of one tile
    int       zoom = 15;                // zoom level
    int       maxZoom = 18;             // maximum supported zoom level
    float     scale = 1.0f;             // pinch zoom: requested scale factor

    // buffer
    int       tilesWide;
    int       tilesHigh;
    int       tileCount = 0;           // number of tiles in range
    int       missingTileCount = 0;     // buffer: number of missing tiles
    int       viewWidth = -1;
    int       viewHeight = -1;
    int       bufferWidth = -1;
    int       bufferHeight = -1;
    int       measuredWidth;

    // rotation
    float rotation = 0;                         // view counter-clockwise rotation in degrees
    float pendingRotation = 0;                  // requested change of rotation
    Matrix rotationMatrix = new Matrix(); // translation from touch coordinates to image coordinates

    // cleanup
    int deletedFileCount = 0;

    // etc
    int deletedFolderCount = 0;
    String mapSourceName = "";  // user-readable name of map
    String tileUrlFormat = "";  // tile url template
    String tileFolder = "";     // tile storage location for current source

    // Radar state
    String radarBaseUrl = "https://tilecache.rainviewer.com/v2/radar/";
    int    radarTileSize = 256;
    int    radarColorScheme = 2;
    int    radarSmooth = 1;

    boolean radarActive = false;
    String  radarTimeText = "";
    long    radarTimestamp  = 0;
    int     radarFrameOffset = 0;
    int     animationFrames = 13;

    // overlay
    RadarLayer    overlay;

    MercatorProjection projection;
    File              mapFolder;
    Context           context;

    // user settings
    boolean showDebug   = false;

    double   centerLat;
    double   centerLon;

    // view
    Bitmap tileBuffer;
    Canvas tileBufferCanvas;

    // drawing
    float flingVelocityX, flingVelocityY;
    Paint paint;

    public abstract void logMessage (String msg);
    public void log (String msg) {
    }

    //-------------------------------------------------------------------------
    static void deleteRecursively (File dir) {
        // listFiles returns null for plain files, so the recursion ends there and the file itself
        // is deleted.
        File[] fileList = dir.listFiles();
        if (fileList != null) {
            for (File file : fileList) {
                deleteRecursively (file);
            }
        }
        dir.delete();
    }


    static String formatString (String format, Object... args) {
        String string = "";

        // formatting errors yield an empty string
        try {
            // Any format error, such as a wrong argument type, yields "" instead of an exception.
            string = String.format(Locale.US, format, args);
        } catch (Exception e) {}

        return string;
    }

    //-------------------------------------------------------------------------
    /**
     * getDebugInfo - tile, thread and cache counters as text.
     */
    public final String getDebugInfo() {
        String info = "tiles: " + tileCount + "  threads: " + activeThreads;
        if (tileCache != null) {
            // Shows filled slots / lookups minus hits / hits, using the BitmapCache counters.
            info = info + "  buffer: " + formatString("%d/%d/%d",
                    tileCache.filled, tileCache.lookups - tileCache.hits, tileCache.hits);
        }
        return info;
    }

    public final long countCachedTiles (int fromZoom, int toZoom) {
        // Count the number of tiles that are in the cache.
        //
        double[] lats = new double[2];
        double[] lons = new double[2];
        getBounds(lats, lons);
        long count = 0;
        MercatorProjection projection = new MercatorProjection(tileSize);

        // iterate through zoom levels
        for (int z=fromZoom; z<=toZoom; z++) {
            projection.setZoom(z);
            long x1 = projection.lonToTileX(lons[0]);
            long x2 = projection.lonToTileX(lons[1]);
            // Tile rows grow southward, so the upper latitude gives the smaller row.
            long y1 = projection.latToTileY(lats[1]); // top row comes from the upper latitude
            long y2 = projection.latToTileY(lats[0]);

            // find all files in cache path
            File path = new File(tileFolder + formatString("/%d", z));

            if (path.exists()) {
                for (File file : path.listFiles()) {
                    // read file name x.y.png
                    String fileName = file.getName();
                    // File names are expected as x.y.png. Names without both markers are skipped,
                    // but a non-numeric part before the dot throws from parseInt.
                    int sep0 = fileName.indexOf (".");
                    int sep1 = fileName.indexOf (".png");
                    if (sep0 == -1 || sep1 == -1) continue;
                    int tilex = Integer.parseInt (fileName.substring(0, sep0));
                    int tiley = Integer.parseInt (fileName.substring(sep0+1, sep1));
                    if (tilex >= x1 && tilex <= x2 && tiley >= y1 && tiley <= y2)
                        count++;
                }
            }
        }
        return count;
    }

    //-------------------------------------------------------------------------
    /**
     * countTiles - number of tiles covering the visible area for a zoom range.
     */
    public final long countTiles (int fromZoom, int toZoom) {
        double[] lats = new double[2];
        double[] lons = new double[2];
        getBounds(lats, lons);
        long count = 0;
        MercatorProjection projection = new MercatorProjection(tileSize);

        // iterate through zoom levels
        for (int z=fromZoom; z<=toZoom; z++) {
            projection.setZoom(z);
            long x1 = projection.lonToTileX(lons[0]);
            long x2 = projection.lonToTileX(lons[1]);
            long y1 = projection.latToTileY(lats[1]); // top row comes from the upper latitude
            long y2 = projection.latToTileY(lats[0]);

            // Inclusive ranges. Columns 10..12 by rows 5..6 gives 3·2 = 6 tiles.
            count += (y2-y1+1) * (x2-x1+1);
        }
        return count;
    }

    //-------------------------------------------------------------------------

    public String describeLocation (double lat, double lon) {
        return null;
    }

    //-------------------------------------------------------------------------

    final void deleteStaleFiles (File path) {
        // Scan the tile cache for stale download files
        //
        File[] fileList = path.listFiles();
        if (fileList == null) return;

        for (File file : fileList) {
            if (file.isDirectory()) {
                deleteStaleFiles(file);
            }
            else {
                String fileName = file.getName();
                // Only .thr and .tag files are removed; tile images stay.
                if (fileName.endsWith(".thr") || fileName.endsWith(".tag")) {
                    file.delete();
                    deletedFileCount++;
                }
            }
        }
    }

    //-------------------------------------------------------------------------

    public abstract void showStatus (String text, int color);
    public abstract void showAttribution (String text, int color);

    //=========================================================================
    //
    //      Map Functions
    //
    //=========================================================================

    /**
     * prefetchZoom - preload map tiles of further zoom levels in the background.
     */
    public final void prefetchZoom (int toLevel) {
        new ZoomTask(this, toLevel).start();
    }

    public final void downloadTiles (int level, int maxCount) {
        double[] lats = new double[2];
        double[] lons = new double[2];
        getBounds(lats, lons);
        // First call passes the level and total count; later calls pass −1 and the number
        // downloaded so far. A false answer stops the loop.
        shouldContinueDownload(level, maxCount);
        MercatorProjection projection = new MercatorProjection(tileSize);
        projection.setZoom(level);
        long x1 = projection.lonToTileX(lons[0]);
        long x2 = projection.lonToTileX(lons[1]);
        long y1 = projection.latToTileY(lats[1]); // top row comes from the upper latitude
        long y2 = projection.latToTileY(lats[0]);

        boolean done = false;
        int count = 0;
        // Clamp to valid tile indices at this zoom, since the view can extend past the world edge.
        if (x1<0)  x1 = 0;
        if (x2>=projection.tileCount()) x2 = projection.tileCount()-1;
        if (y1<0)  y1 = 0;
        if (y2>=projection.tileCount()) y2 = projection.tileCount()-1;
        for (long tilex=x1; tilex<=x2; tilex++) {
            for (long tiley=y1; tiley<=y2; tiley++) {

                // file means tile exists
                String tileName = formatString("%d/%d.%d.png", level, tilex, tiley);

                // Spread requests over subdomains: letters a–c by default, digits 0–3 for GMap,
                // 1–4 for HERE and XYZ.
                char servlet = (char)((tilex+tiley) % 3 + 'a');
                if (mapSourceName.startsWith("GMap")) servlet = (char)((tilex+tiley) % 4 + '0');
                if (mapSourceName.startsWith("HERE")) servlet = (char)((tilex+tiley) % 4 + '1');
                if (mapSourceName.startsWith("XYZ")) servlet = (char)((tilex+tiley) % 4 + '1');
                String address = (tileUrlFormat.startsWith("https") ? "" : "https://") + formatString(tileUrlFormat, servlet, level, tilex, tiley);
                File file = new File(tileFolder+"/"+tileName);
                // Tiles already on disk are skipped, so repeated runs only fetch what is missing.
                if (file.exists()) continue;

                file.getParentFile().mkdirs();
                if (new HttpFileDownloader(address, 10*1000) // timeout=10s
                        .download(file))
                    count++;

                if (!shouldContinueDownload(-1, count)) {
                    done = true;
                    showStatus("stopped", Color.BLACK);
                    break;
                }
            }
            if (done) break;
        }
    }

    public boolean shouldContinueDownload (int level, int count) {
        return true;
    }

    //-------------------------------------------------------------------------
    /**
     * startRadarAnimation - download the radar frames of the animation.
     */
    public final void startRadarAnimation() {
        setRadarEnabled(true);
        // A negative frame offset marks a running radar animation. isAnimating tests exactly this.
        radarFrameOffset = -animationFrames;
        updateTitle();
        ProgressDialog progress = createInfoBar();
        progress.setBarColor(0xFFCCCCCC);
        progress.setBarStyle(1);
        progress.setLabelFormat("%d / %d  Tiles");
        // One progress unit per tile per frame. With 13 frames and a 5×7 buffer the maximum is
        // 455.
        progress.setMaximum(animationFrames * tilesWide * tilesHigh);
        progress.setValue(0);
        progress.setCancelListener(new CancelListener(this, progress));
        new RadarTileTask(this, progress).start();
    }

    //-------------------------------------------------------------------------
    /**
     * drawCrosshair - draw a map marker/crosshair
     */
    final void drawCrosshair(Canvas canvas) {
        int width = viewWidth;
        int height = viewHeight;
        int x, y;
        int stretch = width/60;
        paint.setStyle(Paint.Style.STROKE);
        if (isSatellite())
            paint.setColor (0xFFFFFF80);
        else
            paint.setColor (0xFF777777);
        x = width/2;
        y = height/2;
        canvas.save();

        canvas.translate(x, y);

        // draw cross and peephole
        paint.setStrokeWidth(width/640f);
        canvas.drawCircle(0,0, stretch, paint);
        canvas.drawLine(-width,0, -stretch , 0, paint);
        canvas.drawLine( stretch ,0, width  , 0, paint);
        canvas.drawLine(0,-height, 0, -stretch , paint);
        canvas.drawLine(0, stretch , 0, height, paint);

        // draw text
        double px = projection.lonToPixelX(centerLon);
        double py = projection.latToPixelY(centerLat);
        double a = projection.pixelYToLat(py-panY);
        double b = projection.pixelXToLon(px-panX);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        if (isSatellite())
            paint.setColor (Color.rgb (0xFF, 0xFF, 0x80));
        else
            paint.setColor (Color.BLACK);

        // get location description
        String text = describeLocation (a, b);
        if (text != null)
            canvas.drawText(text, stretch + 2, -(stretch + 2), paint);

        canvas.restore();
    }

    //-------------------------------------------------------------------------

    public abstract boolean onCustomTouch (MotionEvent event);

    /**
     * drawTile - draw one map tile into the buffer.
     * <p>
     * Load a bitmap and draw it, draw grid and text if failed.
     */
    final void drawTile (Canvas canvas,
                   long startTileX, long startTileY,
                   int tileOffsetX, int tileOffsetY)
    {
        if (tileOffsetX < 0 || tileOffsetX >= tilesWide) return;
        if (tileOffsetY < 0 || tileOffsetY >= tilesHigh) return;

        long tx = startTileX + tileOffsetX;
        long ty = startTileY + tileOffsetY;

        if (tx < 0 || tx >= projection.tileCount()) return;
        if (ty < 0 || ty >= projection.tileCount()) return;

        Rect rect;

        // roadmap
        int dy = tileOffsetY * tilePixels;
        int dx = tileOffsetX * tilePixels;
        Bitmap bitmap = loadTile(
                tileUrlFormat, tileFolder, zoom, tx, ty, tileCache, false);

        if (bitmap != null) {
            rect = new Rect(dx, dy, dx + tilePixels, dy + tilePixels);
            canvas.drawBitmap(bitmap, null, rect, null);

            // without a cache the bitmap is not kept
            if (tileCache == null)
                bitmap.recycle();
        } else { // tile not found
            paint.setColor(0xFFDDDDDD);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(dx, dy, dx + tileSize + 1, dy + tileSize + 1, paint);
            paint.setStyle(Paint.Style.FILL);

            // draw text info
            paint.setColor(0xFFDDDDDD);
            double tileLon = projection.pixelXToLon(projection.tileSize * tx);
            double tileLat = projection.pixelYToLat(projection.tileSize * ty);
            String s = formatString("%d/%d/%d", zoom, tx, ty);
            int u        = tileSize / 10;
            int w        = tileSize / 2;
            float tx2     = dx + w;
            float dy2     = dy + w - u / 2;

            canvas.drawText(mapSourceName               , tx2, dy2 - u, paint);
            canvas.drawText(s                           , tx2, dy2    , paint);
            canvas.drawText(formatString("%.6f", tileLat), tx2, dy2 + u, paint);
            canvas.drawText(formatString("%.6f", tileLon), tx2, dy2 + 2 * u, paint);
            if (showDebug && pendingTiles > 0) {
                s = formatString("[ %d ]", pendingTiles);
                canvas.drawText(s, tx2, dy2 + u * 3, paint);
            }
            missingTileCount++;
        }

        if (radarActive) {
            String address = radarBaseUrl + radarTimestamp + "/" + radarTileSize +
                    "/%d/%d/%d/" + radarColorScheme + "/" + radarSmooth + "_0.png";

            String radarFolder = mapFolder.getPath() + "/Radar/" + radarTimestamp;

            BitmapCache cache2 = null;
            // Only the current radar frame (offset 0) uses the radar cache. Frames of a running
            // animation are decoded each time.
            if (radarFrameOffset == 0)
                cache2 = radarCache;
            int py = tileOffsetY * tilePixels;
            int px = tileOffsetX * tilePixels;
            Bitmap bitmap2 =  loadTile(
                    address, radarFolder, zoom, tx, ty, cache2, true);

            if (bitmap2 != null) {
                rect = new Rect(px, py, px + tilePixels, py + tilePixels);
                canvas.drawBitmap(bitmap2, null, rect, null);

                // Uncached radar bitmaps, and all bitmaps during an animation, are recycled right
                // after drawing.
                if (radarCache == null || radarFrameOffset < 0)
                    bitmap2.recycle();

            } else {  // tile not found
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFFF0000);
                String s = formatString("%d/%d", tx, ty);
                int w = tileSize / 2;
                canvas.drawText(s, px + w, py + w, paint);
                missingTileCount++;
            }
        }

    }

    final Bitmap loadTile (String urlFormat, String tileFolder, int zoom, long tx, long ty, BitmapCache cache, boolean radar) {
        Bitmap bitmap = null;
        if (tx < 0 || tx >= projection.tileCount()) return null;
        if (ty < 0 || ty >= projection.tileCount()) return null;

        String tileFile = formatString("%d.%d.png", tx, ty);
        File file = new File(tileFolder+"/"+zoom);
        File tile = new File(file, tileFile);
        file.mkdirs();
        // Pack the tile position into one key: row shifted by 30 bits plus column. For example,
        // tx=5, ty=3 gives 3·2^30+5 = 3221225477. Keys stay distinct while tx is below 2^30.
        long key = ty << 30;
        key     += tx;
        // Radar tiles use the negated key, so a radar tile and a map tile at the same position
        // never match in a shared cache.
        if (radar)
            key = -key;

        // get bitmap from tile cache (avoids GC)
        // only once the cache is at least half filled
        if (cache != null && cache.filled >= tileCount/2) {
            cache.lookups++;
            // Scan starts at the newest slot (cache.count) and wraps around. The first empty slot
            // ends the scan, because slots are filled in order and nothing exists beyond it.
            for (int i=0; i<cache.bitmaps.length; i++) {
                int idx = (cache.count + i) % cache.bitmaps.length;
                Bitmap entry = cache.bitmaps[idx];
                if (entry == null)
                    break;
                if (cache.keys[idx] == key) {
                    bitmap = entry;
                    break;
                }
            }
            if (bitmap != null) {
                cache.hits++;
                return bitmap;
            }
        }

        // read and decode file
        long now = System.currentTimeMillis();
        if (tile.exists()) {

            // find out how big the file is
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(tile.getPath(), options);

            // don't read if it's not a valid tile
            boolean badSize = options.outWidth != 256 || options.outHeight != 256;
            if (!badSize) {
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(tile.getPath(), options);
            }

            // delete a broken file unless it was just written
            if (bitmap == null) {
                log("Decode Failed\n"+tile.getPath());
                // Files written in the last 100 ms are kept, so a tile a download task is still
                // writing is not removed.
                if (tile.lastModified() < now - 100)
                    tile.delete();
            }
        }

        // store in tile cache, so we don't need to GC
        if (bitmap != null) {
            if (cache != null) {
                // The ring buffer fills downward. The index is decremented first and wraps from 0
                // to the last slot, so cache.count always points at the newest entry.
                if (--cache.count < 0) cache.count = cache.bitmaps.length - 1;
                Bitmap old = cache.bitmaps[cache.count];
                // The displaced bitmap is recycled here. Callers must not keep a cached bitmap
                // beyond the next insert.
                if (old != null)
                    old.recycle();
                cache.keys[cache.count] = key;
                cache.bitmaps[cache.count] = bitmap;
                if (cache.filled < cache.bitmaps.length)
                    cache.filled++;
            }
            return bitmap;
        }

        if (!downloadEnabled) return null;
        // No new download starts while more than 32 are active or more than MAX_DOWNLOADS are
        // pending. The tile is simply requested again on a later redraw.
        if (activeDownloads.get() > 32) return null;
        if (pendingTiles > MAX_DOWNLOADS) return null; // too much

        // download via background task
        new TileDownloadTask(this, tile, radar, urlFormat, zoom, tx, ty).start();
        return null;
    }

    //-------------------------------------------------------------------------

    public final float metersToPixels (float meters) {
        // circumference of the earth at the equator in meters
        return (float)(meters * projection.worldSize / 40075016.686);
    }

    public ProgressDialog createInfoBar() {
        return null;
    }

    //=========================================================================
    //
    // Animation
    //
    //=========================================================================

    public final void setLocation (Location loc) {
        if (loc != null) {
            double lat = loc.getLatitude();
            double lon = loc.getLongitude();
            // Latitudes beyond ±85° and out-of-range longitudes are ignored and the center stays
            // unchanged.
            if (lon < -180 || lon > 180) return;
            if (lat < -85  || lat > 85) return;
            centerLat = lat;
            centerLon = lon;
        }
    }

    public final void setRadarFrame (int offset) {
        // Radar frames sit on a 600 s grid, 60 s behind now, shifted by offset frames. For
        // example, now = 1000000 s gives (999940/600)·600 = 999600; offset -2 gives 998400.
        long previousTimestamp = radarTimestamp;
        radarTimestamp = (System.currentTimeMillis() / 1000 - 60) / 600 * 600 + offset * 600;
        if (radarTimestamp != previousTimestamp && radarCache != null)
            radarCache.clear();
        Date date = new Date(radarTimestamp * 1000);
        radarTimeText = new SimpleDateFormat("HH:mm").format(date);
        radarFrameOffset = offset;
    }

    //-------------------------------------------------------------------------
    /**
     * locationToPoint - convert Location to pixel coordinates.
     */
    public final void locationToPoint (Location loc, Point pt) {
        if (loc != null)
            latLonToPoint (loc.getLatitude(), loc.getLongitude(), pt);
    }

    //-------------------------------------------------------------------------
    /**
     * animateToLocation - animates onto the location given.
     */
    public final void animateToLocation (Location loc, int zoomLevel) {
        animateTo(loc.getLatitude(), loc.getLongitude(), zoomLevel);
    }

    //-------------------------------------------------------------------------
    /**
     * zoomToBounds - animate to the given area.
     * <p>
     * Iterate through zoom levels and pick the highest one where
     * the area fits in the view.
     */
    public final void zoomToBounds (double latMin, double lonMin, double latMax, double lonMax) {
        double h = viewWidth * 0.90;
        double v = viewHeight * 0.90;

        int z;
        double midLon = (lonMin + lonMax) / 2;
        double midLat = (latMin + latMax) / 2;
        // Each side is kept at least 0.0005° from the middle, so a single point does not demand
        // maximum zoom.
        double MIN_HALF_SPAN = 0.0005;

        // keep a minimum span around the middle
        if (latMin > midLat - MIN_HALF_SPAN) latMin = midLat - MIN_HALF_SPAN;
        if (latMax < midLat + MIN_HALF_SPAN) latMax = midLat + MIN_HALF_SPAN;
        if (lonMin > midLon - MIN_HALF_SPAN) lonMin = midLon - MIN_HALF_SPAN;
        if (lonMax < midLon + MIN_HALF_SPAN) lonMax = midLon + MIN_HALF_SPAN;

        // Bounds all within 0.001° of zero use zoom level 2.
        if (Math.abs(lonMin) < 0.001 && Math.abs(lonMax) < 0.001 &&
                Math.abs(latMin) < 0.001 && Math.abs(latMax) < 0.001)
            z = 2; // all bounds near zero

        else {

            // view not measured yet: use the display size
            if (h == 0 || v == 0) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                h = size.x * 0.90;
                // Only 70 % of the display height is used here, against 90 % of the view height
                // above.
                v = size.y * 0.70;
            }

            // Walk down from maxZoom to the first level where the area fits. If none fits, z ends
            // at 0.
            for (z = maxZoom; z > 0; z--) {
                projection.setZoom(z);

                double x1 = projection.lonToPixelX(lonMin);
                double x2 = projection.lonToPixelX(lonMax);

                double y1 = projection.latToPixelY(latMax);
                double y2 = projection.latToPixelY(latMin);
                if (x2 - x1 < h && y2 - y1 < v)
                    break;
            }
            projection.setZoom(zoom);
        }

        afterAnimation = new TaskRunnable (0, this);
        afterAnimationDelay = 100;
        animateTo(midLat, midLon, z);
    }

    //-------------------------------------------------------------------------
    /**
     * animateTo - animate map to new position (and zoom level).
     */
    public final void animateTo (double destLat, double destLon, int destZoom) {
        animateToAt(destLat, destLon, destZoom, rotation);
    }

    public final void animateToAt (double destLat, double destLon, int destZoom, float destRotation) {
        final int ANIM_STEPS = 50;
        final float MAX_DEGREE = 3.0f;
        int zoomDelta = 0, rotationSteps;
        if (viewWidth <= 0 || viewHeight <= 0) return;

        // no animation while panning, zooming or flinging
        if (panX != 0 || panY != 0) {
            return;
        }
        if (scale != 1 || zoomScale != 1) {
            return;
        }
        if (flinging == true) {
            return;
        }
        if (animStep > 0) {
            return;
        }
        if (destZoom != -1)
            zoomDelta = destZoom - zoom;

        lastTileX = 0;
        lastTileY = 0;

        // limit the animated zoom change to one level
        if (zoomDelta > 1) {
            int z = zoom + zoomDelta - 1;
            setZoomLevel (z);
            zoomDelta = 1;
        }
        if (zoomDelta < -1) {
            int z = zoom + zoomDelta + 1;
            setZoomLevel (z);
            zoomDelta = -1;
        }

        // height and width of area traversed
        double x1 = projection.lonToPixelX(centerLon);
        double y1 = projection.latToPixelY(centerLat);
        animDeltaLat = destLat - centerLat;
        animDeltaLon = destLon - centerLon;

        double x2 = projection.lonToPixelX(destLon);
        double y2 = projection.latToPixelY(destLat);
        double distPx = Math.hypot(x2 - x1, y2 - y1);
        animDeltaX = (float)(x2 - x1);
        animDeltaY = (float)(y2 - y1);

        // shortcut for extreme distances
        if (distPx > 2000+1) {
            double f = (distPx - 2000) / distPx;
            double lat = centerLat + f * animDeltaLat;
            double lon = centerLon + f * animDeltaLon;
            centerLat = lat;
            centerLon = lon;
            postInvalidate();
            handler.post(new CameraMoveRunnable(this, destLat, destLon, destZoom, destRotation));
            return;
        }

        // determine shortest rotation on circle
        float delta = destRotation - rotation;
        // Take the shorter way round. From 350° to 10° gives −340, corrected to +20.
        if (delta >  180) delta -= 360;
        if (delta < -180) delta += 360;

        if (zoomDelta == 0 && distPx < 3 && Math.abs(delta) < 1) {
            postInvalidate();   // no animation needed
            return;
        }

        // About 25 px or 3° per step, at least 20 steps when zooming, always 10 to 50 steps. For
        // example, 500 px with no rotation or zoom gives 20 steps.
        animSteps = (int)(distPx / 25);
        rotationSteps = (int)(Math.abs(delta) / MAX_DEGREE + 0.5f);
        if (rotationSteps > animSteps)
            animSteps = rotationSteps;
        if (zoomDelta != 0 && animSteps < 20)
            animSteps = 20;
        if (animSteps > ANIM_STEPS)
            animSteps = ANIM_STEPS;
        if (animSteps < 10)
            animSteps = 10;

        animStep = 0;
        rotationStep = delta / animSteps;
        zoomScale        = 1;
        zoomScaleStep    = 0;
        animTargetZoom   = zoom;

        if (zoomDelta > 0) {
            zoomScaleStep = 1f / animSteps;
            animTargetZoom = zoom + 1;
        }
        else
        if (zoomDelta < 0) {
            // Zoom-out shrinks zoomScale to 0.5 over the animation; zoom-in (above) grows it to 2.
            zoomScaleStep = - 0.5f / animSteps;
            animTargetZoom = zoom - 1;
        }
        // Deltas become per-step values. onDraw multiplies them back by animSteps at the end.
        animDeltaLat /= animSteps;
        animDeltaLon /= animSteps;
        animDeltaX /= animSteps;
        animDeltaY /= animSteps;
        postInvalidate();
    }

    //-------------------------------------------------------------------------

    public final boolean isAnimating() {
        return radarFrameOffset < 0;
    }

    public final void setAfterAnimation (Runnable task, long delay) {
        afterAnimation = task;
        afterAnimationDelay = delay;
    }

    //-------------------------------------------------------------------------

    final void resize (int wide, int high) {
        // Create buffer and caches
        //
        tilesWide = wide;
        tilesHigh = high;
        int width = tilePixels * tilesWide;
        int height = tilePixels * tilesHigh;
        // Same buffer size: the bitmap and caches are kept.
        if (width == bufferWidth && height == bufferHeight) return;
        bufferWidth = width;
        bufferHeight = height;
        tileCount = tilesWide * tilesHigh;
        tileCache  = new BitmapCache (this, tileCount);
        radarCache = new BitmapCache (this, tileCount);
        // With radar on, each cell holds two tiles, so the expected tile count doubles.
        if (radarActive)
            tileCount *= 2;
        if (tileBuffer != null)
            tileBuffer.recycle();
        tileBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        tileBufferCanvas = new Canvas(tileBuffer);
        if (overlay != null)
            overlay.invalidate();
        invalidate();
    }

    //-------------------------------------------------------------------------

    final void drawBuffer (Canvas canvas, float sx, float sy) {
        // Draw the buffer bitmap onto the given position
        //
        boolean ok = false;
        try {
            sx += offsetX;
            sy += offsetY;
            canvas.drawBitmap(tileBuffer, sx, sy, null);
            ok = true;
        }
        catch (Exception e) {}
        if (!ok) {
            // drawing failed: shrink the tiles and rebuild the buffer
            int tx = tilesWide;
            int ty = tilesHigh;
            // If blitting fails, the tiles shrink by 128 px and the buffer is rebuilt. The
            // projection is updated to match, and the last tile position is reset to force a full
            // redraw.
            tileSize -= TILE_SIZEDP;
            tilePixels = tileSize;
            logMessage(formatString("Resize Buffer: %d x %d x %d", tx, ty, tileSize));

            projection.tileSize = tileSize;
            projection.worldSize = tileSize << projection.zoom;
            projection.maxTile = (1L << projection.zoom) - 1;
            resize(tx, ty);
            lastTileX = 0;
            lastTileY = 0;
        }
    }

    //-------------------------------------------------------------------------
    /**
     * draw - draw tiles into the buffer and the buffer onto the screen.
     * <p>
     * rules:
     * o redraw the buffer only if something changed and the map is not moving
     * o map is moved in double buffer bitmap
     * o crosshair drawing always instant
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        updateTitle();

        // --- check offsets ---
        double geoX = projection.lonToPixelX(centerLon);
        double geoY = projection.latToPixelY(centerLat);
        // First tile column and row of the buffer, so that the center tile sits in the middle
        // slot.
        long tx = projection.lonToTileX(centerLon) - tilesWide/2;
        long ty = projection.latToTileY(centerLat) - tilesHigh/2;

        // even tile count: choose the nearer neighbour column/row
        if (tilesWide % 2 == 0 && geoX % tilePixels > tilePixels/2)
            tx += 1;
        if (tilesHigh % 2 == 0 && geoY % tilePixels > tilePixels/2)
            ty += 1;

        // center tile
        offsetX = (int)(tilePixels * tx - (geoX - bufferWidth/2));
        offsetY = (int)(tilePixels * ty - (geoY - bufferHeight/2));

        // --- decide to draw or not ---
        boolean nodraw = true;
        // The buffer is only redrawn when tiles are missing, the center moved, or the tile window
        // changed. A ready overlay also forces a redraw.
        nodraw &= missingTileCount == 0;
        nodraw &= geoX == lastMapX && geoY == lastMapY;
        nodraw &= tx == lastTileX && ty == lastTileY;
        boolean moving = panX != 0 || panY != 0 || flinging;
        boolean overlayReady = overlay != null && overlay.isReady();

        // No buffer redraw while panning, flinging or animating. Only the existing buffer is
        // moved, which keeps motion smooth.
        if ((!nodraw || overlayReady) && !moving && animStep <= 0)
        {
            Canvas bufferCanvas = tileBufferCanvas;
            bufferCanvas.drawColor(Color.rgb(0xA5, 0xA5, 0xA5));

            // draw tiles
            paint.setStrokeWidth(viewWidth/640f);
            paint.setTextAlign(Paint.Align.CENTER);
            lastTileX = tx;
            lastTileY = ty;
            lastMapX = geoX;
            lastMapY = geoY;
            // Reset before drawing, because drawTile counts the tiles still missing in this pass.
            missingTileCount = 0;

            // draw center tile -----------------------
            int bx = tilesWide / 2;
            int by = tilesHigh / 2;
            drawTile (bufferCanvas, tx, ty, bx, by);

            // draw around center ------------
            for (int f=3; f <= tilesWide || f <= tilesHigh; f+=2) {
                bx--; by--;
                for (int n=0; n<f-1; n++) {
                    drawTile (bufferCanvas, tx, ty, bx + n, by);
                    drawTile (bufferCanvas, tx, ty, bx + f - 1, by + n);
                    drawTile (bufferCanvas, tx, ty, bx + f - 1 - n, by + f - 1);
                    drawTile (bufferCanvas, tx, ty, bx, by + f - 1 - n);
                }
            }

            if (overlay != null) {
                bufferCanvas.save();
                bufferCanvas.translate (-offsetX, -offsetY);
                overlay.draw (bufferCanvas);
                bufferCanvas.restore();
            }
            updateTitle();

        } else {
            updateTitle();
        }

        // decide where to blit buffer
        float scaledWidth = bufferWidth * scale;
        float scaledHeight = scale * bufferHeight;

        // center on screen
        float dx = (viewWidth - scaledWidth) / 2 + panX;
        float dy = (viewHeight - scaledHeight) / 2 + panY;

        // scale and rotate around center
        canvas.save();
        canvas.rotate(-rotation, viewWidth/2, viewHeight/2);
        canvas.scale (scale, scale, dx, dy);
        canvas.drawColor (Color.rgb(0xB4, 0xB4, 0xB4));
        drawBuffer(canvas , dx, dy);
        canvas.restore();
        drawCrosshair(canvas);

        // While tiles are missing and the map is not panned, redraw every 250 ms to pick up
        // finished downloads.
        if (missingTileCount > 0 && panX == 0 && panY == 0)
            postInvalidateDelayed(250); // retry while tiles are missing

        // --- animation ---
        if (animSteps == 0) {
            if (afterAnimation != null) {
                // afterAnimation is cleared before posting so the task runs only once.
                final Runnable runnable = afterAnimation;
                afterAnimation = null;
                handler.postDelayed(new DispatchTask(runnable, 0), afterAnimationDelay);
            }
            return;
        }

        // buffer position for the current animation step
        scaledWidth = bufferWidth * zoomScale;
        scaledHeight = zoomScale * bufferHeight;
        dx = (viewWidth - scaledWidth) / 2;
        dy = (viewHeight - scaledHeight) / 2;

        float ox, oy;
        // Zoom-out animates zoomScale from 1 to 0.5, so the pixel step is halved. Zoom-in goes
        // from 1 to 2, so it is doubled.
        if (zoomScaleStep < 0) {
            // zooming out
            ox = dx - animDeltaX * (animStep * 0.5f);
            oy = dy - (animStep * 0.5f) * animDeltaY;
        }
        else
        if (zoomScaleStep > 0) {
            // zooming in
            ox = dx - animDeltaX * (animStep * 2f);
            oy = dy - (animStep * 2f) * animDeltaY;
        } else {
            // no zoom
            ox = dx - animDeltaX * animStep;
            oy = dy - animStep * animDeltaY;
        }

        // scale and rotate around center
        canvas.save();
        canvas.rotate(-rotation, viewWidth/2, viewHeight/2);
        canvas.scale (zoomScale, zoomScale, ox, oy);
        canvas.drawColor (Color.rgb(0xB4, 0xB4, 0xB4));
        drawBuffer(canvas, ox, oy);
        canvas.restore();
        drawCrosshair(canvas);

        zoomScale += zoomScaleStep;
        // Rotation is added from step 1 on. Across steps 1..animSteps this totals the full
        // rotation delta.
        if (animStep > 0)
            rotation += rotationStep;

        // animation finished after the step numbered animSteps, clean up
        if (animStep++ == animSteps) {
            setZoomLevel(animTargetZoom);
            rotationMatrix.setRotate(rotation, viewWidth/2, viewHeight/2);
            centerLat += animSteps * animDeltaLat;
            centerLon += animSteps * animDeltaLon;
            resetAnimation();

            if (afterAnimation != null) {
                final Runnable runnable = afterAnimation;
                afterAnimation = null;
                handler.postDelayed(new DispatchTask(runnable, 1), afterAnimationDelay);
            }
        }

        invalidate();
    }

    //-------------------------------------------------------------------------

    @Override
    protected final void onMeasure(int wSpec, int hSpec) {
        super.onMeasure(wSpec, hSpec);
        measuredWidth = getMeasuredWidth();
        int h = getMeasuredHeight();
        setMeasuredDimension(measuredWidth, h);
    }

    //-------------------------------------------------------------------------

    @Override
    protected final void onSizeChanged (int w, int h, int oldw, int oldh) {
        if (w == 0 || h == 0)
            return;

        // setup drawing
        viewWidth = w;
        viewHeight = h;
        // Tile size is the width in 128 px units, rounded, minus 2, at least 2 units. A 1080 px
        // width gives round(8.44)−2 = 6, so 768 px tiles.
        int ts = ((int)(w / (float) TILE_SIZEDP + 0.5f)) - 2;
        if (ts < 2) ts = 2;
        ts *= TILE_SIZEDP;
        tileSize = ts;
        tilePixels = ts;

        // calculate the right sized buffer
        projection.tileSize = ts;
        // The projection must use the same tile size as the buffer, or pixel and tile positions
        // disagree.
        projection.worldSize = ts << projection.zoom;
        projection.maxTile = (1L << projection.zoom) - 1;
        // Narrow views get a 3×5 buffer, others 5×7.
        if (w < 350)
            resize(3, 5);
        else
            resize(5, 7);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    //-------------------------------------------------------------------------
    /**
     * Constructor.
     * <p>
     * file: Cache folder.
     */
    public MapView (Context con, String mapSource, File file) {

        super(con);
        new Timer();
        log("MyMapView: init");
        context = con;
        if (mapSource == null)
            mapSource = mapNames[0];
        if (file == null)
            file = con.getFilesDir();

        userAgent = null;
        pendingTiles = 0;

        // create maps_folder if not existing
        mapFolder = file;
        log("MapView: create maps_folder");
        if (!mapFolder.exists())
            mapFolder.mkdir();

        // exclude map from Android media scan
        File noMedia = new File(mapFolder, ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            }
            catch (IOException e) {
            }
        }

        // background clean-up
        log("MapView: clean up");
        new MapTask(this, 1).start();

        // initial zoom level
        zoom = 10;
        centerLat = 49.555;
        centerLon = 6.823;

        projection = new MercatorProjection(tileSize);
        projection.setZoom(zoom);
        downloadEnabled = true;
        setBackgroundColor(Color.rgb (0xB4, 0xB4, 0xB4));

        // initial map
        if (mapSource != null)
            setSource(mapSource);

        // setup drawing
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // text size in dp converted to pixels
        int dp = 20;
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // Convert 20 dp to pixels. 480 dpi gives 480/160·20 = 60 px.
        int pixels = (int) (dpi / 160f * dp + 0.5);
        paint.setTextSize(pixels);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(1f);
    }

    /** ---------------------------------------------------------------------------------------
     * processes touch events that indicate "drag" or "fling" gestures.
     * <p>
     * Touch coordinates are mapped through the rotation matrix first.
     */
    @Override
    public boolean onTouchEvent (MotionEvent event) {
        // Touch points are mapped through the rotation matrix before anything else, so gestures
        // and pans use unrotated map coordinates.
        float ev[] = { event.getX(), event.getY() };
        rotationMatrix.mapPoints(ev);
        event.setLocation(ev[0], ev[1]);

        // give gestures a chance
        if (onCustomTouch (event) == true) return true;

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                resetPan();
                long now = event.getEventTime();

                downX = x;
                downY = y;

                lastTouchTime = now;
                lastTouchX = x;
                lastTouchY = y;
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                long now = event.getEventTime();
                float deltaX = x - lastTouchX;
                float deltaY = y - lastTouchY;
                float deltaT = (float)(now - lastTouchTime);

                if (deltaT > 0 && Math.hypot(deltaX, deltaY) > 1) {
                    flingVelocityX = deltaX / deltaT;
                    flingVelocityY = deltaY / deltaT;
                    lastTouchTime = now;
                    lastTouchX = x;
                    lastTouchY = y;
                }
                if (panX == 0 && panY == 0) onPanStart();
                panX = x - downX;
                panY = y - downY;

                invalidate();
            }
            break;

            // the end of a gesture
            case MotionEvent.ACTION_UP: {
                long now = event.getEventTime();

                // limit the fling speed; slow or short gestures just end the pan
                float velocity = (float) Math.hypot(flingVelocityX, flingVelocityY);
                float panDistance = (float) Math.hypot(panX, panY);
                final float MAX_VELOCITY = 7.5f;
                // Velocity is in pixels per millisecond and capped at 7.5, keeping the direction.
                if (velocity > MAX_VELOCITY) {
                    float factor = MAX_VELOCITY / velocity;
                    flingVelocityX = flingVelocityX * factor;
                    flingVelocityY *= factor;
                }
                // Slow or short gestures end as a plain pan: the offset is folded into the center
                // and no fling starts.
                if (velocity < 0.5f || panDistance < 10)
                {
                    if (panX != 0 || panY != 0)
                        onFlingStart();
                    dragBy(-panX, -panY);
                    panX = 0;
                    panY = 0;
                    invalidate();
                    break;
                }
                flinging = true;

                // use velocity to calculate distance
                flingVelocityX *= 7.0f;
                flingVelocityY *= 7.0f;

                // start task to move map
                new MapTask(this, 0).start();
            }
            break;

            default:
                break;
        }
        return true;
    }

    //-------------------------------------------------------------------------

    float lastTouchX, lastTouchY;
    long lastTouchTime;

    public void onFlingStart() {}
    public void onPanStart() {}

    //-------------------------------------------------------------------------
    /**
     * dragBy - Moves center of map display by given amount.
     */
    private void dragBy(float dx, float dy) {
        // convert geo-position
        double px = projection.lonToPixelX(centerLon) + dx;
        double py = projection.latToPixelY(centerLat) + dy;

        // back to geo-position
        centerLon = projection.pixelXToLon(px);
        centerLat = projection.pixelYToLat(py);
    }

    //-------------------------------------------------------------------------
    /**
     * resetPan - stops a pan or fling gesture.
     */
    final void resetPan() {
        // Fold any remaining pan offset into the center before clearing it, so the map does not
        // jump back.
        dragBy(-panX, -panY);  // if dropped out of fling
        panX = 0;
        panY = 0;
        flingVelocityX = 0;
        flingVelocityY = 0;
        flinging       = false;
    }

    //-------------------------------------------------------------------------
    /**
     * Gets lat,lon coordinates of the edges of the current displayed map view.
     */
    public final void getBounds (double[] lats, double[] lons) {
        double px = projection.lonToPixelX(centerLon);
        double py = projection.latToPixelY(centerLat);

        // Edges are half the view size from the center. lats[0] is the southern edge, lats[1] the
        // northern edge.
        lons[0] = projection.pixelXToLon(px - viewWidth/2);
        lons[1] = projection.pixelXToLon(px + viewWidth/2);
        lats[0] = projection.pixelYToLat(py + viewHeight/2);
        lats[1] = projection.pixelYToLat(py - viewHeight/2);
    }

    //-------------------------------------------------------------------------
    /**
     * getLocationAt - gets latitude/longitude for screen position (x, y)
     */
    public final Location getLocationAt (int x, int y) {
        double px = projection.lonToPixelX(centerLon);
        double py = projection.latToPixelY(centerLat);

        double lon = projection.pixelXToLon(px - viewWidth/2 + x);
        double lat = projection.pixelYToLat(py - viewHeight/2 + y);

        Location result = new Location("map");
        result.setLatitude(lat);
        result.setLongitude(lon);
        return result;
    }

    //-------------------------------------------------------------------------
    /**
     * getDragLatLon - get latitude and longitude of the center of map view.
     */
    public final void getDragLatLon (double[] output) {
        double px = projection.lonToPixelX(centerLon);
        double py = projection.latToPixelY(centerLat);

        output[0] = projection.pixelYToLat(py - panY);
        output[1] = projection.pixelXToLon (px - panX);
    }

    //-------------------------------------------------------------------------
    /**
     * setScale - set pinch-to-zoom scale factor (also supports zoom out).
     */
    public final void setScale (float _scale) {
        scale = _scale;
    }

    //-------------------------------------------------------------------------
    /**
     * setSource - Assigns a map source, like "OSM Road".
     */
    public final void setSource (String sourceName) {
        int recognized = -1;         // invalid
        for (int i=0; i< mapNames.length; i++)
            if (sourceName.equals(mapNames[i]))
                recognized = i;
        // Unknown names fall back to the first source.
        if (recognized == -1)
            recognized = 0;     // default is first item

        mapSourceName = mapNames[recognized];
        tileUrlFormat = mapUrlFormats[recognized];
        maxZoom       = mapMaxZooms[recognized];
        tileFolder    = mapFolder.getPath() + "/" + mapSourceName;

        // Cache keys hold only the tile position, not the source, so switching source must empty
        // the cache.
        if (tileCache != null)
            tileCache.clear();

        activeThreads = 0;
        lastTileX = 0;
        lastTileY = 0;

        // re-apply zoom so it is clamped to the new maximum
        setZoomAndRedraw(zoom);
    }

    //-------------------------------------------------------------------------
    /**
     * setMapFolder - change the tile cache folder.
     */
    public final void setMapFolder (File folder) {
        mapFolder = folder;
        logMessage(folder.getPath());
        deleteStaleFiles(mapFolder);
        setSource(mapSourceName);
    }

    //-------------------------------------------------------------------------
    /**
     * setZoomLevel - set zoom level (but no redraw yet).
     */
    public final void setZoomLevel (int zoomTo) {
        if (zoomTo < 0) zoomTo = 0;
        if (zoomTo > maxZoom)   zoomTo = maxZoom;
        if (zoomTo == zoom) return;

        // due to the zoom, empty all buffers caches
        if (tileCache != null)
            tileCache.clear();
        if (radarCache != null)
            radarCache.clear();
        zoom = zoomTo;
        projection.setZoom(zoomTo);
    }

    //-------------------------------------------------------------------------
    /**
     * setZoomAndRedraw - sets zoom level and redraw.
     */
    public final void setZoomAndRedraw (int zoom) {
        setZoomLevel(zoom);
        postInvalidate();
    }

    public final void resetAnimation() {
        animSteps = 0;
        animStep = 0;
        panX = 0;
        panY = 0;
        zoomScale = 1;
        zoomScaleStep = 0;
        rotationStep = 0;
        animTargetZoom = zoom;
    }

    //-------------------------------------------------------------------------
    /**
     * zoomIn - increment the zoom on map.
     */
    public final void zoomIn() {
        resetAnimation();
        animateToAt(centerLat, centerLon, zoom+1, rotation);
    }

    //-------------------------------------------------------------------------
    /**
     * zoomOut - decrements the zoom on map.
     */
    public final void zoomOut() {
        resetAnimation();
        animateToAt(centerLat, centerLon, zoom-1, rotation);
    }

    //-------------------------------------------------------------------------
    /**
     * The tile grid of the buffer: columns, rows, and layers (two while the radar is on).
     */
    public final int getColumns () {
        return tilesWide;
    }

    public final int getRows () {
        return tilesHigh;
    }

    public final int getLayers () {
        return radarActive ? 2 : 1;
    }

    /**
     * The accent colour of the map's progress dialogs.
     */
    public final int getDialogColor () {
        return app.chart.model.CustomDialogFragment.defaultStyle;
    }

    /**
     * Gravity.CENTER undoes a pan, so the map centre is in the middle of the view again.
     */
    public final void setGravity (int gravity) {
        if (gravity != android.view.Gravity.CENTER) return;
        panX = 0;
        panY = 0;
        postInvalidate();
    }

    //-------------------------------------------------------------------------
    /**
     * Set a desired location on the Map.
     */
    public final void setCenter (double lat, double lon) {

        // catch invalid values
        if (lon < -180 || lon > 180) return;
        if (lat < -85  || lat > 85) return;

        // set position
        centerLat = lat;
        centerLon = lon;
        postInvalidate();
    }

    //-------------------------------------------------------------------------
    /**
     * rotateTo - animate the map view orientation to the given degrees.
     */
    public final void rotateTo (float deg) {
        animateToAt(centerLat, centerLon, zoom, deg);
    }

    //-------------------------------------------------------------------------
    /**
     * setPendingRotation - store a rotation while no animation runs.
     */
    public final void setPendingRotation (float deg) {
        // A pending rotation is only stored while no animation step is in progress.
        if (animStep == 0)
            pendingRotation = deg;
    }

    //-------------------------------------------------------------------------
    /**
     * setDownloadEnabled - controls if missing tiles may be downloaded from the web
     */
    public final void setDownloadEnabled (boolean _download) {
        downloadEnabled = _download;
    }

    //-------------------------------------------------------------------------
    /**
     * setDebug - controls if debug information is shown on missing tiles.
     */
    public final void setDebug (boolean _debug) {
        showDebug = _debug;
    }

    /**
     * The file server that non-https tiles are loaded from.
     */
    public final void setInfo (String host, int port) {
        serverHost = host;
        serverPort = port;
    }

    //-------------------------------------------------------------------------
    /**
     * updateTitle - show map name, zoom or radar time and the attribution.
     */
    final void updateTitle() {
        String text = mapSourceName;
        String url = "";
        int color1 = 0xFF303030;
        int color2 = 0xFF303030;

        if (radarActive) {
            url = " http://rainviewer.com ";
            color2 = 0xFFC40000;
        }
        else {
            if (mapSourceName.startsWith("OSM"))
                url = "© OSM Contributors";
            else if (mapSourceName.startsWith("GMap"))
                url = "© Google";
            else if (mapSourceName.startsWith("HERE"))
                url = "LOGO:HERE";
        }

        if (scale != 1) {
            // Show the fractional zoom of a pinch. scale 2 at zoom 10 gives 11.00.
            double n = Math.log(scale) / Math.log(2);
            n += zoom;
            text += formatString("  %.2f", n);
        }
        else
        if (zoomScale != 1) {
            // The −0.01 keeps a value like 11.0 from showing before the animation ends.
            double zoomText = Math.log(zoomScale) / Math.log(2) - 0.01;
            zoomText = zoom + zoomText;
            text += formatString("  %.1f", zoomText);
        }
        else
        if (radarActive) {
            text = "Radar  " + radarTimeText;
            color1 = radarFrameOffset == 0 ? 0xFF303030 : 0xFFC40000;
        }
        else
        if (missingTileCount > 0) {
            text = formatString(
                "Loading  %d / %d",
                missingTileCount, tileCount);
        } else {
            text += formatString("  %d ", (int) (zoom + 0.5));
        }
        showStatus(text, color1);
        showAttribution (url, color2);
    }

    //-------------------------------------------------------------------------
    /**
     * stopRadarAnimation - stops animation.
     */
    public final void stopRadarAnimation() {
        logMessage("Animation stopped.");
        setRadarFrame(0);
        lastTileX = 0;
        lastTileY = 0;
        postInvalidate();
        updateTitle();
    }

    //-------------------------------------------------------------------------
    /**
     * setRadarEnabled - toggles radar overlay on map
     * @param enabled - toggle radar
     */
    public final void setRadarEnabled (boolean enabled) {
        // Repeated calls with the same state do nothing.
        if (enabled == radarActive) return;

        if (!enabled && radarFrameOffset != 0)
            logMessage("Animation canceled.");

        if (enabled) {
            // Same doubling as in resize, so the loading count stays correct when radar is
            // switched.
            tileCount = tilesWide * 2 * tilesHigh;
            setRadarFrame (0);
            // Enabling radar always switches to zoom level 6.
            setZoomLevel (6);
        }
        else {
            tileCount = tilesWide * tilesHigh;
        }

        radarActive = enabled;
        lastTileX = 0;
        lastTileY = 0;
        postInvalidate();
    }

    //-------------------------------------------------------------------------

    public final void setOverlay (RadarLayer layer) {
        overlay = layer;
        if (layer != null)
            layer.attach (this);

        postInvalidate ();
    }

    //=========================================================================

    public final void latLonToPoint (double lat, double lon, Point pt) {

        // map center in global pixels
        double x1 = projection.lonToPixelX(centerLon);
        double y1 = projection.latToPixelY(centerLat);
        double x2 = projection.lonToPixelX(lon);
        double y2 = projection.latToPixelY(lat);
        // The result is relative to the buffer's top-left corner, not the view's.
        x2 -= (x1 - bufferWidth/2);
        y2 -= (y1 - bufferHeight/2);

        pt.x = (int)(x2 + 0.5);
        pt.y = (int)(y2 + 0.5);
    }

    public final boolean isSatellite() {
        return mapSourceName.endsWith("Satellite");
    }

    @Override
    public final float  getRotation() { return rotation; }

    public final void   setUserAgent (String ua) {
        log("MapView: user_agent = " + ua);
        userAgent = ua;
    }



    //=========================================================================
    //
    //      Default Getters and Setters
    //
    //=========================================================================

    public final float    getPendingRotation() { return pendingRotation; }
    public final int      getMaxZoom()       { return maxZoom; }
    public final int      getViewWidth()     { return viewWidth; }
    public final int      getViewHeight()    { return viewHeight; }
    public final int      getTilesWide()     { return tilesWide; }
    public final int      getTilesHigh()     { return tilesHigh; }
    public final int      getBufferWidth()   { return bufferWidth; }
    public final int      getBufferHeight()  { return bufferHeight; }
    public final int      getTileSize()      { return tileSize; }
    public final boolean  isRadarActive ()   { return radarActive; }

    @Override
    public final void     setRotation (float rot) {
        // Rotation set from outside is ignored while an animation runs, because the animation
        // updates rotation itself.
        if (animStep > 0) return;   // animation running

        rotation = rot;
        rotationMatrix.setRotate
            (rot, viewWidth/2, viewHeight/2);
        postInvalidate();
    }

    public final String getSourceName() { return mapSourceName; }
    public final int    getZoom()        { return zoom; }

}
