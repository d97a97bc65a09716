/*
 * Builds TLS trust objects: an SSLSocketFactory that trusts a single certificate given as text,
 * and the platform's default trust manager. Both methods catch their exceptions and return null
 * instead of throwing, so callers must handle a null result.
 */
package com.zero.ta.common.http;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class HttpsConfigUtil {

    /**
     * Returns null when certificate is null or empty, or when parsing or any TLS setup step fails.
     * For example, a truncated certificate string makes generateCertificate throw
     * CertificateException, and the method returns null.
     */
    public static SSLSocketFactory getSSLSocketFactory(String certificate) {
        SSLSocketFactory sslSocketFactory = null;
        if (!TextUtils.isEmpty(certificate)) {
            InputStream certificateInputStream = null;
            try {
                // Encodes the text with the platform default charset, which is enough for ASCII
                // Base64 PEM text.
                certificateInputStream = new ByteArrayInputStream(certificate.getBytes());
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                Certificate cert = certificateFactory.generateCertificate(certificateInputStream);
                //Create a KeyStore containing our trusted CAs
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with a null stream creates an empty keystore; it must be loaded before
                // setCertificateEntry, which would otherwise throw KeyStoreException.
                keyStore.load(null, null);
                // With this as the only entry, the trust manager accepts only chains anchored at
                // this certificate, not the system CAs.
                keyStore.setCertificateEntry("cert", cert);
                //Create a TrustManager that trusts the CAs in our KeyStore
                String tmAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmAlgorithm);
                tmf.init(keyStore);
                //Create an SSLContext that uses our TrustManager
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered; a null SecureRandom
                // selects the default source.
                sslContext.init(null, tmf.getTrustManagers(), null);
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } finally {
                if (certificateInputStream != null) {
                    try {
                        certificateInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sslSocketFactory;
    }

    /**
     * 得到一个X509信任管理器
     */
    public static TrustManager getTrustManager() {
        String defaultAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManager tm = null;
        try {
            TrustManagerFactory tmfactory = TrustManagerFactory.getInstance(defaultAlgorithm);
            // A null keystore initialises the factory with the platform's default trusted CAs.
            tmfactory.init((KeyStore) null);
            TrustManager[] tms = tmfactory.getTrustManagers();
            // Returns the first entry of the factory's array; any exception along the way leaves
            // tm null.
            tm = tms[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tm;
    }
}
