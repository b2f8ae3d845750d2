// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

/** Receives every message (MesgListener). */
public interface o1_2 {
    void g(s1_2 message);
}
