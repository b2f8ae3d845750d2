package app.map.model;

import task.BackgroundTask;

import java.io.File;
import java.io.IOException;

/**
 * Downloads one missing SRTM3 tile in the background. A "<tile>.tmp" marker stands beside the
 * tile while the download runs, so readTile does not open a part-written file.
 */
final class TileDownloadTask extends BackgroundTask {
    final SrtmElevation elevation;
    final File file;

    TileDownloadTask(SrtmElevation elevation, File file) {
        this.elevation = elevation;
        this.file = file;
    }

    @Override
    public final void run() {
        File marker = new File(file.getPath() + ".tmp");
        try {
            // If the marker cannot be created, the error is only logged and the download still
            // runs.
            marker.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        elevation.downloadTile(file, null);
        // The marker goes once downloadTile returns.
        marker.delete();
    }
}
