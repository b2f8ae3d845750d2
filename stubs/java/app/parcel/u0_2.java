// Stand-in for Google Play Services' wearable NodeClient (obfuscated name app.parcel.u0_2): no
// wearable is paired here, so the connected-node list is always empty ("not connected").
package app.parcel;

import android.content.Context;

import java.util.ArrayList;

public final class u0_2 {

    public u0_2(Context context, y0.h_2 settings) {
    }

    /** getConnectedNodes. */
    public final p1.h_2 j() {
        return new p1.h_2(new ArrayList(), null);
    }
}
