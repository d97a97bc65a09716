package com.zero.mediation.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selvirel.run.StandInRunner;
import com.zero.common.base.BaseEntirety;
import com.zero.common.bean.EntiretyAdsize;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.common.widget.WrapTadView;
import com.zero.mediation.ad.view.TAdView;
import com.zero.mediation.config.MediationTestSupport;
import com.zero.mediation.config.TAdManager;
import com.zero.mediation.listener.DrawableResponseListener2;
import com.zero.mediation.listener.JsonResponseListener;
import com.zero.mediation.request.AdServerRequest2;
import com.zero.mediation.request.DownloadRequest;
import com.zero.mediation.util.DeviceUtil2;
import com.zero.ta.common.gif.ICustomGifView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.AdNetworkServer;
import standin.MediationServer;
import standin.MediationServer.Source;

/**
 * The mediation's ad types as AdManager drives them, against the stand-in servers: the slot config
 * comes from MediationServer, the ads from the AdMob stand-in (source 2) and AdNetworkServer (adx, 4).
 */
@RunWith(StandInRunner.class)
public class MediationAdTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What a TAdAllianceListener was told, in order. */
    static class Events extends TAdAllianceListener {
        /**
         * Tokens are appended in callback order, so list equality checks order and count; both
         * onAllianceLoad overloads record "load", and the error code is kept for assertions.
         */
        final List<String> seen = new ArrayList<>();
        TAdErrorCode error;
        List<TAdNativeInfo> natives;

        @Override public void onAllianceLoad() { seen.add("load"); }
        @Override public void onAllianceLoad(List<TAdNativeInfo> list) { natives = list; seen.add("load"); }
        @Override public void onShow() { seen.add("show"); }
        @Override public void onClosed() { seen.add("close"); }
        @Override public void onClicked() { seen.add("click"); }
        @Override public void onRewarded() { seen.add("reward"); }
        @Override public void onAllianceError(TAdErrorCode errorCode) { error = errorCode; seen.add("error"); }
    }

    @Before
    public void setUp() throws Exception {
        // the SDK set up as the app's start does, with an app id and token
        MediationTestSupport.resetSdk();
        // init must come after resetSdk, which clears TAdManager's config and the source registry;
        // the wait that follows blocks until the off-duration in SpUtil (reset to -1) equals the
        // server's value, so loads see a configured SDK.
        TAdManager.init(app, new TAdManager.AdConfigBuilder().setAppToken("token").setAppId("1").build());
        MediationTestSupport.waitForMediaConfig();
    }

    @After
    public void tearDown() {
        MediationServer.SOURCES.clear();
        AdNetworkServer.reset();
    }

    /** A slot of the given ad type that lists the given sources. */
    private static void slot(String slotId, int adt, Source... sources) {
        // The ad type per slot as used in this file: 1 banner, 2 interstitial, 3 native, 5
        // entirety, 6 rewarded video.
        MediationServer.ADT.put(slotId, adt);
        // With no sources given, the slot gets an empty list, which the empty-slot test depends
        // on.
        MediationServer.SOURCES.put(slotId, new ArrayList<>(Arrays.asList(sources)));
    }

    /** A request body as AdManager builds it. */
    private static TAdRequestBody body(Events events, boolean byApp) {
        // byApp feeds showInterstitialAdByApk; only the interstitial test passes true.
        return new TAdRequestBody.AdRequestBodyBuild().setAllianceListener(events).addFlag(3)
                .showInterstitialAdByApk(byApp).build();
    }

    private static void waitFor(Events events, String event) throws InterruptedException {
        MediationTestSupport.waitFor(() -> events.seen.contains(event));
    }

    private TBannerAd loadBanner(String slotId, Events events) throws InterruptedException {
        TBannerAd banner = new TBannerAd(app, slotId, 0);
        banner.setRequestBody(body(events, false));
        // loadBanner returns only after the load event, so callers can show or inspect the banner
        // at once.
        banner.loadAd();
        waitFor(events, "load");
        return banner;
    }

    @Test
    public void bannerLoadsTheBestSourceShowsItInItsViewAndReportsShowAndClick() throws Exception {
        // The adx source has priority 2 and AdMob has priority 1; the assertion below shows the
        // lower number wins.
        slot("banner_best", 1, new Source(4, null, 2, 30, 0), new Source(2, null, 1, 30, 0));
        Events events = new Events();
        TBannerAd banner = loadBanner("banner_best", events);
        assertTrue(banner.canShow());

        TAdView view = new TAdView(app);
        // show() puts the network's view as the first child of the TAdView the app supplies.
        banner.show(view);
        // the AdMob banner (priority 1) is the one shown, in the app's view
        assertTrue(view.getChildAt(0) instanceof AdView);
        ((ViewGroup) view.getChildAt(0)).getChildAt(0).performClick();
        // A banner reports no close here: show comes from show() and click from tapping the AdMob
        // view's inner child.
        assertEquals(Arrays.asList("load", "show", "click"), events.seen);
    }

    @Test
    public void interstitialShowsFullScreenAndReportsShowAndClose() throws Exception {
        slot("inter_admob", 2, new Source(2, null, 1, 30, 0));
        Events events = new Events();
        TInterstitialAd interstitial = new TInterstitialAd(app, "inter_admob");
        interstitial.setRequestBody(body(events, true));
        interstitial.preLoadAd();
        waitFor(events, "load");
        // the app shows it itself (showInterstitialAdByApk)
        assertFalse(events.seen.contains("show"));
        assertTrue(interstitial.canShow());

        interstitial.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("load", "show", "close"), events.seen);
    }

    @Test
    public void rewardedVideoShowsAndReportsTheReward() throws Exception {
        slot("reward_admob", 6, new Source(2, null, 1, 30, 0));
        Events events = new Events();
        TRewardedVideoAd rewarded = new TRewardedVideoAd(app, "reward_admob");
        rewarded.setRequestBody(body(events, false));
        rewarded.loadAd();
        waitFor(events, "load");

        rewarded.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The reward is reported between show and close.
        assertEquals(Arrays.asList("load", "show", "reward", "close"), events.seen);
    }

    @Test
    public void nativeAdIsBoundIntoItsViewsAndReportsTheClick() throws Exception {
        slot("native_adx", 3, new Source(4, null, 1, 30, 0));
        Events events = new Events();
        TNativeAd nativeAd = new TNativeAd(app, "native_adx");
        nativeAd.setRequestBody(body(events, false));
        nativeAd.loadAd();
        waitFor(events, "load");
        assertEquals(1, events.natives.size());
        TAdNativeInfo info = events.natives.get(0);
        assertNotNull(info.getTitle());

        FrameLayout container = new FrameLayout(app);
        View title = new View(app);
        container.addView(title);
        // Only the views in the list are wired for clicks; a tap on the title reaches the listener
        // once the main looper runs.
        nativeAd.registerViewForInteraction(container, Collections.singletonList(title), info);
        title.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.seen.contains("click"));
    }

    @Test
    public void aFailedSourceEndsTheLoadOnlyWhenEverySourceHasFailed() throws Exception {
        // an empty AdMob unit id gets no fill
        slot("banner_one_fails", 1, new Source(2, "", 1, 30, 0), new Source(2, null, 2, 30, 0));
        // In this first slot only the priority-1 source fails, so the load still succeeds through
        // the priority-2 source and no error event reaches the app.
        Events events = new Events();
        TBannerAd banner = loadBanner("banner_one_fails", events);
        banner.show(new TAdView(app));
        assertEquals(Arrays.asList("load", "show"), events.seen);

        // Here both unit ids (empty and a single space) get no fill, so the load ends in one error
        // and no load event.
        slot("banner_all_fail", 1, new Source(2, "", 1, 30, 0), new Source(2, " ", 2, 30, 0));
        Events failed = new Events();
        TBannerAd none = new TBannerAd(app, "banner_all_fail", 0);
        none.setRequestBody(body(failed, false));
        none.loadAd();
        waitFor(failed, "error");
        // Idling again after the error lets any late callback land in the list before the exact
        // comparison.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("error"), failed.seen);
        // The reported code is AdMob's own no-fill code, passed through to the app.
        assertEquals(AdRequest.ERROR_CODE_NO_FILL, failed.error.getErrorCode());
    }

    @Test
    public void onDestroyReleasesTheShownBanner() throws Exception {
        slot("banner_destroy", 1, new Source(2, null, 1, 30, 0));
        Events events = new Events();
        TBannerAd banner = loadBanner("banner_destroy", events);
        TAdView view = new TAdView(app);
        banner.show(view);
        // A reference is kept because destroying the banner empties this view, which the last
        // assertion checks.
        AdView shown = (AdView) view.getChildAt(0);

        banner.onDestroy();
        // After onDestroy the banner cannot be shown again.
        assertFalse(banner.canShow());
        // the network's banner is destroyed: its ad is gone from the view
        assertEquals(0, shown.getChildCount());
    }

    /**
     * Instrumenting com.zero.common.base makes that package's time reads follow Robolectric's
     * clock, so idleFor below moves the ad past its ttl.
     */
    @Test
    @Config(instrumentedPackages = "com.zero.common.base")
    public void aCachedBannerIsServedFromTheCacheUntilItsTtlEnds() throws Exception {
        // A ttl of 1 here is the one minute that the later step waits out.
        slot("banner_cache", 1, new Source(2, null, 1, 1, 0));
        // Destroying the banner that was shown leaves the slot's cached ad in place for the next
        // load.
        loadBanner("banner_cache", new Events()).onDestroy();

        // the first load's banner waits in the cache: the next load gets it at once
        Events second = new Events();
        TBannerAd again = new TBannerAd(app, "banner_cache", 0);
        again.setRequestBody(body(second, false));
        again.loadAd();
        // The cached ad answers synchronously: the load event is already recorded right after
        // loadAd returns, with no wait.
        assertEquals(Collections.singletonList("load"), second.seen);
        again.onDestroy();

        // its ttl (one minute) ends: a load no longer finds it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Events late = new Events();
        TBannerAd last = new TBannerAd(app, "banner_cache", 0);
        last.setRequestBody(body(late, false));
        last.loadAd();
        // Nothing is recorded synchronously any more, because the expired entry is not served; the
        // load goes to the network, and its reply arrives later.
        assertTrue(late.seen.isEmpty());
        waitFor(late, "load");
    }

    @Test
    public void anEmptySlotEndsInAdIsEmpty() throws Exception {
        slot("reward_empty", 6);
        Events events = new Events();
        TRewardedVideoAd rewarded = new TRewardedVideoAd(app, "reward_empty");
        rewarded.setRequestBody(body(events, false));
        rewarded.loadAd();
        waitFor(events, "error");
        // A slot with no sources ends in the AD_IS_EMPTY error.
        assertSame(TAdErrorCode.AD_IS_EMPTY, events.error);
    }

    @Test
    public void sourcesThatDoNotLoadInTimeEndInTheMediationTimeout() throws Exception {
        // no source offers an entirety ad, so nothing answers the load
        slot("entirety_none", 5, new Source(4, null, 1, 30, 0));
        Events events = new Events();
        TEntiretyAd entirety = new TEntiretyAd(app, "entirety_none", new EntiretyAdsize());
        // setScheduleTime(5000) gives the mediation 5 s to produce a result; the 6 s idle below
        // passes that limit.
        entirety.setRequestBody(new TAdRequestBody.AdRequestBodyBuild().setAllianceListener(events)
                .setScheduleTime(5000).build());
        int asked = MediationTestSupport.requests("POST /svr/api/v1/network");
        entirety.loadAd();
        // The test waits until the network request has gone out, then allows 300 ms for its reply
        // before checking that nothing has been reported yet.
        MediationTestSupport.waitFor(() -> MediationTestSupport.requests("POST /svr/api/v1/network") > asked);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.seen.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertSame(TAdErrorCode.MEDIAITON_TIME_OUT_ERROR, events.error);
    }

    @Test
    public void noNetworkEndsInNetworkError() throws Exception {
        slot("native_offline", 3, new Source(2, null, 1, 30, 0));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the load fails at once: the error is already set when loadAd
        // returns, so no wait is used.
        shadowOf(cm).setActiveNetworkInfo(null);
        Events events = new Events();
        TNativeAd nativeAd = new TNativeAd(app, "native_offline");
        nativeAd.setRequestBody(body(events, false));
        nativeAd.loadAd();
        assertSame(TAdErrorCode.NETWORK_ERROR, events.error);
    }

    /** An entirety ad that only records being loaded. */
    static class Entirety extends BaseEntirety {
        /**
         * isExpired returns this flag, which lets the pick test mark one ad stale.
         */
        private final boolean expired;
        boolean loaded;

        Entirety(Context context, boolean expired, int priority) {
            super(context, "1", "entirety", new EntiretyAdsize(), null);
            this.expired = expired;
            setPriority(priority);
        }

        @Override public boolean isExpired() { return expired; }
        /**
         * loadAd only records the call, so the test can see which ad the entirety load picked.
         */
        @Override public void loadAd() { loaded = true; }
        @Override protected void onEntiretyStartLoad() { }
        @Override public void show(WrapTadView parent, ICustomGifView adChoicesView) { }
    }

    @Test
    public void anEntiretyLoadPicksTheFreshAdOfTheFirstPriority() {
        Entirety second = new Entirety(app, false, 2);
        Entirety first = new Entirety(app, false, 1);
        Entirety expired = new Entirety(app, true, 1);
        // The ads are passed in the order second, first, expired. Only the fresh priority-1 ad is
        // loaded; the expired one with the same priority is passed over, and the priority-2 ad is
        // never reached.
        new TEntiretyAd(app, "entirety_pick", new EntiretyAdsize()).onAdsLoaded(Arrays.asList(second, first, expired));
        assertEquals(Arrays.asList(false, true, false), Arrays.asList(second.loaded, first.loaded, expired.loaded));
    }

    @Test
    @Config(instrumentedPackages = "com.zero.mediation.request")
    public void theSlotRequestCarriesTheImeisMd5NotTheImei() throws Exception {
        // a sandbox of its own, so the request's shared body is first built here, after the IMEI is set
        shadowOf(app).grantPermissions(Manifest.permission.READ_PRIVILEGED_PHONE_STATE);
        // The permission is granted first so that the IMEI can be read when the shared body is
        // built.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");
        // baseBodyJson is a private static String; reading it by reflection runs
        // AdServerRequest2's class set-up in this test's own sandbox.
        Field body = AdServerRequest2.class.getDeclaredField("baseBodyJson");
        body.setAccessible(true);
        // The body has an ifidMd5 field holding the MD5 of the IMEI set above, and the test
        // expects that hash rather than the raw IMEI.
        assertEquals("af2d48f2495881aed1737bb21017f9b6", new JSONObject((String) body.get(null)).getString("ifidMd5"));
    }

    @Test
    public void theNetworkCodeIsTheTwoOrThreeDigitsAfterTheCountryCode() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("310260123456789");
        shadowOf(telephony).setSimOperator("310260");
        // The sim operator 310260 splits into country code 310 and network code 260.
        assertEquals("260", DeviceUtil2.getMNC());
    }

    @Test
    public void aListenerMadeOnAThreadWithoutALooperAnswersOnTheMainThread() throws Exception {
        List<String> seen = new ArrayList<>();
        AtomicReference<JsonResponseListener<String>> made = new AtomicReference<>();
        // The listener is constructed on a worker thread that has no Looper; its success call
        // comes later from the test thread.
        Thread worker = new Thread(() -> made.set(new JsonResponseListener<String>() {
            @Override protected void onRequestSuccess(int code, String result) { seen.add(result); }
            @Override protected void onRequestError(TAdErrorCode error) { seen.add("error"); }
        }));
        worker.start();
        worker.join();
        assertNotNull(made.get());
        made.get().onServerRequestSuccess(200, "ok");
        shadowOf(Looper.getMainLooper()).idle();
        // The result reaches onRequestSuccess only after the main looper runs, and only once.
        assertEquals(Collections.singletonList("ok"), seen);
    }

    @Test
    public void aCancelledDownloadDeliversNothing() throws Exception {
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        // nanoTime makes the path unique, so the request counter counts only this download.
        String path = "/creative/cancelled" + System.nanoTime() + ".png";
        DownloadRequest request = new DownloadRequest().setUrl(System.getProperty("server.base") + path)
                .setListener(new DrawableResponseListener2() {
                    @Override public void onServerRequestSuccess(int code, byte[] bytes, String filePath) { seen.add("success"); }
                    @Override protected void onRequestError(TAdErrorCode error) { seen.add("error"); }
                });
        // cancelled before any reply can arrive
        request.cancelRequest();
        // The request is still sent after the cancel; the test waits for the server to see it,
        // then allows 500 ms for a reply, and expects neither callback to run.
        request.netRequestPreExecute();
        MediationTestSupport.waitFor(() -> MediationTestSupport.requests("GET " + path) > 0);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), seen);
    }
}
