/*
 * Tests ANative against the local ad network server, and MediaView on its own. The first test
 * loads a native slot and checks the title, description and cached images that the reply puts into
 * TaNativeInfo. It shows the main image in a MediaView, registers the views, and expects the
 * impression and click to reach both the recorder and the track URLs. After destroy it calls the
 * loader directly. The second test builds a video MediaView and checks that a failed image inside
 * its page neither destroys the web view nor removes the MediaPlay second child.
 */
package com.zero.ta.nativead;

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
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvirel.run.StandInRunner;
import com.zero.ta.TaRecorder;
import com.zero.ta.api.adx.ANative;
import com.zero.ta.api.base.NativeApi;
import com.zero.ta.api.view.MediaPlay;
import com.zero.ta.api.view.MediaView;
import com.zero.ta.common.bean.AdImage;
import com.zero.ta.common.bean.TaNativeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import standin.AdNetworkServer;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class NativeAdTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        AdNetworkServer.reset();
    }

    @After
    public void tearDown() {
        AdNetworkServer.reset();
    }

    @Test
    public void nativeReplyFillsTaNativeInfoAndMediaViewShowsItsImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaRecorder recorder = new TaRecorder();
        ANative ad = new ANative(activity, "ta_native");
        ad.setAdRequest(recorder.request());
        ad.loadAd();
        waitFor(() -> recorder.loaded || recorder.error != null);
        assertNull(recorder.error);

        TaNativeInfo info = recorder.nativeInfos.get(0);
        assertEquals("Stand-in native ad", info.getTitle());
        assertEquals("A plain ad from the stand-in server", info.getDescription());
        // The assertions right after the load expect the icon and the main image to be already
        // cached and decoded.
        assertTrue(info.getIconImage().isCached());
        assertNotNull(info.getIconImage().getDrawable());
        assertEquals(300, info.getImage().getW());
        assertNotNull(info.getImage().getDrawable());

        LinearLayout root = new LinearLayout(activity);
        MediaView media = new MediaView(activity, 2, 1, null);
        // The AdImage wraps the info's own drawable, so assertSame below checks that the view
        // shows that same object.
        media.setMediaView(new AdImage(info.getImage().getDrawable(), null, null), ImageView.ScaleType.FIT_CENTER);
        root.addView(media);
        activity.setContentView(root);
        assertSame(info.getImage().getDrawable(), ((ImageView) media.getChildAt(0)).getDrawable());

        // registering the shown views reports the impression, a click on them the click
        ad.registerView(root, info);
        // shown is checked without waiting, so registerView is expected to report the show before
        // it returns.
        assertTrue(recorder.shown);
        waitFor(() -> requests("GET /track/imp?net=adx&pmid=ta_native&adt=3") == 1);
        media.performClick();
        // The click is likewise expected to reach the recorder before performClick returns; only
        // the track request is awaited.
        assertTrue(recorder.clicked);
        waitFor(() -> requests("GET /track/click?net=adx&pmid=ta_native&adt=3") == 1);

        // once the ad is destroyed it has no listener; its loader still runs without one
        Field api = NativeApi.class.getDeclaredField("api");
        api.setAccessible(true);
        // api holds the AdxNativeAd behind ANative and is read before destroy, so its renderer can
        // still be reached afterwards.
        AdxNativeAd nativeAd = (AdxNativeAd) api.get(ad);
        ad.destroy();
        // The renderer's loadAd must still return true with no listener attached.
        assertTrue(nativeAd.renderer.loadAd());
    }

    @Test
    public void videoPageStaysWhenOneOfItsImagesFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        MediaView media = new MediaView(activity, 3, 1, "#000000");
        root.addView(media);
        activity.setContentView(root);
        // The page inside MediaView is read from its webView field by reflection.
        Field webView = MediaView.class.getDeclaredField("webView");
        webView.setAccessible(true);
        WebView page = (WebView) webView.get(media);
        TaRecorder.failSubResource(page);
        assertFalse(shadowOf(page).wasDestroyCalled());
        // The player view is expected at index 1, after the page.
        assertTrue(media.getChildAt(1) instanceof MediaPlay);
    }
}
