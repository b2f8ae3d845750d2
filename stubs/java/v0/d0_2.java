// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

import com.garmin.fit.DeviceInfoMesg;
import com.garmin.fit.Mesg;

/** com.garmin.fit.DeviceInfoMesg. */
public class d0_2 extends s1_2 {
    public d0_2() {
        super(new DeviceInfoMesg());
    }

    d0_2(Mesg mesg) {
        super(mesg);
    }
}
