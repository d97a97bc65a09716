/*
 * Drives a splash ad through two launches under Robolectric. A first ASplash load finds nothing
 * cached and fails, while the ad it fetches is saved in prefs under the slot name. A second
 * ASplash, set as the activity's content, then loads and shows that ad. showSplash leaves the
 * shown splash, its ad container and the skip listener's last event in fields. Each test then
 * checks one of these: the countdown ticking on the main looper, a repeated show with the same
 * logo, a skip, or a click that opens the landing page.
 */
package com.zero.ta.splash;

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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selvirel.run.StandInRunner;
import com.zero.adx.data.track.PrefsProvider;
import com.zero.ta.TaRecorder;
import com.zero.ta.api.adx.ASplash;
import com.zero.ta.common.R;
import com.zero.ta.common.activity.TAdExposureActivity;
import com.zero.ta.common.callback.OnSkipListener;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.widget.CountTimeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

import standin.AdNetworkServer;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class SplashAdTest {
    /**
     * Collects the callbacks of the second, shown splash only; the first launch has its own
     * recorder, so its cache-miss error never lands here.
     */
    private final TaRecorder recorder = new TaRecorder();
    private Activity activity;
    private ViewGroup adContainer;
    private ASplash splash;
    private View logo;
    /**
     * Last event from the skip listener, null until one arrives; it is written from listener
     * callbacks and read by the test.
     */
    private volatile String skip;

    @Before
    public void setUp() throws Exception {
        // start() also returns the server's base url, which the click test uses to build the
        // expected landing address.
        StandInServer.start();
        // Reset before and after each test so server settings changed by one test don't carry into
        // the next.
        AdNetworkServer.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The same logo view is passed to every show() call, which the show-again test relies on.
        logo = new View(activity);
    }

    @After
    public void tearDown() {
        AdNetworkServer.reset();
    }

    /** A first launch fetches the splash for the next one; the next launch shows it. */
    private void showSplash(String slot) throws Exception {
        TaRecorder first = new TaRecorder();
        ASplash firstLaunch = new ASplash(activity, slot);
        firstLaunch.setAdRequest(first.request());
        firstLaunch.loadAd();
        // Nothing is cached on the first launch, so the load fails with AD_NO_CACHED; the wait
        // below polls prefs until the fetched ad is stored under the slot name.
        assertEquals(TaErrorCode.AD_NO_CACHED.getErrorCode(), first.error.getErrorCode());
        waitFor(() -> PrefsProvider.getPrefs().getString(slot, null) != null);

        splash = new ASplash(activity, slot);
        // The splash becomes the activity's content, so its children can be read back after
        // show().
        activity.setContentView(splash);
        splash.setAdRequest(recorder.request());
        splash.setSkipListener(new OnSkipListener() {
            @Override
            public void onClick() {
                skip = "click";
            }

            @Override
            public void onTimeEnd() {
                skip = "time end";
            }
        });
        splash.loadAd();
        // Waiting for either outcome lets a load failure show up in the assertNull below rather
        // than as a timeout.
        waitFor(() -> recorder.loaded || recorder.error != null);
        assertNull(recorder.error);
        splash.show(logo, null);
        waitFor(() -> recorder.shown);
        // The first child of the splash is the ad container; in the show-again test a second child
        // holds the logo.
        adContainer = (ViewGroup) splash.getChildAt(0);
        // The impression must be tracked exactly once before any test goes on.
        waitFor(() -> requests("GET /track/imp?net=adx&pmid=" + slot + "&adt=5") == 1);
    }

    private CountTimeView countdown() {
        // The countdown is the container's last child; the ad image is its first.
        return (CountTimeView) adContainer.getChildAt(adContainer.getChildCount() - 1);
    }

    @Test
    public void splashShowsWithItsCountdownAndEndsByItself() throws Exception {
        showSplash("ta_splash_time");
        assertNotNull(((ImageView) adContainer.getChildAt(0)).getDrawable());
        // Trace of the countdown on main-looper time: it reads 3 right after show, 2 after one
        // idle second, and two seconds later the time-end callback fires.
        assertEquals("Skip 3", countdown().getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Skip 2", countdown().getText().toString());
        assertNull(skip);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("time end", skip);
    }

    @Test
    public void showingAgainWithTheSameLogoKeepsOneLogoUnderTheAd() throws Exception {
        showSplash("ta_splash_again");
        // Showing a second time with the same logo still leaves two children under the splash: the
        // ad container and the logo's container.
        splash.show(logo, null);
        ViewGroup logoContainer = (ViewGroup) logo.getParent();
        assertSame(splash, logoContainer.getParent());
        assertEquals(2, splash.getChildCount());
    }

    @Test
    public void skipEndsTheSplashAndStopsTheCountdown() throws Exception {
        showSplash("ta_splash_skip");
        countdown().performClick();
        assertEquals("click", skip);
        // Idling 5 s runs past the 3 s countdown; skip staying "click" shows the countdown stopped
        // and time end never fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("click", skip);
    }

    @Test
    public void clickOpensTheLandingPageInTAdExposureActivity() throws Exception {
        showSplash("ta_splash_click");
        // The ad image is the clickable child; clicking it records the click and starts the
        // landing activity.
        adContainer.getChildAt(0).performClick();
        assertTrue(recorder.clicked);
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(TAdExposureActivity.class.getName(), landing.getComponent().getClassName());
        String ldp = StandInServer.start() + "/landing/page?net=adx&pmid=ta_splash_click&adt=5";
        assertEquals(ldp, landing.getStringExtra("url"));
        waitFor(() -> requests("GET /track/click?net=adx&pmid=ta_splash_click&adt=5") == 1);

        // The exposure activity is built from the captured intent; its WebView must have loaded
        // the same url, and the activity must stay open.
        TAdExposureActivity page = Robolectric.buildActivity(TAdExposureActivity.class, landing).setup().get();
        assertEquals(ldp, shadowOf((WebView) page.findViewById(R.id.wv_webview)).getLastLoadedUrl());
        assertFalse(page.isFinishing());
    }
}
