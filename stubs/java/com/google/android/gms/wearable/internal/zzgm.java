// Stand-in for Google Play Services' wearable node (obfuscated name zzgm): id and display name.
package com.google.android.gms.wearable.internal;

public final class zzgm implements q1.e_2, wearable.WearableNode {
    private final String id;
    private final String name;

    public zzgm(String id, String name, int hops, boolean nearby) {
        this.id = id;
        this.name = name;
    }

    public final String getId() {
        return id;
    }

    /** The display name. */
    public final String d() {
        return name;
    }
}
