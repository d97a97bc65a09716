/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only the members the app
 * calls. Loads are answered on the main looper without any network: an ad unit id gives a loaded ad,
 * none gives AdRequest.ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
