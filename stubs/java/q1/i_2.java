// Stand-in for Google Play Services' Wearable API holder (obfuscated name q1.i_2): the API constant.
package q1;

public final class i_2 {
    public static final y0.e_2 a = new y0.e_2();
}
