/*
 * Tests ABannerView against the local ad network server for two kinds of reply: an image creative,
 * and an adm reply that renders as HTML in a web view. Each test loads a banner inside a fresh
 * activity with TaRecorder as its listener, waits for the load and shows it. It then checks the
 * recorder flags, the track requests the server counts, the browser intent that was started and
 * the analytics events. AdNetworkServer is reset before and after each test because replyAdm is
 * static and would carry over.
 */
package com.zero.ta.banner;

import static com.zero.mediation.config.MediationTestSupport.requests;
import static com.zero.mediation.config.MediationTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvirel.run.StandInRunner;
import com.zero.ta.TaRecorder;
import com.zero.ta.api.adx.ABannerView;
import com.zero.ta.common.widget.TAdWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

import standin.AdNetworkServer;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class BannerAdTest {
    /**
     * JUnit makes a new test instance for each test, so the recorder's flags always start false.
     */
    private final TaRecorder recorder = new TaRecorder();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        AdNetworkServer.reset();
        // setup takes the activity through creation to resumed, so the banner added below sits in
        // a live window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AdNetworkServer.reset();
    }

    private ABannerView loadBanner(String slot) {
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        ABannerView banner = new ABannerView(activity, slot);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and as tall as the ad.
        root.addView(banner, new RelativeLayout.LayoutParams(-1, -2));
        // The listener is attached before loadAd so that callbacks from this load reach the
        // recorder.
        banner.setAdRequest(recorder.request());
        banner.loadAd();
        return banner;
    }

    @Test
    public void imageReplyShowsAsImageAndItsImpressionAndClickReachTheirTrackUrls() throws Exception {
        ABannerView banner = loadBanner("ta_banner_image");
        // Waiting on either flag lets a failed load end the wait at once, and the null check then
        // reports the error.
        waitFor(() -> recorder.loaded || recorder.error != null);
        assertNull(recorder.error);

        banner.show(null);
        waitFor(() -> recorder.shown);
        // The image creative is expected to be the banner's first child.
        ImageView image = (ImageView) banner.getChildAt(0);
        assertNotNull(image.getDrawable());
        // The track URL carries net, pmid and adt; banner slots are expected with adt 1, where the
        // interstitial tests expect 2 and the native test 3.
        waitFor(() -> requests("GET /track/imp?net=adx&pmid=ta_banner_image&adt=1") == 1);

        image.performClick();
        assertTrue(recorder.clicked);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // start is called again only for its return value, the server's base URL; the landing URL
        // carries the same query as the track URLs.
        assertEquals(StandInServer.start() + "/landing/page?net=adx&pmid=ta_banner_image&adt=1", browser.getDataString());
        waitFor(() -> requests("GET /track/click?net=adx&pmid=ta_banner_image&adt=1") == 1);

        // Both analytics events are awaited under the same tid and slot, the impression first and
        // then the click.
        TaRecorder.waitForAthena(10290002, "imp", "ta_banner_image");
        TaRecorder.waitForAthena(10290002, "click", "ta_banner_image");
    }

    @Test
    public void admReplyShowsAsPageAndATapTakesTheNextNavigationAsTheClick() throws Exception {
        String adm = "<html><body><a href='/landing/adm'>Stand-in ad</a></body></html>";
        AdNetworkServer.replyAdm = adm;
        ABannerView banner = loadBanner("ta_banner_adm");
        // The renderer's webView field and BannerApi's api field are read by reflection to reach
        // the BannerAd behind the view and the page it renders into.
        Field rendererWebView = BannerRenderer.class.getDeclaredField("webView");
        rendererWebView.setAccessible(true);
        Field api = com.zero.ta.api.base.BannerApi.class.getDeclaredField("api");
        api.setAccessible(true);
        BannerRenderer renderer = ((BannerAd) api.get(banner)).renderer;
        // The web view appears during the load, so the wait ends when it exists or when the load
        // fails; an IllegalAccessException from the reflective read becomes an assertion failure.
        waitFor(() -> {
            try {
                return rendererWebView.get(renderer) != null || recorder.error != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        TAdWebView page = (TAdWebView) rendererWebView.get(renderer);
        ShadowWebView shadowPage = shadowOf(page);
        // The adm is expected to reach the page as data, unchanged.
        assertEquals(adm, shadowPage.getLastLoadDataWithBaseURL().data);
        // an image of the page failing is no failure of the ad
        TaRecorder.failSubResource(page);
        assertNull(recorder.error);
        // the page has loaded: the ad counts as loaded and shows in the banner
        shadowPage.getWebViewClient().onPageFinished(page, "about:blank");
        waitFor(() -> recorder.loaded);
        banner.show(null);
        waitFor(() -> recorder.shown);
        // assertSame checks that the loaded web view itself is placed in the banner, not a new
        // one.
        assertSame(page, banner.getChildAt(0));
        waitFor(() -> requests("GET /track/imp?net=adx&pmid=ta_banner_adm&adt=1") == 1);

        // a navigation without a tap stays in the page; after a tap it is the click, kept out of the page
        String landing = StandInServer.start() + "/landing/adm";
        assertFalse(shadowPage.getWebViewClient().shouldOverrideUrlLoading(page, landing));
        // A DOWN and an UP at the same point, 50 ms apart, make a tap; only after it does the
        // client take over the navigation and report the click.
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // true means the client handles this URL itself, so the page does not navigate to it.
        assertTrue(shadowPage.getWebViewClient().shouldOverrideUrlLoading(page, landing));
        assertTrue(recorder.clicked);
        waitFor(() -> requests("GET /track/click?net=adx&pmid=ta_banner_adm&adt=1") == 1);
    }
}
