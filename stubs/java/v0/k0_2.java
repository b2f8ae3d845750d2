// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

import com.garmin.fit.Event;
import com.garmin.fit.EventMesg;

/** com.garmin.fit.EventMesg. */
public class k0_2 extends s1_2 {
    public k0_2() {
        super(new EventMesg());
    }

    /** A timer event. */
    public void r() {
        ((EventMesg) mesg).setEvent(Event.TIMER);
    }
}
