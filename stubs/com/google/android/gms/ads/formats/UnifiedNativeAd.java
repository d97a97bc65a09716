/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only the members the app
 * calls. Loads are answered on the main looper without any network: an ad unit id gives a loaded ad,
 * none gives AdRequest.ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads.formats;

/** A native ad with plain texts: the headline "Ad", the ad unit id as its body. */
public class UnifiedNativeAd {
    private final String body;

    public UnifiedNativeAd(String adUnitId) {
        body = adUnitId;
    }

    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return "Open";
    }

    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
