// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

import com.garmin.fit.FileCreatorMesg;

/** com.garmin.fit.FileCreatorMesg. */
public class z0_2 extends s1_2 {
    public z0_2() {
        super(new FileCreatorMesg());
    }
}
