/*
 * Reads a track file like TrackFileReader but does nothing when reading completes.
 */
package com.cyratia.activity;

import app.cache.store.TrackFileReader;

import java.io.File;

final class QuietTrackReader extends TrackFileReader
{
    QuietTrackReader(File file)
    {
        super(file);
    }

    @Override
    public final void onReadComplete()
    {
    }
}
