// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

/** Receives activity messages (ActivityMesgListener). */
public interface l3 {
    void a(b_2 activity);
}
