/*
 * Exercises the tan ad path against the local servers. It checks the JSON bid request a load
 * sends, the request made under a numeric-region locale, and the reply cache and its expiry. It
 * also checks the media config fetch with its update time and no-fill flag, a disk cache that
 * cannot open, and landing urls resolved through redirects. Before each test, the config's
 * in-flight flag and its saved lastModified and ad_flag prefs are cleared, so every test fetches
 * the config anew. Loads go through AdxAdTest.load, whose Listener holds the response or error.
 */
package com.zero.tan.ad;

import static com.zero.adx.ad.AdxAdTest.load;
import static com.zero.mediation.config.MediationTestSupport.requests;
import static com.zero.mediation.config.MediationTestSupport.setStatic;
import static com.zero.mediation.config.MediationTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.selvirel.run.StandInRunner;
import com.transsion.core.utils.EncoderUtil;
import com.transsion.core.utils.SharedPreferencesUtil;
import com.zero.adx.ad.AdxAdTest.Listener;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.http.HttpsConfigUtil;
import com.zero.ta.common.util.CacheUtil;
import com.zero.ta.common.util.FileUtil;
import com.zero.tan.ad.base.TanBaseAd;
import com.zero.tan.constants.Constants;
import com.zero.tan.constants.Type;
import com.zero.tan.data.remote.bean.AdItem;
import com.zero.tan.data.remote.http.UrlRedirector;
import com.zero.tan.data.request.MediaConfigRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.X509TrustManager;

