/*
 * Forwards native ad operations to an AdxNativeAd built from the source type that
 * AdFactoryProvider resolves for the concrete subclass, together with a placement id and an ad
 * count. Besides loading, it binds TaNativeInfo items to views through registerView or
 * registerViews, unbinds them with unregisterViews, and fetches an AAdChoicesView for an item. If
 * the lookup yields -1 the delegate stays null and each method only logs.
 * getResidualExpirationTime then returns 1 and getAdChoicesView returns null.
 */
package com.zero.ta.api.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.zero.ta.api.adx.AAdChoicesView;
import com.zero.ta.common.bean.TaNativeInfo;
import com.zero.ta.common.callback.TaRequest;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.ta.factory.AdFactoryProvider;
import com.zero.ta.nativead.AdxNativeAd;

import java.util.List;

public abstract class NativeApi {

    private AdxNativeAd api = null;

    public NativeApi(Context context, String placementId, int adCount) {
        if (AdFactoryProvider.resolveSourceType(getClass()) == -1) {
            AdLogUtil.LOG.e("no api found");
        } else {
            api = new AdxNativeAd(AdFactoryProvider.resolveSourceType(getClass()), placementId, adCount);
        }
    }

    public NativeApi(Context context, String placementId) {
        // Defaults to requesting a single ad.
        this(context, placementId, 1);
    }

    public void setAdCount(int adCount) {
        if (!isApiMissing()) {
            api.setAdCount(adCount);
        }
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
        // With no delegate the fixed value 1 is returned instead of a remaining time.
        return isApiMissing() ? 1 : api.getResidualExpirationTime();
    }

    public void loadAd() {
        if (!isApiMissing()) {
            api.loadAd();
        }
    }

    public void registerView(@NonNull View container, TaNativeInfo nativeInfo) {
        if (!isApiMissing()) {
            api.registerView(container, nativeInfo);
        }
    }

    /**
     * The list of views is forwarded as is, together with the container and the item it belongs
     * to.
     */
    public void registerViews(@NonNull View container, List<View> mustCliskView, TaNativeInfo nativeInfo) {
        if (!isApiMissing()) {
            api.registerViews(container, mustCliskView, nativeInfo);
        }
    }

    public void unregisterViews(TaNativeInfo nativeInfo) {
        if (!isApiMissing()) {
            api.unregisterViews(nativeInfo);
        }
    }

    public void destroy() {
        if (!isApiMissing()) {
            api.destroy();
        }
    }

    private boolean isApiMissing() {
        if (api == null) {
            AdLogUtil.LOG.e("NativeApi", "no api found");
            return true;
        }
        return false;
    }

    public AAdChoicesView getAdChoicesView(Context context, TaNativeInfo nativeInfo) {
        AAdChoicesView aAdChoicesView = null;
        // Also returns null, without calling the delegate, when context or nativeInfo is null;
        // isApiMissing runs first, so a missing delegate is logged even then.
        if (!isApiMissing() && context != null && nativeInfo != null) {
            aAdChoicesView = api.getAdChoicesView(context, nativeInfo);
        }
        return aAdChoicesView;
    }
}
