// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

/** Receives user profile messages (UserProfileMesgListener). */
public interface o2 {
    void e(k3 profile);
}
