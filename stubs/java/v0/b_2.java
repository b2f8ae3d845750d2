// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

import com.garmin.fit.Activity;
import com.garmin.fit.ActivityMesg;
import com.garmin.fit.Event;

/** com.garmin.fit.ActivityMesg. */
public class b_2 extends s1_2 {
    public b_2() {
        super(new ActivityMesg());
    }

    public void r() {
        ((ActivityMesg) mesg).setEvent(Event.ACTIVITY);
    }

    public void s() {
        ((ActivityMesg) mesg).setType(Activity.MANUAL);
    }
}
