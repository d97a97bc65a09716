/*
 * Interstitial ad handle: check it is loaded, forward resume, then show.
 */
package com.zero.common.interfacz;

public interface IadInterstitial {
    boolean isLoaded();
    void onResume();
    void show();
}
