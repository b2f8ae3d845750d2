// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

import com.garmin.fit.RecordMesg;

/** com.garmin.fit.RecordMesg. */
public class n2 extends s1_2 {
    public n2() {
        super(new RecordMesg());
    }
}
