package com.selvirel.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupMenu;

import com.zero.mediation.ad.view.TAdView;
import com.zero.ta.common.activity.TAdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

@RunWith(StandInRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ShadowWebView page;

    @Before
    public void setUp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start and resume, so the page is already loaded when each test
        // begins; page is the shadow that records loaded URLs and registered interfaces.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        page = shadowOf(activity.fk_html5);
    }

    @Test
    public void pageIsLoadedWithJavaScriptAndTheBridge() throws Exception {
        // The window must carry the full-screen flag and have no action bar.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNull(activity.getActionBar());
        assertEquals("file:///android_asset/index.html", page.getLastLoadedUrl());
        assertTrue(activity.fk_html5.getSettings().getJavaScriptEnabled());
        assertTrue(page.getJavascriptInterface("control") instanceof MainActivity.fk_JsInterface);
        // the page file ships with the app and has what the app calls and what calls the app
        try (InputStream in = activity.getAssets().open("index.html")) {
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(html.contains("function add_coins(n)"));
            assertTrue(html.contains("control.fk_showTojava('1')"));
        }
        // links of the page stay in the WebView
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(activity.fk_html5, "file:///android_asset/next.html"));
        assertEquals("file:///android_asset/next.html", page.getLastLoadedUrl());
    }

    @Test
    public void showTojava1ShowsTheLoadedInterstitial() {
        waitFor(() -> AdManager.getInstance().mTInterstitialAd.canShow(), 20000);
        bridge().fk_showTojava("1");
        // The show is posted to the main looper, so the looper has to be idled before the started
        // activity can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TAdActivity.class.getName(), started.getComponent().getClassName());
        // closing it preloads the next one
        TAdActivity ad = Robolectric.buildActivity(TAdActivity.class, started).setup().get();
        ad.findViewById(com.zero.ta.common.R.id.close_image).performClick();
        assertTrue(ad.isFinishing());
        waitFor(() -> AdManager.getInstance().mTInterstitialAd.canShow(), 20000);
    }

    @Test
    public void otherCodesAreDroppedAndANonNumberThrows() {
        waitFor(() -> AdManager.getInstance().mTInterstitialAd.canShow(), 20000);
        // 200 is not a handled code: nothing starts and the page stays where it was.
        bridge().fk_showTojava("200");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("file:///android_asset/index.html", page.getLastLoadedUrl());
        // A code that isn't a number reaches an integer parse, and the NumberFormatException comes
        // back to the caller.
        assertThrows(NumberFormatException.class, () -> bridge().fk_showTojava("one"));
    }

    @Test
    public void fkCalljsAddsCoinsInThePage() {
        activity.fk_calljs(5);
        assertEquals("javascript:add_coins(5)", page.getLastLoadedUrl());
    }

    @Test
    public void bottomBannerIsShownAfterTenSeconds() throws Exception {
        TAdView banner = adView();
        assertEquals(View.GONE, banner.getVisibility());
        // Sleeps past the ten-second mark, then allows up to ten more seconds for the banner to
        // become visible with a child; a y above 0 places it below the top edge.
        Thread.sleep(10500);
        waitFor(() -> banner.getVisibility() == View.VISIBLE && banner.getChildCount() > 0, 10000);
        assertTrue(banner.getY() > 0);
    }

    @Test
    public void backOpensTheExitPromptAndCancelDismissesIt() {
        // A true result means the back press was consumed by the prompt instead of closing the
        // activity.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        // "sure" calls System.exit: only its presence is checked
        assertEquals("sure", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Cancel must dismiss the dialog and leave the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void optionsMenuHoldsSettingsAndSelectingItIsConsumed() {
        // A PopupMenu supplies a real Menu for onCreateOptionsMenu to inflate into.
        Menu menu = new PopupMenu(activity, null).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(1, menu.size());
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }

    @Test
    public void onDestroyReleasesBannerAndInterstitial() {
        TAdView banner = adView();
        // Waits for a loaded banner so onDestroy has something to release; afterwards both ad
        // fields must be null and the banner view empty.
        waitFor(() -> banner.getChildCount() > 0, 20000);
        AdManager.getInstance().onDestroy();
        assertNull(AdManager.getInstance().tBannerAd);
        assertNull(AdManager.getInstance().mTInterstitialAd);
        assertEquals(0, banner.getChildCount());
    }

    private MainActivity.fk_JsInterface bridge() {
        return (MainActivity.fk_JsInterface) page.getJavascriptInterface("control");
    }

    private TAdView adView() {
        // Only direct children of the content frame are searched; a TAdView nested deeper is not
        // found, and the test then fails with the error below.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TAdView) {
                return (TAdView) content.getChildAt(i);
            }
        }
        throw new AssertionError("no TAdView on screen");
    }

    /** Idles the main looper until the condition holds; background threads are real threads. */
    static void waitFor(BooleanSupplier condition, long millis) {
        // The condition is checked first, so a condition that already holds returns at once.
        // Otherwise each 50 ms round idles the main looper, and the test fails with "timed out" on
        // the first false check after the deadline.
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
