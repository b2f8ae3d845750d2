// Stand-in for Google Play Services' API client settings (obfuscated name y0.h_2): the default
// settings constant c.
package y0;

public final class h_2 {
    public static final h_2 c = new h_2();
}
