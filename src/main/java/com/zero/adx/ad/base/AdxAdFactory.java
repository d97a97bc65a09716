/*
 * A singleton factory that builds a new ADX ad object of the requested format on each call. It
 * also exposes a data interface whose splash fetch and cache calls forward to the static helpers
 * in AdxSplash.SplashNetRequest.
 */
package com.zero.adx.ad.base;

import com.zero.adx.ad.AdxBannerView;
import com.zero.adx.ad.AdxInterstitial;
import com.zero.adx.ad.AdxNative;
import com.zero.adx.ad.AdxSplash;
import com.zero.ta.common.adapter.IAdFactory;
import com.zero.ta.common.adapter.IBanner;
import com.zero.ta.common.adapter.IDataInterface;
import com.zero.ta.common.adapter.IInterstitial;
import com.zero.ta.common.adapter.INative;
import com.zero.ta.common.adapter.ISplash;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.callback.InternalAdListener;

public class AdxAdFactory implements IAdFactory {

    private static AdxAdFactory instance = null;

    /**
     * The check and the creation run under the class lock, so concurrent first calls end up
     * sharing one instance. The field is read for the return after the lock is released.
     */
    public static IAdFactory newInstance() {
        synchronized (AdxAdFactory.class) {
            if (instance == null) {
                instance = new AdxAdFactory();
            }
        }
        return instance;
    }

    /**
     * Each getter builds a fresh object per call, even for the same placement id, so separate
     * callers do not share request or listener state.
     */
    @Override
    public IBanner getBanner(String placementId) {
        return new AdxBannerView(placementId);
    }

    @Override
    public IInterstitial getInterstitial(String placementId) {
        return new AdxInterstitial(placementId);
    }

    @Override
    public INative getNative(String placementId, int adCount) {
        return new AdxNative(placementId, adCount);
    }

    @Override
    public ISplash getSplash(String placementId) {
        return new AdxSplash(placementId);
    }

    private IDataInterface dataInterface = null;

    /**
     * Because dataInterface stays null in this class, each call creates a new anonymous
     * implementation. Its splash methods forward to SplashNetRequest, getSdkVersion returns a
     * fixed string, and reportHisTrack does nothing.
     */
    @Override
    public IDataInterface getDataImpl() {
        return dataInterface == null ? new IDataInterface() {

            @Override
            public String getSdkVersion() {
                return "4.3.0.25";
            }

            @Override
            public boolean requestSplash(final String placementId, final InternalAdListener listener) {
                return AdxSplash.SplashNetRequest.loadByNet(placementId, listener);
            }

            @Override
            public boolean cacheSplash(String placementId, IAdBean splashItem) {
                return AdxSplash.SplashNetRequest.cacheSplash(placementId, splashItem);
            }

            @Override
            public void reportHisTrack() {
            }

        } : dataInterface;
    }
}
