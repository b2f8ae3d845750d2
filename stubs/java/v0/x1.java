// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

/** Receives record messages (RecordMesgListener). */
public interface x1 {
    void f(n2 record);
}
