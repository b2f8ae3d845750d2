// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

import com.garmin.fit.EventType;
import com.garmin.fit.Mesg;

/** A FIT message (com.garmin.fit.Mesg) with its field setters. */
public class s1_2 {
    public final Mesg mesg;

    protected s1_2(Mesg mesg) {
        this.mesg = mesg;
    }

    public void p(int field, Object value) {
        mesg.setFieldValue(field, value);
    }

    public void d(v_2 time) {
        mesg.setFieldValue(253, time.b());
    }

    /** Sets event_type, whose field number differs between message types. */
    public void b(m0_2 type) {
        mesg.setFieldValue("event_type", EventType.valueOf(type.name()).getValue());
    }
}
