/*
 * Copies a track file into a DataStoreWriter while thinning it. Points from the reader are
 * collected into a fixed buffer, and each full buffer, plus the remainder at end of file, is
 * simplified on its own; only the kept points are written. Running totals of points read and
 * written are shown as the title.
 */
package com.cyratia.stracks;

import android.location.Location;

import geo.TrackSimplifier;
import app.cache.store.DataStoreWriter;
import app.cache.store.TrackFileReader;
import app.cache.store.TrackPoint;

import java.io.File;

final class SimplifyingLocationSink extends TrackFileReader {
    final int[] keptIndices;
    final String name;
    final TrackPoint[] buffer;
    final sTracksTrack track;
    final DataStoreWriter sink;
    final TrackSimplifier simplifier;
    int totalIn = 0;
    int totalOut = 0;
    int pendingCount = 0;

    SimplifyingLocationSink(sTracksActivity track, File inputTrkFile, DataStoreWriter sink, String name, TrackSimplifier simplifier, int[] keptIndices, TrackPoint[] buffer) {
        super(inputTrkFile);
        this.track = track;
        this.sink = sink;
        this.name = name;
        this.simplifier = simplifier;
        this.keptIndices = keptIndices;
        this.buffer = buffer;
    }

    @Override
    public final void onName(String name) {
        // The name read from the file is ignored; the header uses the name given to the
        // constructor.
        sink.writeHeader(this.name, null, null, null, null);
    }

    @Override
    public final void onEnd() {
        // simplify fills keptIndices with buffer positions and returns how many it kept. Example:
        // with a 1000-slot buffer and 2500 points, two full batches are handled in onLocation and
        // the last 500 here.
        final int n = simplifier.simplify(keptIndices, pendingCount);
        for (int i = 0; i < n; i++) {
            sink.writePoint(buffer[keptIndices[i]]);
        }
        totalIn += pendingCount;
        totalOut += n;
        // The writer is flushed only at end of file.
        sink.flush();
        track.showTitle("simplify: " + totalIn + " ---> " + totalOut);
    }

    @Override
    public final boolean onLocation(Location loc, double e1, double e2, double e3, int hr, int acc, int pwr, int temp) {
        // The middle extra value (e2) is not stored in the TrackPoint.
        buffer[pendingCount++] = new TrackPoint(loc, e1, e3, hr, acc, pwr, temp);
        if (pendingCount == buffer.length) {
            final int n = simplifier.simplify(keptIndices, pendingCount);
            for (int i = 0; i < n; i++) {
                sink.writePoint(buffer[keptIndices[i]]);
            }
            totalIn += pendingCount;
            totalOut += n;
            // Resetting the count reuses the buffer, so the next points overwrite the batch just
            // written.
            pendingCount = 0;
        }
        return true;
    }
}
