/*
 * Downloads one map or radar tile into a file in the background and tracks active downloads on the
 * shared map view. It builds the URL from a format string, fetches into a temporary file named
 * with the view id, and renames that file to the target on success. When a server host is set,
 * non-https URLs go through a file server client; otherwise an HTTPS downloader fetches the tile.
 * A failure increments the pending-tile counter, logs the error, and pauses three seconds before
 * the active count drops.
 */
package app.map;

import java.io.File;

import http.HttpFileDownloader;
import http.FileServerClient;
import task.BackgroundTask;

@SuppressWarnings("unused")
final class TileDownloadTask extends BackgroundTask {
    final MapView map;
    final File file;
    final boolean radar;
    final String format;
    final int zoomLevel;
    final long tileX, tileY;

    TileDownloadTask(MapView map, File file, boolean radar, String format, int zoomLevel, long tileX, long tileY) {
        super();
        this.map = map;
        this.file = file;
        this.radar = radar;
        this.format = format;
        this.zoomLevel = zoomLevel;
        this.tileX = tileX;
        this.tileY = tileY;
    }
    @Override
    public final void run() {
        // activeThreads records the highest active download count seen so far.
        int activeCount = map.activeDownloads.incrementAndGet();
        if (activeCount > map.activeThreads) {
            map.activeThreads = activeCount;
        }
        if (map.showDebug) {
            map.updateTitle();
        }
        String u;
        String path = file.getPath();
        // The temporary name appends the view id and ".thr", so a partial download never occupies
        // the final path.
        File tempFile = new File(path + "." + map.getId() + ".thr");
        if (radar) {
            // Radar formats take zoom, x and y only.
            u = MapView.formatString(format, zoomLevel, tileX, tileY);
        } else {
            long tileSum = tileX + tileY;
            // Spread requests over numbered or lettered server hosts
            char serverChar = (char)(97 + (tileSum % 3));
            if (map.mapSourceName.startsWith("GMap")) {
                // GMap sources use digits 0 to 3 instead, and HERE and XYZ sources use digits 1 to
                // 4.
                serverChar = (char)(48 + (tileSum % 4));
            }
            if (map.mapSourceName.startsWith("HERE")) {
                serverChar = (char)(49 + (tileSum % 4));
            }
            if (map.mapSourceName.startsWith("XYZ")) {
                serverChar = (char)(49 + (tileSum % 4));
            }
            u = MapView.formatString(format, serverChar, zoomLevel, tileX, tileY);
        }
        boolean downloaded = true;
        // Non-https URLs go through the file server when its host is set; their first two
        // characters are replaced by a fixed path prefix.
        if (!u.startsWith("https") && map.serverHost != null) {
            FileServerClient client = new FileServerClient();
            client.setHost(map.serverHost);
            client.setPort(map.serverPort);
            String u2 = "/disk1/osm/" + u.substring(2);
            if (client.download(tempFile, u2)) {
                tempFile.renameTo(file);
                client.close();
            } else {
                ++map.pendingTiles;
                tempFile.delete();
                map.log(u2);
                map.log(MapView.formatString("Error(%d): ", map.pendingTiles) + client.getErrorMessage());
                client.close();
                downloaded = false;
            }
        } else {
            if(!u.startsWith("https")) {
                u = "https://" + u;
            }
            HttpFileDownloader hfd = new HttpFileDownloader(u, 5000);
            if (map.userAgent != null) {
                hfd.setUserAgent(map.userAgent);
            }
            if (!hfd.download(tempFile)) {
                ++map.pendingTiles;
                tempFile.delete();
                map.log(u + "\n" + hfd.getErrorMessage());
                downloaded = false;
            } else {
                tempFile.renameTo(file);
            }
        }
        if (!downloaded) {
            try {
                // Back off after a failed download
                Thread.sleep(3000);
            } catch(InterruptedException e) {
            }
        }
        // The count is decremented only after the back-off, so a failed download stays counted as
        // active for the extra 3 seconds.
        map.activeDownloads.decrementAndGet();
        if (map.showDebug) {
            map.updateTitle();
        }
    }
}
