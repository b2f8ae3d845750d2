// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

import com.garmin.fit.MesgBroadcaster;

import java.io.InputStream;

/** com.garmin.fit.MesgBroadcaster: decodes a stream and hands each message to the listeners. */
public class t1 {
    final MesgBroadcaster broadcaster;
    l0_2 trackEndListener;
    boolean trackEnded;

    public t1(z_2 decode) {
        broadcaster = new MesgBroadcaster(decode);
    }

    public void d(x1 listener) {
        broadcaster.addListener((com.garmin.fit.RecordMesgListener) m -> listener.f(new n2(m)));
    }

    public void i(l0_2 listener) {
        trackEndListener = listener;
        broadcaster.addListener((com.garmin.fit.SessionMesgListener) m -> {
            trackEnded = true;
            listener.c();
        });
    }

    public void c(c1_2 listener) {
        broadcaster.addListener((com.garmin.fit.LapMesgListener) m -> listener.d());
    }

    public void f(l3 listener) {
        broadcaster.addListener((com.garmin.fit.ActivityMesgListener) m -> listener.a(new b_2(m)));
    }

    public void e(e0_2 listener) {
        broadcaster.addListener((com.garmin.fit.DeviceInfoMesgListener) m -> listener.b(new d0_2(m)));
    }

    public void h(o2 listener) {
        broadcaster.addListener((com.garmin.fit.UserProfileMesgListener) m -> listener.e(new k3(m)));
    }

    public void b(o1_2 listener) {
        broadcaster.addListener((com.garmin.fit.MesgListener) m -> listener.g(new s1_2(m)));
    }

    /** Decodes the stream; a file without a session still ends its track. */
    public void j(InputStream in) {
        broadcaster.run(in);
        if (!trackEnded && trackEndListener != null) {
            trackEndListener.c();
        }
    }
}
