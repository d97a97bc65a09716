package app.upload;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

final class SslHelper {
    static final HostnameVerifier hostnameVerifier = new PlatformHostnameVerifier();

    private SslHelper() {
    }

    /**
     * A TLS context with the platform's trust managers; null when none can be made.
     */
    static SSLContext createSslContext() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null managers and random source make init use the platform's default key managers,
            // trust store and SecureRandom.
            context.init(null, null, null);
            return context;
        } catch (Exception e) {
            // Callers must handle null. Any failure of getInstance or init ends here.
            return null;
        }
    }
}
