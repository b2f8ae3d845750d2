// Stand-in for Google Play Services' wearable message event (obfuscated name zzfx): path and data.
package com.google.android.gms.wearable.internal;

public final class zzfx {
    private final String path;
    private final byte[] data;

    public zzfx(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    /** The message path. */
    public final String e() {
        return path;
    }

    /** The message data. */
    public final byte[] d() {
        return data;
    }
}
