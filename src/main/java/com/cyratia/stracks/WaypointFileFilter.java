package com.cyratia.stracks;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the waypoint files (.wpt) of the waypoint folder.
 */
final class WaypointFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().endsWith(".wpt");
    }
}
