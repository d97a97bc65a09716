/*
 * Tests AInterstitial against the local ad network server. Each test loads a slot with TaRecorder
 * as its listener, shows it, takes the TAdActivity intent that the show started and builds that
 * activity from it. For an image creative it checks that the image view fills while the web view
 * stays hidden and that the impression reaches the track URL. It also checks that the close button
 * finishes the activity and reports closed, including right after a tap on the ad. For an adm
 * reply it checks render type 3 in the passed InterstitialBean and that the HTML loads in the web
 * view.
 */
package com.zero.ta.interstitial;

import static com.zero.mediation.config.MediationTestSupport.requests;
import static com.zero.mediation.config.MediationTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.selvirel.run.StandInRunner;
import com.zero.ta.TaRecorder;
import com.zero.ta.api.adx.AInterstitial;
import com.zero.ta.common.R;
import com.zero.ta.common.activity.TAdActivity;
import com.zero.ta.common.bean.InterstitialBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import standin.AdNetworkServer;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class InterstitialAdTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh recorder.
     */
    private final TaRecorder recorder = new TaRecorder();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Resetting before and after each test keeps an adm set by one test from leaking into the
        // next.
        AdNetworkServer.reset();
    }

    @After
    public void tearDown() {
        AdNetworkServer.reset();
    }

    /** Loads an interstitial of the slot, shows it and starts the activity it asks for. */
    private TAdActivity loadAndShow(String slot) throws Exception {
        AInterstitial ad = new AInterstitial(RuntimeEnvironment.getApplication(), slot);
        ad.setAdRequest(recorder.request());
        ad.loadAd();
        // Waiting on either flag lets a failed load end the wait at once, so the null check can
        // report it.
        waitFor(() -> recorder.loaded || recorder.error != null);
        assertNull(recorder.error);
        assertTrue(ad.isLoaded());
        ad.show();
        // The shadow application only records the started intent, so the test builds the activity
        // from that intent itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TAdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TAdActivity.class, intent).setup().get();
    }

    @Test
    public void imageCreativeShowsInTAdActivityAndTheCloseButtonClosesIt() throws Exception {
        TAdActivity activity = loadAndShow("ta_inter_image");
        ImageView image = activity.findViewById(R.id.interstitial_img);
        // The drawable is set some time after the activity starts, so the test waits for it
        // instead of asserting at once.
        waitFor(() -> image.getDrawable() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.interstitial_webview).getVisibility());
        // Interstitial slots are expected with adt 2 in the track URL.
        waitFor(() -> requests("GET /track/imp?net=adx&pmid=ta_inter_image&adt=2") == 1);

        activity.findViewById(R.id.close_image).performClick();
        assertTrue(activity.isFinishing());
        waitFor(() -> recorder.closed);
    }

    @Test
    public void closeTappedRightAfterATapOnTheAdStillClosesIt() throws Exception {
        TAdActivity activity = loadAndShow("ta_inter_tap_close");
        ImageView image = activity.findViewById(R.id.interstitial_img);
        waitFor(() -> image.getDrawable() != null);

        // The click is awaited first so that the close below comes after the click has been
        // handled; closing must still work then.
        image.performClick();
        waitFor(() -> recorder.clicked);
        activity.findViewById(R.id.close_image).performClick();
        assertTrue(activity.isFinishing());
        waitFor(() -> recorder.closed);
    }

    @Test
    public void webCreativeShowsInTheWebViewOfTAdActivity() throws Exception {
        String adm = "<html><body>Stand-in interstitial</body></html>";
        AdNetworkServer.replyAdm = adm;
        TAdActivity activity = loadAndShow("ta_inter_adm");
        // The bean passed as a serializable extra must carry render type 3 for the HTML reply.
        assertEquals(3, ((InterstitialBean) activity.getIntent().getSerializableExtra("InterstitialBean")).getRenderType());
        assertEquals(View.GONE, activity.findViewById(R.id.interstitial_imageview).getVisibility());
        View page = activity.findViewById(R.id.webview);
        ShadowWebView shadowPage = shadowOf((android.webkit.WebView) page);
        assertEquals(adm, shadowPage.getLastLoadDataWithBaseURL().data);
        // The impression is awaited only after onPageFinished, which is called on the client
        // directly because the shadow web view does not finish loads on its own.
        shadowPage.getWebViewClient().onPageFinished((android.webkit.WebView) page, "about:blank");
        waitFor(() -> requests("GET /track/imp?net=adx&pmid=ta_inter_adm&adt=2") == 1);
    }
}
