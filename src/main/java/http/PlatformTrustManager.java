/*
 * Wraps the platform's default X509 trust manager and forwards each certificate check and issuer
 * query to it unchanged.
 */
package http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PlatformTrustManager implements X509TrustManager {

    private static final X509TrustManager PLATFORM = platformTrustManager();

    /**
     * Initialising the factory with a null KeyStore loads the system's default trust store, and
     * the first X509TrustManager it offers is used.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager m : factory.getTrustManagers()) {
                if (m instanceof X509TrustManager) return (X509TrustManager) m;
            }
        } catch (GeneralSecurityException e) {
            // This runs during static initialisation, so a failure here surfaces as an
            // ExceptionInInitializerError on the first use of the class.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return PLATFORM.getAcceptedIssuers();
    }

    @Override
    public final void checkClientTrusted(X509Certificate [] certs, String authType) throws CertificateException {
        PLATFORM.checkClientTrusted(certs, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate [] certs, String authType) throws CertificateException {
        // Throws CertificateException when the platform rejects the chain, which aborts the TLS
        // handshake.
        PLATFORM.checkServerTrusted(certs, authType);
    }
}
