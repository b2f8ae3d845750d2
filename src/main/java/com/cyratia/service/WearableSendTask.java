/*
 * Background task with two jobs chosen by kind. Kind 0 takes a ListenerService and starts
 * DataService recording under the given track name. Any other kind takes a WearableConnector and
 * sends the text to every connected node. The target is typed Object and cast inside each branch,
 * so the kind must match the target's class or a ClassCastException follows.
 */
package com.cyratia.service;

import com.google.android.gms.wearable.internal.zzgm;

import task.BackgroundTask;

import java.util.List;

final class WearableSendTask extends BackgroundTask {

    final Object target;
    final String text;
    public final int kind;

    public WearableSendTask(Object _target, String _text, int _kind) {
        kind = _kind;
        target = _target;
        text = _text;
    }

    @Override
    public void runTask() {

        switch (kind) {

            // ----------------------------------------------------------------------------------
            // 0: start recording
            //
            // ----------------------------------------------------------------------------------
            case 0:

                // auto-connect
                if (!((ListenerService)target).dataServiceRunning) {
                    ((ListenerService)target).startDataService("connect", null);
                }

                // start recording when not yet recording
                if (!((ListenerService)target).trackFile.exists()) {

                    // start recording with new track name
                    try {
                        // Recording starts only when no current-track file exists; the 500 ms
                        // pauses space out the "begin" and "start" commands sent to DataService.
                        Thread.sleep(500);
                    } catch (InterruptedException exc) { }
                    ((ListenerService)target).startDataService("begin", text);

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException exc) {
                    }
                    ((ListenerService) target).startDataService("start", null);

                }


                break;


            // ----------------------------------------------------------------------------------
            // otherwise: Wearable Send Message
            //
            // ----------------------------------------------------------------------------------
            default:

                // no nodes connected ?
                if (((WearableConnector)target).connectedNodes == null) ((WearableConnector)target).refreshNodes();

                // The list can still be null after a failed refresh, hence the second check; an
                // empty list sends nothing.
                if (((WearableConnector) target).connectedNodes != null) {
                    for (q1.e_2 node : (List<q1.e_2>) ((WearableConnector) target).connectedNodes) {
                        // The text is encoded with the platform default charset, the same one
                        // ListenerService uses to decode incoming messages.
                        p1.h_2 sendTask = ((WearableConnector) target).messageClient.j(((zzgm) node).getId(), text.getBytes());
                        try {
                            // Each send's outcome is cast and discarded, and any exception is
                            // swallowed, so the loop goes on to the next node.
                            Integer result = (Integer) p1.h_2.f(sendTask);
                        } catch (Exception e) {
                        }
                    }
                }
                break;

        }



    }
}
