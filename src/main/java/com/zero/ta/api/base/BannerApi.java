/*
 * Wraps a BannerAd in a RelativeLayout so a banner can be declared in XML or built in code, then
 * driven through placement, request, load, show and destroy calls. The two constructors that do
 * work ask AdFactoryProvider for a source type keyed on the concrete subclass and pass this view
 * itself to BannerAd. A result of -1 leaves the delegate null and only logs an error. Every public
 * method checks isApiMissing first, so with no delegate each call is a logged no-op rather than a
 * NullPointerException.
 */
package com.zero.ta.api.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zero.ta.common.callback.TaRequest;
import com.zero.ta.common.gif.ICustomGifView;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.ta.banner.BannerAd;
import com.zero.ta.factory.AdFactoryProvider;
import com.zero.ta.sdk.R;

public abstract class BannerApi extends RelativeLayout {

    private BannerAd api = null;

    public BannerApi(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        String placementId = null;
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.AdBannerView);
        // If the placementId attribute is absent, placementId stays null and BannerAd is built
        // without one; setPlacementId can supply it later.
        for (int i = 0; i < ta.getIndexCount(); i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.AdBannerView_placementId) {
                placementId = ta.getString(attr);
            }
        }
        if (ta.getIndexCount() > 0)
            AdLogUtil.LOG.d("placementId=" + placementId);
        // Styled attributes must be released once read, so the array is recycled before the
        // delegate is created.
        ta.recycle();
        if (AdFactoryProvider.resolveSourceType(getClass()) == -1) {
            AdLogUtil.LOG.e("no api found");
        } else {
            api = new BannerAd(context, this, AdFactoryProvider.resolveSourceType(getClass()), placementId);
        }
    }

    public BannerApi(Context context, String placementId) {
        super(context);
        if (AdFactoryProvider.resolveSourceType(getClass()) == -1) {
            AdLogUtil.LOG.e("no api found");
        } else {
            api = new BannerAd(context, this, AdFactoryProvider.resolveSourceType(getClass()), placementId);
        }
    }

    public BannerApi(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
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
        // Without a delegate this returns the fixed value 1 instead of a remaining time from
        // BannerAd.
        return isApiMissing() ? 1 : api.getResidualExpirationTime();
    }

    public void loadAd() {
        if (!isApiMissing()) {
            api.loadAd();
        }
    }

    public void show(ICustomGifView customGifView) {
        if (!isApiMissing()) {
            api.show(customGifView);
        }
    }

    public void destroy() {
        if (!isApiMissing()) {
            api.destroy();
        }
    }

    private boolean isApiMissing() {
        // Logs on every call made while the delegate is null, so each skipped operation leaves a
        // log line.
        if (api == null) {
            AdLogUtil.LOG.e("no api found");
            return true;
        }
        return false;
    }

}
