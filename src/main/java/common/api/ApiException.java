package common.api;

/**
 * An exception a task completes with through TaskCompletionSource.setException.
 */
public class ApiException extends Exception {
}
