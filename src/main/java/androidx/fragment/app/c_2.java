package androidx.fragment.app;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small shared string helpers: date formatting, concatenation and StringBuilder starts.
 */
public final class c_2 {

    private c_2() {
    }

    /**
     * Formats date with pattern in the default locale and time zone.
     */
    public static String q(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String n(String text, int value) {
        return text + value;
    }

    public static String o(String first, String second) {
        return first + second;
    }

    public static StringBuilder s(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder t(String first, String second) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        return builder;
    }
}
