// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

import com.garmin.fit.DateTime;

/** com.garmin.fit.DateTime. */
public class v_2 extends DateTime {
    public v_2(long timestamp) {
        super(timestamp);
    }

    public Long b() {
        return getTimestamp();
    }
}
