/*
 * Holds a PlatformInterstitialAd created from the source type that AdFactoryProvider resolves for
 * the concrete subclass, and forwards placement, request, load, show, loaded-state and destroy
 * calls to it. When that lookup returns -1 the delegate stays null. Every method then logs through
 * isApiMissing and does nothing, returning 1 for the expiration time and false from isLoaded.
 */
package com.zero.ta.api.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zero.ta.common.callback.TaRequest;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.ta.factory.AdFactoryProvider;
import com.zero.ta.interstitial.PlatformInterstitialAd;

public abstract class InterstitialApi {

    private PlatformInterstitialAd api = null;

    public InterstitialApi(Context context, String placementId) {
        if (AdFactoryProvider.resolveSourceType(getClass()) == -1) {
            AdLogUtil.LOG.e("no api found");
        } else {
            api = new PlatformInterstitialAd(context, AdFactoryProvider.resolveSourceType(getClass()), placementId);
        }
    }

    public InterstitialApi(Context context) {
        // Builds the delegate with a null placement id, which setPlacementId can replace later.
        this(context, null);
    }

    public void setPlacementId(String placementId) {
        if (!isApiMissing()) {
            api.setPlacementId(placementId);
        }
    }

    public void setAdRequest(@NonNull TaRequest request) {
        if (!isApiMissing()) {
            api.setAdRequest(request);
        }
    }

    public long getResidualExpirationTime() {
        return isApiMissing() ? 1 : api.getResidualExpirationTime();
    }

    public void loadAd() {
        if (!isApiMissing()) {
            api.loadAd();
        }
    }

    public void show() {
        if (!isApiMissing()) {
            api.show();
        }
    }

    /**
     * Check if the ad has loaded.
     */
    public boolean isLoaded() {
        // The short-circuit keeps api.isLoaded from being called on a null delegate.
        return !isApiMissing() && api.isLoaded();
    }

    public void destroy() {
        if (!isApiMissing()) {
            api.destroy();
        }
    }

    private boolean isApiMissing() {
        if (api == null) {
            AdLogUtil.LOG.e("InterstitialApi", "no api found");
            return true;
        }
        return false;
    }

}
