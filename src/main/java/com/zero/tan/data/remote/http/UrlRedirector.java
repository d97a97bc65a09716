/*
 * Follows HTTP redirects on a background pool thread to find where a click URL ends up.
 * resolveAsync submits resolveRedirects, which issues a GET with automatic redirects off, reads
 * the status and, on a 3xx, recurses into the Location header. App-store web links are rewritten
 * to the market scheme and a market location ends the chain. The callback fires only for a store
 * link or a 200; other codes, an empty Location, errors and exceeding the redirect limit end
 * without a callback. The connection field is shared by every recursion level and by concurrent
 * resolveAsync calls on the same instance.
 */
package com.zero.tan.data.remote.http;

import android.os.Build;
import android.text.TextUtils;

import com.transsion.core.pool.TranssionPoolManager;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.tan.data.remote.callback.UrlCallback;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class UrlRedirector {

    /** Redirects followed at most for one resolution, as many as HttpURLConnection follows. */
    private static final int MAX_REDIRECTS = 20;

    private HttpURLConnection connection = null;
    /**
     * Delegates every check to platformTrustManager, which builds a new factory on each call.
     */
    TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platformTrustManager().getAcceptedIssuers();
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(x509Certificates, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(x509Certificates, authType);
        }
    }};

    // Certificate checks are delegated to the system's default trust store.
    private static X509TrustManager platformTrustManager() {
        // A factory initialized with a null KeyStore uses the system default CA set; the first
        // X509TrustManager it offers is returned. Setup failures become an unchecked
        // IllegalStateException rather than a CertificateException.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * redirects counts the hops already followed and starts at 0 from resolveAsync.
     */
    private void resolveRedirects(String requestUrl, UrlCallback callback, int redirects) {
        if (requestUrl == null) {
            AdLogUtil.TAN.w("requestUrl is null");
            return;
        }
        // All spaces are stripped before parsing, so "a b" becomes "ab", and this stripped form is
        // what a 200 reports.
        requestUrl = requestUrl.replace(" ", "");
        if (requestUrl != null && requestUrl.startsWith("https://play.google.com/store/apps/")) {
            String url = requestUrl.replaceAll("https://play.google.com/store/apps/", "market://");
            if (callback != null) {
                callback.onUrlResolved(url);
            }
            return;
        }
        try {

            connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                connection.setRequestProperty("Connection", "ad_close");
            }
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            //关闭重定向
            connection.setInstanceFollowRedirects(false);
            connection.connect();
            int code = connection.getResponseCode();
            // Only these five redirect codes lead to following Location; every other code goes to
            // the else branch.
            if (302 == code || 301 == code || 303 == code || 307 == code || 308 == code) {
                String location = connection.getHeaderField("Location");
                AdLogUtil.TAN.d("appsflyer地址转换 location:" + location);
                // A missing or empty Location ends the chain with no callback.
                if (!TextUtils.isEmpty(location)) {
                    AdLogUtil.TAN.d("http redirect url is:" + location);
                    if (location != null && location.startsWith("market://")) {
                        if (callback != null) {
                            callback.onUrlResolved(location);
                        }
                        return;
                    }
                    if (location != null && location.startsWith(
                            "https://play.google.com/store/apps/")) {
                        String url = location
                                .replaceAll("https://play.google.com/store/apps/", "market://");
                        if (callback != null) {
                            callback.onUrlResolved(url);
                        }
                        return;
                    }
                    // Each level of the recursion overwrites the shared connection field, so this
                    // hop's connection is disconnected first; a loop ends after MAX_REDIRECTS.
                    connection.disconnect();
                    // The call at depth 20 does not recurse, so at most 20 redirects are followed
                    // and 21 requests made.
                    if (redirects < MAX_REDIRECTS) {
                        resolveRedirects(location, callback, redirects + 1);
                    }
                }
            } else {
                AdLogUtil.TAN.w("地址转换code:" + code);
                // After recursion, requestUrl is the last hop's URL, so the caller gets the final
                // landing address; codes such as 404 give no callback.
                if (200 == code && callback != null) {
                    callback.onUrlResolved(requestUrl);
                }
            }

        } catch (Exception e) {
            // The field may hold this level's connection or a deeper one already disconnected.
            if (connection != null) {
                connection.disconnect();
            }
            AdLogUtil.TAN.w("地址转换失败:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; the callback runs on a pool thread, not the caller's.
     */
    public void resolveAsync(String url, UrlCallback callback) {
        TranssionPoolManager.getInstance().addTask(new Runnable() {
            @Override public void run() {
                resolveRedirects(url, callback, 0);
                // Disconnects whichever connection was assigned last, covering the paths that
                // returned without disconnecting.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
