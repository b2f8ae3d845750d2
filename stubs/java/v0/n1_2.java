// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

import com.garmin.fit.Event;
import com.garmin.fit.LapMesg;
import com.garmin.fit.LapTrigger;
import com.garmin.fit.Sport;

/** com.garmin.fit.LapMesg. */
public class n1_2 extends s1_2 {
    public n1_2() {
        super(new LapMesg());
    }

    public void r() {
        ((LapMesg) mesg).setEvent(Event.LAP);
    }

    public void s() {
        ((LapMesg) mesg).setLapTrigger(LapTrigger.MANUAL);
    }

    public void t() {
        ((LapMesg) mesg).setSport(Sport.CYCLING);
    }
}
