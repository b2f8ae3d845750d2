// Stand-in for Google Play Services' wearable MessageClient (obfuscated name app.parcel.o0): with no
// wearable paired, every send fails as not connected.
package app.parcel;

import android.content.Context;

public final class o0 {

    public o0(Context context, y0.h_2 settings) {
    }

    /** sendMessage to a node. */
    public final p1.h_2 j(String nodeId, byte[] data) {
        return new p1.h_2(null, new IllegalStateException("not connected: " + nodeId));
    }
}
