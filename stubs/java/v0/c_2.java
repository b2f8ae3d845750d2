// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

/** A listener type the decoder names; it carries no callback. */
public interface c_2 {
}
