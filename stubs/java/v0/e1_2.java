// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

import com.garmin.fit.FitRuntimeException;

/** com.garmin.fit.FitRuntimeException, thrown when the encoder cannot open its file. */
public class e1_2 extends FitRuntimeException {
    public e1_2(Exception cause) {
        super(String.valueOf(cause.getMessage()));
        initCause(cause);
    }
}