import standin.AdNetworkServer;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class TanAdTest {
    /**
     * Request key used to count media config fetches on the server.
     */
    private static final String MEDIA_CONFIG = "GET /index.php";

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        AdNetworkServer.reset();
        // The media config is fetched anew in each test; a request that an earlier test left
        // running had its reply dropped with that test's main looper.
        setStatic(MediaConfigRequest.class, "requesting", false);
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(Constants.SP_NAME);
        // The lastModified key is built from the encoded config name; clearing it and ad_flag
        // keeps one test's saved config state out of the next.
        prefs.removeImmediately("lastModified_" + EncoderUtil.EncoderByAlgorithm(Constants.MEADIA_CONFIG));
        prefs.removeImmediately("ad_flag");
    }

    @After
    public void resetServer() {
        AdNetworkServer.reset();
    }

    @Test
    public void requestCarriesTheSlotAdTypeAndDeviceAndTheReplyComesBack() throws Exception {
        Listener listener = load(new TanInterstitial("tan_inter_1"));

        // Exactly one POST for the slot reaches the server, with the slot id in the query.
        assertEquals(1, requests("POST /tad/v2?sid=tan_inter_1"));
        // The last body the server received: imp[0].ext must name the slot and ad type, and device
        // must carry model, os and a positive width and height.
        JsonObject body = JsonParser.parseString(AdNetworkServer.lastTanRequest).getAsJsonObject();
        JsonObject ext = body.getAsJsonArray("imp").get(0).getAsJsonObject().getAsJsonObject("ext");
        assertEquals("tan_inter_1", ext.get("slot_id").getAsString());
        assertEquals(Type.AdType.INTERSTITIAL, ext.get("ad_type").getAsInt());
        JsonObject device = body.getAsJsonObject("device");
        assertEquals(Build.MODEL, device.get("model").getAsString());
        assertEquals("Android", device.get("os").getAsString());
        assertTrue(device.get("w").getAsInt() > 0 && device.get("h").getAsInt() > 0);
        AdItem item = (AdItem) listener.response.get(0);
        assertEquals("tan_inter_1", item.placementId);
        // The returned item keeps the slot as its placement id, and its image url points at the
        // server's creative path.
        assertTrue(item.iurl.startsWith(StandInServer.start() + "/creative/"));
    }

    @Test
    public void aLocaleWithoutAThreeLetterRegionStillSendsTheRequest() throws Exception {
        Locale locale = Locale.getDefault();
        try {
            // Sets a Spanish locale whose region is the numeric code 419 rather than a letter
            // code; the load must still succeed.
            RuntimeEnvironment.setQualifiers("b+es+419");
            // Counted first, so the wait below sees the config fetch this load starts.
            int configs = requests(MEDIA_CONFIG);
            Listener listener = load(new TanInterstitial("tan_inter_419"));
            assertNull(listener.error);
            // the media config request that the load starts carries the locale too
            waitFor(() -> requests(MEDIA_CONFIG) > configs);
            JsonObject device = JsonParser.parseString(AdNetworkServer.lastTanRequest).getAsJsonObject().getAsJsonObject("device");
            // The locale string puts the region first, then the language, separated by "|".
            assertTrue(device.getAsJsonObject("ext").get("locale").getAsString().startsWith("419|es|"));
        } finally {
            // The default locale is saved before the change and restored whatever the outcome.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void trustManagerIsTheDefaultX509One() {
        assertTrue(HttpsConfigUtil.getTrustManager() instanceof X509TrustManager);
    }

    @Test
    public void aDiskCacheThatFailedToOpenKeepsNoSerializableAndThrowsNothing() throws Exception {
        // Reflection reaches the static singleton fields, so getInstance can be forced to build a
        // fresh cache.
        Field instance = CacheUtil.class.getDeclaredField("instance");
        Field diskCache = CacheUtil.class.getDeclaredField("diskCache");
        instance.setAccessible(true);
        diskCache.setAccessible(true);
        Object oldInstance = instance.get(null);
        Object oldDiskCache = diskCache.get(null);
        // a plain file where the cache folder belongs
        assertTrue(new File(FileUtil.getAppDateCachePath(), "ZERO_AD_SDK_LRUCACHE").createNewFile());
        try {
            // Clearing both fields makes getInstance build anew and try to open the disk cache at
            // the blocked path.
            instance.set(null, null);
            diskCache.set(null, null);
            CacheUtil cache = CacheUtil.getInstance();
            cache.putSerializable("key", "value");
            // The put is silently dropped and the get returns null; neither call throws.
            assertNull(cache.getAsSerializable("key"));
        } finally {
            // The original instance and disk cache are restored so later tests keep a working
            // cache.
            instance.set(null, oldInstance);
            diskCache.set(null, oldDiskCache);
        }
    }

    @Test
    public void replyKeptOfflineIsServedFromTheCacheUntilItExpires() throws Exception {
        AdNetworkServer.offline = 1;
        String request = "POST /tad/v2?sid=tan_cache_1";
        // The first load goes to the network: dataSource is 2 and one request reaches the server.
        assertEquals(2, ((AdItem) load(new TanBannerView("tan_cache_1")).response.get(0)).dataSource);
        assertEquals(1, requests(request));

        // 1 marks an item served from the cache
        assertEquals(1, ((AdItem) load(new TanBannerView("tan_cache_1")).response.get(0)).dataSource);
        // The cache hit adds no request; the count stays at 1.
        assertEquals(1, requests(request));

        // After a one-second sleep the kept reply has expired, so the third load fetches again:
        // dataSource 2, and the count reaches 2.
        Thread.sleep(1000);
        assertEquals(2, ((AdItem) load(new TanBannerView("tan_cache_1")).response.get(0)).dataSource);
        assertEquals(2, requests(request));
    }

    @Test
    public void mediaConfigIsFetchedOnceAndAgainWhenItHasExpired() throws Exception {
        // With this update time, a call 200 ms after the first fetch adds no request, while a call
        // after a further second fetches again, taking the count from before+1 to before+2.
        AdNetworkServer.mediaConfigUpdateTime = 1;
        int before = requests(MEDIA_CONFIG);
        MediaConfigRequest.requestMediaConfig();
        waitFor(() -> SharedPreferencesUtil.getInstance(Constants.SP_NAME).getString(Constants.MEADIA_CONFIG, null) != null);
        assertEquals(before + 1, requests(MEDIA_CONFIG));

        MediaConfigRequest.requestMediaConfig();
        // The pause gives a second fetch time to reach the server if one had been started.
        Thread.sleep(200);
        assertEquals(before + 1, requests(MEDIA_CONFIG));

        Thread.sleep(1000);
        MediaConfigRequest.requestMediaConfig();
        waitFor(() -> requests(MEDIA_CONFIG) == before + 2);
    }

    @Test
    public void noFillFlagOfTheMediaConfigStopsTheNextLoad() throws Exception {
        AdNetworkServer.adFlag = 2;
        MediaConfigRequest.requestMediaConfig();
        // The wait reads ad_flag with a default of 1, so it ends only once the config has stored
        // the flag 2.
        waitFor(() -> SharedPreferencesUtil.getInstance(Constants.SP_NAME).getInt("ad_flag", 1) == 2);

        Listener listener = new Listener();
        TanBannerView ad = new TanBannerView("tan_banner_1");
        ad.setAdListener(listener);
        // With the flag stored, loadAd returns false at once and reports ADMEDIA_NO_FILL, and no
        // request for the slot reaches the server.
        assertFalse(ad.loadAd());
        assertEquals(TaErrorCode.ADMEDIA_NO_FILL.getErrorCode(), listener.error.getErrorCode());
        assertEquals(0, requests("POST /tad/v2?sid=tan_banner_1"));
    }

    /** Opens the landing url of a store-flagged tan ad and returns the activity it starts. */
    private static Intent openStoreLanding(String url) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A bare item with only a landing url and the store webview flag is enough for
        // startLandingPage.
        AdItem item = new AdItem();
        item.landing_url = url;
        item.webview = Type.WebViewFlag.OPEN_GOOGLE_PLAY;
        TanBaseAd ad = new TanInterstitial("tan_inter_1");

        ad.startLandingPage(app, null, item);
        // peek leaves the intent in place for getNextStartedActivity, which then removes and
        // returns it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void storeLandingOpensTheMarketThroughTheRedirect() throws Exception {
        Intent intent = openStoreLanding(StandInServer.start() + "/landing/store?slot=tan_inter_1");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The server's redirect ends at a market url, which the started intent views; one GET
        // reaches the landing path.
        assertEquals("market://details?id=com.example.ad", intent.getDataString());
        assertEquals(1, requests("GET /landing/store"));
    }

    @Test
    public void malformedCachedReplyIsDroppedAndTheAdComesFromTheNetwork() throws Exception {
        TanBannerView ad = new TanBannerView("tan_cache_2");
        // A cut-off JSON reply is cached for the slot; the load drops it and fetches from the
        // network, giving dataSource 2 and one POST.
        ad.addCache(60, "{\"id\":\"tan-1\",\"seatbid\":[");

        assertEquals(2, ((AdItem) load(ad).response.get(0)).dataSource);
        assertEquals(1, requests("POST /tad/v2?sid=tan_cache_2"));
    }

    @Test
    public void landingThatAnswersWithAPageOpensThatPage() throws Exception {
        String page = StandInServer.start() + "/landing/page?slot=tan_inter_1";
        // When the landing answers with a page instead of a redirect, the started intent carries
        // that page url unchanged.
        assertEquals(page, openStoreLanding(page).getDataString());
    }

    @Test
    public void redirectLoopIsFollowedOnlyUpToTheLimit() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 takes any free port, and the loop url is built from the port actually bound;
        // every hit answers 302 back to the same url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String loop = "http://127.0.0.1:" + server.getAddress().getPort() + "/loop";
        server.createContext("/loop", exchange -> {
            hits.incrementAndGet();
            exchange.getResponseHeaders().set("Location", loop);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
        try {
            AtomicReference<String> resolved = new AtomicReference<>();
            new UrlRedirector().resolveAsync(loop, resolved::set);
            waitFor(() -> hits.get() >= 21);
            // After the 21st hit, a further half second lets any extra hit show up before the
            // count is checked.
            Thread.sleep(500);

            // the first request and 20 redirects
            assertEquals(21, hits.get());
            // No url was handed back once the redirect limit was reached.
            assertNull(resolved.get());
        } finally {
            // Stopped in finally, so the server closes even when an assertion fails.
            server.stop(0);
        }
    }
}
