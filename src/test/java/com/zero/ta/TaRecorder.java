/*
 * Gives the ta ad tests a listener that records each callback, plus two helpers. The callbacks
 * write to volatile fields, so a test thread polling with waitFor sees writes made on other
 * threads. waitForAthena advances the main looper by the analytics upload interval on each poll
 * and scans the events AnalyticsServer has received. failSubResource hands a WebView's client an
 * error for a request that is not the main frame. request builds a TaRequest bound to this
 * recorder.
 */
package com.zero.ta;

import static com.zero.mediation.config.MediationTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.transsion.athena.data.AthenaCore;
import com.zero.ta.common.bean.TaNativeInfo;
import com.zero.ta.common.callback.TaListener;
import com.zero.ta.common.callback.TaRequest;
import com.zero.ta.common.constant.TaErrorCode;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.AnalyticsServer;

/** Keeps what a ta ad tells its caller. */
public class TaRecorder extends TaListener {
    public volatile boolean loaded;
    public volatile List<TaNativeInfo> nativeInfos;
    public volatile TaErrorCode error;
    public volatile boolean shown;
    public volatile boolean clicked;
    public volatile boolean closed;

    /** Lets the analytics engine upload, then waits for the ta event of that tid and slot at the stand-in collector. */
    public static void waitForAthena(int tid, String event, String slot) throws InterruptedException {
        // Each poll idles the main looper for one server interval so that queued uploads can run,
        // then scans the events under their lock; a match needs the same tid, the same event name
        // and a pid field equal to the slot.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AthenaCore.getServerInterval()));
            synchronized (AnalyticsServer.EVENTS) {
                for (AnalyticsServer.Event e : AnalyticsServer.EVENTS) {
                    // equals is called on the slot, so an event without a pid simply fails to
                    // match.
                    if (e.tid == tid && e.name.equals(event) && slot.equals(e.fields.optString("pid"))) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /** Tells the page's client that an image of the page, not the page itself, failed to load. */
    public static void failSubResource(WebView page) {
        // isForMainFrame returning false marks this as a resource inside the page, which lets
        // tests check that such an error neither fails the ad nor tears down the page.
        WebResourceRequest image = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1/missing.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceError notFound = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "not found"; }
        };
        // The client registered on the page is taken from its shadow and called directly, without
        // any real load.
        shadowOf(page).getWebViewClient().onReceivedError(page, image, notFound);
    }

    public TaRequest request() {
        return new TaRequest.TaRequestBuild().setListener(this).build();
    }

    @Override
    public void onAdLoaded() {
        loaded = true;
    }

    @Override
    public void onAdLoaded(List<TaNativeInfo> infos) {
        // The list is stored before loaded is set, so a poller that sees loaded also sees the
        // infos.
        nativeInfos = infos;
        loaded = true;
    }

    @Override
    public void onError(TaErrorCode errorCode) {
        // An error does not set loaded, so tests wait on loaded or a non-null error and then
        // assert that the error is null.
        error = errorCode;
    }

    @Override
    public void onAdShow() {
        shown = true;
    }

    @Override
    public void onAdClicked() {
        clicked = true;
    }

    @Override
    public void onAdClosed() {
        closed = true;
    }
}
