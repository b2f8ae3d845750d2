/*
 * Runs one of two background jobs on a map view, chosen by mode. Mode 0 animates a fling: each
 * step moves the pan by the velocity, decays the velocity and redraws, and at the end the pan is
 * reset. Any other mode deletes stale map files and old radar frame folders under the map folder,
 * then logs how many were removed.
 */
package app.map;

import java.io.File;

import task.BackgroundTask;

@SuppressWarnings({"unused", "CatchMayIgnoreException", "BusyWait", "deprecation"})
final class MapTask extends BackgroundTask {
    public final int mode;
    final MapView map;
    public MapTask(MapView mapView, int taskMode) {
        super();
        mode = taskMode;
        map = mapView;
    }
    @Override
    public final void run() {
        //noinspection SwitchIntDef
        switch (mode) {
            case 0: {
                // The loop stops after 250 steps, when flinging is cleared, or when speed falls to
                // 1 pixel per step or less. With 5 ms sleeps, a fling lasts at most about 1.25 s.
                for (int i = 0; i < 250 && map.flinging && Math.hypot(map.flingVelocityX, map.flingVelocityY) > 1; i++) {
                    map.panX += map.flingVelocityX;
                    map.panY += map.flingVelocityY;
                    // Each step keeps 98% of the velocity, so after 100 steps about 13% is left
                    // (0.98^100 ≈ 0.133).
                    map.flingVelocityX *= 0.98f;
                    map.flingVelocityY *= 0.98f;
                    map.postInvalidate();
                    try {
                        Thread.sleep(5);
                    } catch(InterruptedException e) {
                    }
                }
                map.resetPan();
                map.postInvalidate();
                break;
            }

            default: {
                File f = map.mapFolder;
                map.log("map cleanup: " + f.getPath());
                map.deletedFileCount = 0;
                map.deletedFolderCount = 0;
                map.deleteStaleFiles(f);
                // This is the current time in seconds, compared below with folder names parsed as
                // integers.
                long minFolderDate = System.currentTimeMillis() / 1000;
                File[] dirs = new File(f, "Radar").listFiles();
                if (dirs != null) {
                    for (File dir : dirs) {
                        if (dir.isDirectory()) {
                            String d = dir.getName();
                            // Folder names must be numeric, or parseInt throws. A folder is
                            // removed when its name is older than 600 seconds per animation frame;
                            // for example, 10 frames keep the last 6000 seconds.
                            if (Integer.parseInt(d) < minFolderDate - 600 * map.animationFrames) {
                                map.log("delete folder: " + d);
                                MapView.deleteRecursively(dir);
                                ++map.deletedFolderCount;
                            }
                        }
                    }
                }
                if (map.deletedFileCount > 0) {
                    map.log("Map Cleanup: " + map.deletedFileCount + " files");
                }
                if (map.deletedFolderCount > 0) {
                    map.log("Radar Cleanup: " + map.deletedFolderCount + " folders");
                }
                break;
            }
        }
    }
}
