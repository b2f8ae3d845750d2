/*
 * Accumulates written characters and emits one debug log entry per completed line. Text after the
 * last newline is held until flush or close.
 */
package util.log;

import android.util.Log;

import java.io.Writer;

/**
 * A {@link java.io.Writer} implementation that forwards each written line to the Android debug
 * log under the "FragmentManager" tag.
 */
public final class FragmentLogWriter extends Writer {
    private final String tag;
    private StringBuilder buffer = new StringBuilder(128);

    public FragmentLogWriter() {
        tag = "FragmentManager";
    }

    private void flushLine() {
        // Empty lines are never logged, because an empty buffer is skipped.
        if (buffer.length() > 0) {
            Log.d(tag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    @Override
    public void close() {
        flushLine();
    }

    @Override
    public void flush() {
        flushLine();
    }

    @Override
    public void write(char[] chars, int offset, int length) {
        // Splits only on newline, so a carriage return stays in the logged text.
        for (int i = 0; i < length; i++) {
            char c = chars[offset + i];
            if (c == '\n') {
                flushLine();
            } else {
                buffer.append(c);
            }
        }
    }
}
