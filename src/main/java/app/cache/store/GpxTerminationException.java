/*
 * Thrown by GpxReader to end SAX parsing on purpose after the first point.
 */
package app.cache.store;

import org.xml.sax.SAXException;

final class GpxTerminationException extends SAXException {
    @Override // java.lang.Throwable
    public final String toString() {
        return "GPX Termination Exception";
    }
}
