// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

/** Receives device info messages (DeviceInfoMesgListener). */
public interface e0_2 {
    void b(d0_2 deviceInfo);
}
