// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

/** The event types used, by their com.garmin.fit.EventType names. */
public enum m0_2 {
    START, STOP, STOP_ALL
}
