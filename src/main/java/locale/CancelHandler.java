/*
 * Declares a single callback, cancel(), with no arguments and no result.
 */
package locale;

public interface CancelHandler {
    void cancel();
}
