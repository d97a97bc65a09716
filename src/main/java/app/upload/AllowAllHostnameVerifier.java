package app.upload;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String s, SSLSession sslSession) {
        // Delegates to the platform default verifier, so host names are still checked despite the
        // class name.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
