/*
 * Covers adx ad loading against AdNetworkServer, which is reset before and after each test, with
 * StandInServer started first. Most load tests go through load(), which sets a Listener, requires
 * loadAd to return true and waits until a response or an error arrives. The tests then read
 * AdNetworkServer.lastAdxRequest as JSON or check the listener. The other tests call PostBody,
 * DeviceUtil, EventRequest, TrackReporter, AdxSplash and AdxBannerView directly, checking request
 * bodies, error codes, saved track URLs and started activities.
 */
package com.zero.adx.ad;

import static com.zero.mediation.config.MediationTestSupport.requests;
import static com.zero.mediation.config.MediationTestSupport.setStatic;
import static com.zero.mediation.config.MediationTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvirel.run.StandInRunner;
import com.transsion.athena.data.TrackData;
import com.transsion.json.Tson;
import com.zero.adx.ad.base.AdType;
import com.zero.adx.ad.base.AdxBaseAd;
import com.zero.adx.ad.base.PostBody;
import com.zero.adx.config.AdxManager;
import com.zero.adx.config.Constants;
import com.zero.adx.data.bean.AdxTrackUrlBean;
import com.zero.adx.data.bean.AdxTrackUrlInfo;
import com.zero.adx.data.bean.request.AdxImpBean;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.adx.data.bean.response.AdResponseBody;
import com.zero.adx.data.track.PrefsProvider;
import com.zero.adx.data.track.TrackReporter;
import com.zero.ta.common.adapter.IAdPoly;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.callback.InternalAdListener;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.http.EventRequest;
import com.zero.ta.common.http.listener.CommonResponseListener;
import com.zero.ta.common.util.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.AdNetworkServer;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class AdxAdTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        AdNetworkServer.reset();
    }

    @After
    public void resetServer() {
        AdNetworkServer.reset();
    }

    /** Keeps the reply or the error an adx or tan ad reports. */
    public static class Listener extends InternalAdListener {
        /**
         * Volatile because the fields are set on a callback thread and polled by waitFor on the
         * test thread.
         */
        public volatile List<IAdBean> response;
        public volatile TaErrorCode error;

        @Override
        public void onAdResponse(List<IAdBean> list) {
            response = list;
        }

        @Override
        public void onError(TaErrorCode errorCode) {
            error = errorCode;
        }
    }

    public static Listener load(IAdPoly ad) throws Exception {
        Listener listener = new Listener();
        ad.setAdListener(listener);
        // Requiring loadAd to return true means a load that starts no request fails at once
        // instead of waiting for a reply that never comes.
        assertTrue(ad.loadAd());
        waitFor(() -> listener.response != null || listener.error != null);
        return listener;
    }

    @Test
    public void requestCarriesTheSlotAdTypeAndDeviceAndTheReplyComesBack() throws Exception {
        Listener listener = load(new AdxInterstitial("adx_inter_1"));

        JsonObject body = JsonParser.parseString(AdNetworkServer.lastAdxRequest).getAsJsonObject();
        JsonObject imp = body.getAsJsonArray("imps").get(0).getAsJsonObject();
        assertEquals("adx_inter_1", imp.get("pmid").getAsString());
        // An interstitial is expected to be requested with adt 2, and the reply parsed into an
        // AdBean must carry the same pmid and adt back.
        assertEquals(2, imp.get("adt").getAsInt());
        assertEquals(AdxManager.getAppId(), body.get("appid").getAsInt());
        assertEquals(Build.MODEL, body.get("model").getAsString());
        assertEquals("Android", body.get("os").getAsString());
        assertTrue(body.get("sw").getAsInt() > 0 && body.get("sh").getAsInt() > 0);
        AdBean ad = (AdBean) listener.response.get(0);
        assertEquals("adx_inter_1", ad.pmid);
        assertEquals(2, ad.adt);
    }

    @Test
    public void networkCodeIsTheDigitsAfterTheCountryCode() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        telephony.setSubscriberId("460011234567890");
        telephony.setSimOperator("46001");
        // From the operator "46001" the first three digits "460" are dropped, leaving "01".
        assertEquals("01", DeviceUtil.getMNC());
    }

    @Test
    public void requestBodyCarriesTheImeisMd5NotTheImei() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PRIVILEGED_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei("356938035643809");
        // PostBody keeps its built body in the static requestBody. Clearing it forces a rebuild
        // that reads the IMEI just set.
        setStatic(PostBody.class, "requestBody", null);
        JsonObject body = JsonParser.parseString(PostBody.getAdPostBody(Arrays.asList(new AdxImpBean()), false)).getAsJsonObject();
        // The body must carry the expected digest under ifidMd5, given here as a fixed hex string.
        assertEquals("af2d48f2495881aed1737bb21017f9b6", body.get("ifidMd5").getAsString());
    }

    @Test
    public void replyThatIsNotJsonReachesTheListenerAsAnError() throws Exception {
        AtomicReference<TaErrorCode> error = new AtomicReference<>();
        // The landing page path is called as if it returned an ad reply. Its content must fail
        // parsing into AdResponseBody and reach onRequestError.
        new EventRequest().setUrl(StandInServer.start() + "/landing/page").setListener(new CommonResponseListener<AdResponseBody>() {
            @Override
            protected void onRequestSuccess(int code, AdResponseBody data) {
            }

            @Override
            protected void onRequestError(TaErrorCode errorCode) {
                error.set(errorCode);
            }
        }).netRequestPreExecute();
        waitFor(() -> error.get() != null);
        assertEquals(TaErrorCode.HTTP_RESPONSE_ERROR.getErrorCode(), error.get().getErrorCode());
    }

    @Test
    public void replyForAnotherSlotOrAdTypeIsRefused() throws Exception {
        // The server answers with another pmid, which the banner must refuse with the pmid
        // mismatch error.
        AdNetworkServer.replyPmid = "another_slot";
        assertEquals(TaErrorCode.RESPONSE_PMID_DIFFRENT_ERROR.getErrorCode(),
                load(new AdxBannerView("adx_banner_1")).error.getErrorCode());

        AdNetworkServer.replyPmid = null;
        // With the pmid restored, the server's adt of 2 differs from what a banner requests, which
        // must give the adt mismatch error.
        AdNetworkServer.replyAdt = 2;
        assertEquals(TaErrorCode.RESPONSE_ADT_DIFFRENT_ERROR.getErrorCode(),
                load(new AdxBannerView("adx_banner_1")).error.getErrorCode());
    }

    @Test
    public void failedTrackUrlIsKeptWithItsSlotAndAdTypeForALaterRetry() throws Exception {
        String reached = StandInServer.start() + "/track/imp?pmid=adx_track_1";
        // Port 1 on loopback is expected to refuse the connection, so this URL fails and must be
        // saved for a retry.
        String unreachable = "http://127.0.0.1:1/track/imp";
        AdBean bean = new AdBean();
        bean.imptk = Arrays.asList(reached, unreachable);
        // The saved key is removed first, so the wait below can only be ended by this report's own
        // write.
        PrefsProvider.getPrefs().remove(Constants.PREF_TRACK_URL);

        TrackReporter.reportTracks("adx_track_1", 1, bean, new TrackData(), "imp");
        waitFor(() -> PrefsProvider.getPrefs().getString(Constants.PREF_TRACK_URL, null) != null);

        assertEquals(1, requests("GET /track/imp?pmid=adx_track_1"));
        List<AdxTrackUrlInfo> kept = Tson.fromJson(PrefsProvider.getPrefs().getString(Constants.PREF_TRACK_URL, null),
                AdxTrackUrlBean.class).getTrackInfos();
        assertEquals(1, kept.size());
        assertEquals(unreachable, kept.get(0).url);
        assertEquals("adx_track_1", kept.get(0).pid);
        // The kept entry must record the failing URL, the slot passed to reportTracks and its ad
        // type 1.
        assertEquals(1, kept.get(0).adType);
    }

    @Test
    public void postBodiesBuiltAtOnceForTwoSlotsEachCarryTheirOwnSlot() throws Exception {
        // Two threads each build 300 bodies at once. Any body whose first imp carries the other
        // thread's pmid counts as mixed, and none is allowed.
        AtomicInteger mixed = new AtomicInteger();
        Thread[] threads = new Thread[2];
        for (int t = 0; t < threads.length; t++) {
            String pmid = "adx_slot_" + t;
            threads[t] = new Thread(() -> {
                AdxImpBean imp = new AdxImpBean();
                imp.pmid = pmid;
                for (int i = 0; i < 300; i++) {
                    JsonObject body = JsonParser.parseString(PostBody.getAdPostBody(Arrays.asList(imp), false)).getAsJsonObject();
                    if (!pmid.equals(body.getAsJsonArray("imps").get(0).getAsJsonObject().get("pmid").getAsString())) {
                        mixed.incrementAndGet();
                    }
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(0, mixed.get());
    }

    @Test
    public void cachedSplashLoadsWithNoListenerSet() {
        AdBean bean = new AdBean();
        bean.pmid = "adx_splash_1";
        // The splash is cached before the ad exists, so loadAd with no listener set must return
        // true from that cache.
        assertTrue(AdxSplash.SplashNetRequest.cacheSplash("adx_splash_1", bean));
        AdxSplash splash = new AdxSplash("adx_splash_1");
        try {
            assertTrue(splash.loadAd());
        } finally {
            // Removed in finally so the cached splash does not leak into later tests even if the
            // assertion fails.
            splash.cleanSplashItem("adx_splash_1");
        }
    }

    @Test
    public void adOfTheSplashTypeIsRequestedAsSplash() throws Exception {
        // An anonymous subclass gives an AdxBaseAd of AdType.SPLASH, which must be requested with
        // adt 5.
        load(new AdxBaseAd("adx_splash_2", AdType.SPLASH) { });

        JsonObject body = JsonParser.parseString(AdNetworkServer.lastAdxRequest).getAsJsonObject();
        assertEquals(5, body.getAsJsonArray("imps").get(0).getAsJsonObject().get("adt").getAsInt());
    }

    @Test
    public void bodyBuiltAfterAVideoRequestIsNotMarkedAsVideo() {
        List<AdxImpBean> imps = Arrays.asList(new AdxImpBean());
        // The first call builds a video body. The second, built without video, must report
        // videoprotocol 0 and not carry over the earlier flag.
        PostBody.getAdPostBody(imps, true);

        JsonObject body = JsonParser.parseString(PostBody.getAdPostBody(imps, false)).getAsJsonObject();
        assertEquals(0, body.get("videoprotocol").getAsInt());
    }

    @Test
    public void clickedUrlOpensInPlaceOfTheAdsOwnLandingPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdBean bean = new AdBean();
        bean.pmid = "adx_banner_1";
        bean.ldp = StandInServer.start() + "/landing/page?pmid=adx_banner_1";
        String clicked = StandInServer.start() + "/landing/page?clicked=adx_banner_1";

        // The clicked URL differs from the bean's ldp, and the started activity must open the
        // clicked one.
        new AdxBannerView("adx_banner_1").startLandingPage(app, clicked, bean);

        assertEquals(clicked, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
