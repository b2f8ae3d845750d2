/*
 * Keeps a client object and a cached list of connected nodes, which WearableSendTask uses to send
 * text to each node. The constructor starts a TypedTask of kind 1 with this connector.
 * refreshNodes blocks until the node query finishes, so it belongs on a background thread.
 */
package com.cyratia.service;

import android.content.Context;

import com.google.android.gms.wearable.internal.zzgm;

import app.parcel.o0;
import app.parcel.u0_2;

import java.util.List;

class WearableConnector {

    Context context;
    o0 messageClient;

    List connectedNodes = null;


    public WearableConnector(Context _context) {

        context = _context;
        y0.e_2 api = q1.i_2.a;
        messageClient = new o0(context, y0.h_2.c);
        new TypedTask(1, this).startTask();

    }

    /**
     * Does nothing here; ServiceWearableConnector overrides it to route output to the service's
     * debug log.
     */
    public void log(String s) {
    }

    // --------------------------------------------------------------------
    // refreshNodes()
    // - waits for the node list, better not call this on UI-Thread
    // --------------------------------------------------------------------
    final void refreshNodes() {

        // Cleared first, so a failed query leaves it null and the next send tries again.
        connectedNodes = null;
        y0.e_2 api = q1.i_2.a;
        p1.h_2 connectedNodesTask = new u0_2(context, y0.h_2.c).j();
        try {
            connectedNodes = (List) p1.h_2.f(connectedNodesTask);
        } catch (Exception exception) {
        }
        log("");
        // Only the first node is logged when any are connected.
        if (connectedNodes == null || connectedNodes.isEmpty()) log("WEARABLE: NOT CONNECTED.");
        else {
            log("WEARABLE CONNECTED");
            log((((zzgm) (connectedNodes.get(0))).d()));
        }
        log("");

    }


}
