/*
 * Wraps a ChannelListener built on the client from a() in a task, mapping its result through
 * ChannelTaskListener.getValue().
 */
package app.parcel;

import android.content.Context;

public final class WearableApiClient extends q1.f_2 {
    final CallbackHolder listenerHolder = new CallbackHolder();

    public WearableApiClient(Context context, y0.h_2 options) {
        super(context, options);
    }

    public final p1.h_2 getTask() {
        z0.d0_2 client = a();
        ChannelListener channelListener = new ChannelListener(client);
        // The listener is handed to the client before b1.k_2.g builds the task from that same
        // listener.
        client.a(channelListener);

        // turns the call's result into the value of the returned task
        return b1.k_2.g(
                channelListener,
                result -> ((ChannelTaskListener) result).getValue());
    }
}
