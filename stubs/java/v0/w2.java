// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

import com.garmin.fit.Event;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.SessionTrigger;
import com.garmin.fit.Sport;

/** com.garmin.fit.SessionMesg. */
public class w2 extends s1_2 {
    public w2() {
        super(new SessionMesg());
    }

    public void r() {
        ((SessionMesg) mesg).setEvent(Event.SESSION);
    }

    public void s() {
        ((SessionMesg) mesg).setSport(Sport.CYCLING);
    }

    public void t() {
        ((SessionMesg) mesg).setTrigger(SessionTrigger.ACTIVITY_END);
    }
}
