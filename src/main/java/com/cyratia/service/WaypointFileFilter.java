/*
 * Selects regular files whose name ends in ".wpt"; folders never pass.
 */
package com.cyratia.service;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the waypoint files, *.wpt.
 */
public final class WaypointFileFilter implements FileFilter {

	@Override
	public final boolean accept(File file) {
		return file.isFile() && file.getName().endsWith(".wpt");
	}
}
