// Stand-in for Google Play Services' wearable Node interface (obfuscated name q1.e_2).
package q1;

public interface e_2 {
}
