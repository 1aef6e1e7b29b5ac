/*
 * Implements X509TrustManager so that server chains go through the platform default trust manager.
 * That manager is looked up again on each check. It comes from TrustManagerFactory initialised
 * with the default key store, and its CertificateException is what rejects a chain.
 */
package app.browser2;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements X509TrustManager {
    public static String traceRun() {
        return "";
    }

    public static void traceStep(String tag, String message) {}

    // Platform default trust manager that server chains are checked against
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            // Any setup failure from the factory is wrapped as a CertificateException, so callers
            // see one exception type.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        traceRun();
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Returns normally only if the default manager accepts the chain; otherwise its
        // CertificateException goes up to the TLS handshake.
        defaultTrustManager().checkServerTrusted(chain, authType);
        traceRun();
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // No issuers are advertised, so clients are not told which CAs to use.
        X509Certificate[] certificates = new X509Certificate[0];
        traceRun();
        return certificates;
    }
}
