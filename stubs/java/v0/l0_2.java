// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

/** Told when a track ends: at each session message, or at the end of a file without one. */
public interface l0_2 {
    void c();
}
