/*
 * Wraps the context's AssetManager to copy assets into files, read short text assets and create a
 * typeface from a bundled font file.
 */
package app.assets;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetHelper {
    AssetManager assets;
    public AssetHelper(Context context) { assets = context.getResources().getAssets(); }

    /**
     * Copies in 1024-byte chunks, writing only the count each read returned; any exception stops
     * the copy and the method returns normally.
     */
    public final void copyAsset(File file, String name) {
        byte[] b = new byte[1024];
        int r;
        try {
            InputStream s = assets.open(name);
            OutputStream o = new FileOutputStream(file);
            while ((r = s.read(b)) != -1) o.write(b, 0, r);
            s.close();
            o.close();
        }
        catch(Exception e) { return; }
    }

    /**
     * Uses a single read of at most 1024 bytes, then trims it; an empty asset or any failure
     * returns the empty string.
     */
    public final String readAssetText(String name) {
        byte[] b = new byte[1024];
        int r = -1;
        try {
            InputStream s = assets.open(name);
            r = s.read(b);
            s.close();
        }
        catch(Exception e) { }
        if (r == -1) return "";
        return new String(b, 0, r).trim();
    }

    public final void loadFont() {
        Typeface.createFromAsset(assets, "fonts/Roboto-Regular.ttf");
    }
}
