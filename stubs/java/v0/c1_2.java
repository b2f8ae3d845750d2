// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

/** Told at each lap message, after which a new segment starts (LapMesgListener). */
public interface c1_2 {
    void d();
}
