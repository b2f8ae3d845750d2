// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

import com.garmin.fit.File;
import com.garmin.fit.FileIdMesg;

/** com.garmin.fit.FileIdMesg. */
public class b1_2 extends s1_2 {
    public b1_2() {
        super(new FileIdMesg());
    }

    /** An activity file. */
    public void r() {
        ((FileIdMesg) mesg).setType(File.ACTIVITY);
    }
}
