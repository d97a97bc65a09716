/*
 * Checks how TAdExposureActivity handles its url extra. A store link opens a market intent aimed
 * at the market app package and finishes the activity, while a web link loads in the activity's
 * web view. goToNext is also called directly: it must keep an https link in the page and send a
 * market link out through an intent, returning true both times.
 */
package com.zero.ta.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TAdExposureActivityTest {

    /**
     * Builds the launch intent with the landing address under the url extra, which the activity
     * reads when it starts.
     */
    private static Intent landing(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), TAdExposureActivity.class).putExtra("url", url);
    }

    @Test
    public void storeUrlOpensTheMarketInsteadOfThePage() {
        TAdExposureActivity activity = Robolectric.buildActivity(TAdExposureActivity.class,
                landing("https://play.google.com/store/apps/details?id=com.example.ad")).setup().get();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The id query of the store link must carry over unchanged into the market URL.
        assertEquals("market://details?id=com.example.ad", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageLinksStayInTheWebViewAndAppLinksGoToTheMarket() {
        TAdExposureActivity activity = Robolectric.buildActivity(TAdExposureActivity.class,
                landing("http://127.0.0.1:1/landing/page")).setup().get();
        android.webkit.WebView page = activity.findViewById(com.zero.ta.common.R.id.wv_webview);
        assertTrue(activity.goToNext(page, "https://127.0.0.1:1/next"));
        // getLastLoadedUrl shows that goToNext loaded the link into the same web view instead of
        // starting an activity.
        assertEquals("https://127.0.0.1:1/next", shadowOf(page).getLastLoadedUrl());

        assertTrue(activity.goToNext(page, "market://details?id=com.example.ad"));
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.ad", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        // Leaving for the market also finishes the landing activity.
        assertTrue(activity.isFinishing());
    }
}
