// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

import com.garmin.fit.Mesg;
import com.garmin.fit.UserProfileMesg;

/** com.garmin.fit.UserProfileMesg. */
public class k3 extends s1_2 {
    public k3() {
        super(new UserProfileMesg());
    }

    k3(Mesg mesg) {
        super(mesg);
    }

    /** The weight in kg, 0 when unset. */
    public float r() {
        Float weight = ((UserProfileMesg) mesg).getWeight();
        return weight == null ? 0 : weight;
    }
}
