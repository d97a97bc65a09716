/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only the members the app
 * calls. Loads are answered on the main looper without any network: an ad unit id gives a loaded ad,
 * none gives AdRequest.ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        /** Test devices only matter to the real service. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
