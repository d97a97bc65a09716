package com.zero.adxlibrary.excuter;

import static com.zero.mediation.config.MediationTestSupport.requests;
import static com.zero.mediation.config.MediationTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.selvirel.run.StandInRunner;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.mediation.ad.TInterstitialAd;
import com.zero.mediation.config.MediationTestSupport;
import com.zero.ta.common.R;
import com.zero.ta.common.activity.TAdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.AdNetworkServer;
import standin.MediationServer;
import standin.MediationServer.Source;

/**
 * A slot whose config lists the adx or the tan source loads its interstitial through that network
 * (adxlibrary / tanlibrary adapters over the ta layer) and reports each event to the app.
 */
@RunWith(StandInRunner.class)
public class NetworkInterstitialTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the app's listener was told, in order. */
    public static class Events extends TAdAllianceListener {
        /**
         * Each callback appends one token, so comparing against an expected list checks both which
         * events fired and their order; both onAllianceLoad overloads record the same "load"
         * token.
         */
        public final List<String> seen = new ArrayList<>();
        public List<TAdNativeInfo> natives;
        public TAdErrorCode error;

        @Override public void onAllianceLoad() { seen.add("load"); }
        @Override public void onAllianceLoad(List<TAdNativeInfo> list) { natives = list; seen.add("load"); }
        @Override public void onShow() { seen.add("show"); }
        @Override public void onClicked() { seen.add("click"); }
        @Override public void onClosed() { seen.add("close"); }
        @Override public void onAllianceError(TAdErrorCode errorCode) { error = errorCode; seen.add("error"); }
    }

    @Before
    public void setUp() throws Exception {
        MediationTestSupport.restartApp();
    }

    @After
    public void tearDown() {
        MediationServer.SOURCES.clear();
        AdNetworkServer.reset();
    }

    @Test
    public void slotListingAdxLoadsThroughAdxAndReportsLoadShowClickClose() throws Exception {
        showAndClose("inter_adx", 4, "POST /svr/api/v1/reqad");
    }

    @Test
    public void slotListingTanLoadsThroughTanAndReportsLoadShowClickClose() throws Exception {
        // Source 1 routes through tan, whose request path carries the slot id as the sid query
        // parameter.
        showAndClose("inter_tan", 1, "POST /tad/v2?sid=inter_tan");
    }

    /** Loads the slot as AdManager does, shows it in TAdActivity, taps the ad, then goes back. */
    private void showAndClose(String slotId, int source, String adRequest) throws Exception {
        // Ad type 2 marks the slot as an interstitial, and the single source is given priority 1.
        MediationServer.ADT.put(slotId, 2);
        MediationServer.SOURCES.put(slotId, new ArrayList<>(Collections.singletonList(new Source(source, null, 1, 30, 0))));
        int asked = requests(adRequest);
        Events events = new Events();
        TInterstitialAd interstitial = new TInterstitialAd(app, slotId);
        interstitial.setRequestBody(new TAdRequestBody.AdRequestBodyBuild().setAllianceListener(events)
                .addFlag(3).showInterstitialAdByApk(true).build());
        interstitial.preLoadAd();
        // waitFor idles the main looper in 20 ms steps until the condition holds, so callbacks
        // posted from network threads are delivered; it fails the test after 10 s.
        waitFor(() -> events.seen.contains("load"));
        assertEquals(asked + 1, requests(adRequest));
        assertTrue(interstitial.canShow());

        interstitial.show();
        // show() starts TAdActivity instead of drawing the ad; Robolectric records the intent
        // rather than launching it, so the test builds the activity from that intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TAdActivity.class.getName(), intent.getComponent().getClassName());
        TAdActivity activity = Robolectric.buildActivity(TAdActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.interstitial_img);
        // The creative image is set asynchronously, so the test waits for a drawable before
        // tapping it.
        waitFor(() -> image.getDrawable() != null);
        image.performClick();
        waitFor(() -> events.seen.contains("click"));
        // Leaving the activity with back is what produces the close event.
        activity.onBackPressed();
        waitFor(() -> events.seen.contains("close"));
        // Comparing the exact list also proves that no error and no duplicate event was reported.
        assertEquals(Arrays.asList("load", "show", "click", "close"), events.seen);
    }
}
