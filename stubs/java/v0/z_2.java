// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

import com.garmin.fit.Decode;

/** com.garmin.fit.Decode. */
public class z_2 extends Decode {
}
