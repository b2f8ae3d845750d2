/*
 * Outcome of an HttpRequestClient call: raw body bytes, a failure flag and an error text. getText
 * decodes the body with the platform charset.
 */
package http;

public final class HttpResult {
    byte[] body = null;
    boolean failed = false;
    String error = "";

    public final String getError() {
        return error;
    }

    public final String getText() {
        return body == null ? null : new String(body);
    }

    public final boolean isFailed() {
        return failed;
    }
}
