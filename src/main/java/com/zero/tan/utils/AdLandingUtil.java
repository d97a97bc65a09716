/*
 * Decides how a tan ad click opens. openViewIntent first tries the deeplink and falls back to
 * openLandingPage. openLandingPage then picks the target from the URL and the item's webview flag:
 * a market app, the in-SDK exposure activity, a named browser package, or any app that handles
 * ACTION_VIEW. A non-null Intercept takes precedence in both methods: the click is handed to it
 * and nothing opens.
 */
package com.zero.tan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zero.ta.common.activity.TAdExposureActivity;
import com.zero.ta.common.bean.InterceptInfo;
import com.zero.ta.common.callback.Intercept;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.tan.constants.Type;
import com.zero.tan.data.remote.bean.AdItem;
import com.zero.tan.data.remote.callback.UrlCallback;
import com.zero.tan.data.remote.http.UrlRedirector;

/**
 * Opens a tan ad's deeplink or landing page. Store links, and links the item marks as opening Google
 * Play, are resolved through UrlRedirector and open the market; other pages open in
 * TAdExposureActivity (webview flag WEBVIEW_SELF) or the browser.
 */
public class AdLandingUtil {

    private static final String PLAY_STORE = "https://play.google.com/store/apps/";

    /**
     * True for a landing that leads to the store to install an app.
     */
    public static boolean isPredownload(String url) {
        // Both the market scheme and Play store web links count.
        return url != null && (url.startsWith("market://") || url.startsWith(PLAY_STORE));
    }

    public static void openLandingPage(final Context context, String placementId, String url, Intercept intercept,
                                       int webview, AdItem adItem, int adType) {
        // A null context or empty URL ends the click here, without even calling an Intercept.
        if (context == null || TextUtils.isEmpty(url)) {
            AdLogUtil.TAN.e("context or landing url is empty");
            return;
        }
        if (intercept != null) {
            // The intercept receives an empty InterceptInfo.
            intercept.onClickIntercept(new InterceptInfo());
            return;
        }
        AdLogUtil.TAN.d("open landing page of " + placementId + ", adType " + adType + ": " + url);
        if (url.startsWith("market://")) {
            // market links need no resolving and open directly.
            startView(context, url, 0);
        } else if (webview == Type.WebViewFlag.OPEN_GOOGLE_PLAY || isPredownload(url)) {
            // The URL may redirect before reaching the store, so the final market URL is resolved
            // first.
            new UrlRedirector().resolveAsync(url, new UrlCallback() {
                @Override
                public void onUrlResolved(final String marketUrl) {
                    // The resolved URL is opened from the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            startView(context, marketUrl, 0);
                        }
                    });
                }
            });
        } else if (webview == Type.WebViewFlag.WEBVIEW_SELF) {
            Intent intent = new Intent(context, TAdExposureActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putInt("adType", adType);
            intent.putExtras(bundle);
            // The new-task flag lets this start from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.android.chrome");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If the named browser package cannot handle the intent, a plain view intent lets any
            // capable app open the page.
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                context.startActivity(intent);
            } else {
                startView(context, url, 0);
            }
        }
    }

    /**
     * Starts the deeplink with the given intent flags; without an app to take it, the landing page
     * opens instead.
     */
    public static void openViewIntent(Context context, String placementId, String deepLink, String landingUrl, int flags,
                                      Intercept intercept, int webview, AdItem adItem, int adType) {
        // An intercept skips the deeplink; openLandingPage then hands the click to it.
        if (context != null && intercept == null && !TextUtils.isEmpty(deepLink)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            // The deeplink is started only if some activity resolves it, and a failed start also
            // falls back to the landing page.
            if (context.getPackageManager().resolveActivity(intent, 0) != null && startView(context, deepLink, flags)) {
                return;
            }
        }
        openLandingPage(context, placementId, landingUrl, intercept, webview, adItem, adType);
    }

    private static boolean startView(Context context, String url, int flags) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The new-task flag is always added on top of the caller's flags.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // A start failure is logged and returns false instead of throwing.
            AdLogUtil.TAN.e("start " + url + " failed: " + e.getMessage());
            return false;
        }
    }
}
