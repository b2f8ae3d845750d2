/*
 * Public wrapper that holds a locale list backend and forwards first-locale lookup, equality,
 * hashing and text to it. Because the constructor is private, wrap is the only way to build one.
 */
package locale;

import android.os.LocaleList;

import java.util.Locale;

@SuppressWarnings({"unused", "NullableProblems", "deprecation"})
public final class LocaleListWrapper {
    private LocaleListImpl impl;

    static {
        // An empty list is built once when the class loads
        new LocaleList(new Locale[0]);
    }

    private LocaleListWrapper(LocaleListPlatform locale_list) {
        impl = locale_list;
    }

    public static LocaleListWrapper wrap(LocaleList locale_list) {
        return new LocaleListWrapper(new LocaleListPlatform(locale_list));
    }

    @SuppressWarnings("unused")
    public final boolean equals(Object other) {
        // Equal only to another wrapper whose backend lists are equal.
        return other instanceof LocaleListWrapper && impl.equals(((LocaleListWrapper)other).impl);
    }

    public final Locale getFirst() {
        // The cast relies on the backend being a LocaleListPlatform, which the private
        // constructor's parameter type ensures.
        return ((LocaleListPlatform)impl).getFirstLocale();
    }

    public final int hashCode() {
        return impl.hashCode();
    }

    public final String toString() {
        return impl.toString();
    }
}
