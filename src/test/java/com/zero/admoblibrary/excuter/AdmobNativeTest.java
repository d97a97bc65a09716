/*
 * Drives a native slot configured with AdmobNative through the mediation layer, starting each test
 * with MediationTestSupport.restartApp and clearing MediationServer.SOURCES afterwards. The load
 * test sets the slot's ADT value and a single Source on MediationServer, loads a TNativeAd with an
 * Events listener and checks the fields of the TAdNativeInfo it receives. A second test loads an
 * AdmobInterstitia without a context.
 */
package com.zero.admoblibrary.excuter;

import static com.zero.mediation.config.MediationTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.selvirel.run.StandInRunner;
import com.zero.adxlibrary.excuter.NetworkInterstitialTest.Events;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.bean.TAdRequestBody;
import com.zero.mediation.ad.TNativeAd;
import com.zero.mediation.config.MediationTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import standin.MediationServer;
import standin.MediationServer.Source;

/**
 * A native slot whose config lists AdMob loads through AdmobNative: each ad of the Google Mobile Ads
 * stand-in reaches the app as a TAdNativeInfo made by PlatformUtil.
 */
@RunWith(StandInRunner.class)
public class AdmobNativeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MediationTestSupport.restartApp();
    }

    @After
    public void tearDown() {
        MediationServer.SOURCES.clear();
    }

    @Test
    public void nativeSlotListingAdmobLoadsItsAdsThroughTheMediation() throws Exception {
        // The slot's ADT value and its source list are read by the mediation when TNativeAd loads
        // "native_admob". SOURCES is cleared in tearDown so later tests do not see this source.
        MediationServer.ADT.put("native_admob", 3);
        // The unit id is given with a space on each side, so the check on getDescription shows it
        // was trimmed.
        MediationServer.SOURCES.put("native_admob", new ArrayList<>(Collections.singletonList(new Source(2, " admob_unit ", 1, 30, 0))));
        Events events = new Events();
        TNativeAd nativeAd = new TNativeAd(app, "native_admob");
        nativeAd.setRequestBody(new TAdRequestBody.AdRequestBodyBuild().setAllianceListener(events).build());
        nativeAd.loadAd();
        // An error ends the wait as early as a load does. The list check below then fails with the
        // events actually seen instead of a timeout.
        waitFor(() -> events.seen.contains("load") || events.seen.contains("error"));

        assertEquals(Collections.singletonList("load"), events.seen);
        TAdNativeInfo info = events.natives.get(0);
        assertEquals("Ad", info.getTitle());
        // the unit id reaches the SDK trimmed (the stand-in gives it back as the body)
        assertEquals("admob_unit", info.getDescription());
        assertEquals("Open", info.getAdCallToAction());
        assertEquals(-62, info.getSource());
        assertEquals(2, info.getAdSource());
    }

    @Test
    public void anInterstitialLoadWithItsContextGoneStartsNoRequest() {
        // With a null context, loadAd must return without throwing and must leave the ad not
        // loaded.
        AdmobInterstitia interstitial = new AdmobInterstitia(null, "1", "admob_unit");
        interstitial.loadAd();
        assertFalse(interstitial.isLoaded());
    }
}
