// Stand-in for Google Play Services' Api type (obfuscated name y0.e_2).
package y0;

public final class e_2 {
}
