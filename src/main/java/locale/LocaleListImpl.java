/*
 * Common interface for a locale list backend, which exposes the wrapped platform object through
 * unwrap.
 */
package locale;

@SuppressWarnings("unused")
interface LocaleListImpl {
    Object unwrap();
}
