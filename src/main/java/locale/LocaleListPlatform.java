/*
 * Backs a locale list with an Android LocaleList and delegates first-locale lookup, equality,
 * hashing and text to it.
 */
package locale;

import android.os.LocaleList;

import java.util.Locale;

@SuppressWarnings("NullableProblems")
final class LocaleListPlatform implements LocaleListImpl {
    private final LocaleList list;

    LocaleListPlatform(LocaleList locale_list) {
        list = locale_list;
    }

    public final Object unwrap() {
        return list;
    }

    public final Locale getFirstLocale() {
        return list.get(0);
    }

    public final boolean equals(Object obj) {
        // Compares against the other object's unwrapped list. obj must implement LocaleListImpl,
        // or the cast throws.
        return list.equals(((LocaleListImpl)obj).unwrap());
    }

    public final int hashCode() {
        return list.hashCode();
    }

    public final String toString() {
        return list.toString();
    }
}
