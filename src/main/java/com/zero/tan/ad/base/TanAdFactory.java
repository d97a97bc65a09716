/*
 * Creates the ad objects for one ad network. A single shared factory hands out a new banner,
 * interstitial, native or splash object for a placement id on every call. It also supplies a data
 * interface whose splash request and cache calls go to the splash class's network helper.
 */
package com.zero.tan.ad.base;

import com.zero.ta.common.adapter.IAdFactory;
import com.zero.ta.common.adapter.IBanner;
import com.zero.ta.common.adapter.IDataInterface;
import com.zero.ta.common.adapter.IInterstitial;
import com.zero.ta.common.adapter.INative;
import com.zero.ta.common.adapter.ISplash;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.callback.InternalAdListener;
import com.zero.tan.ad.TanBannerView;
import com.zero.tan.ad.TanInterstitial;
import com.zero.tan.ad.TanNative;
import com.zero.tan.ad.TanSplash;

public class TanAdFactory implements IAdFactory {
    private static TanAdFactory instance = null;
    private IDataInterface dataImpl = null;

    /**
     * Synchronized so two threads calling at once cannot both see null and build two factories;
     * every later call returns the same object.
     */
    public synchronized static IAdFactory newInstance() {
        if (instance == null) {
            instance = new TanAdFactory();
        }
        return instance;
    }

    @Override
    public IBanner getBanner(String placementId) {
        // Each getter builds a new object per call, and the factory keeps no reference to it.
        return new TanBannerView(placementId);
    }

    @Override
    public IInterstitial getInterstitial(String placementId) {
        return new TanInterstitial(placementId);
    }

    @Override
    public INative getNative(String placementId, int adCount) {
        return new TanNative(placementId, adCount);
    }

    @Override
    public ISplash getSplash(String placementId) {
        return new TanSplash(placementId);
    }

    @Override
    public IDataInterface getDataImpl() {
            // While dataImpl is null, a new anonymous adapter is built on each call. Its splash
            // request and cache methods forward to the splash network helper and return that
            // helper's boolean result unchanged.
            return dataImpl == null ? new IDataInterface() {
            @Override
            public boolean requestSplash(String placementId, InternalAdListener adListener) {
                return TanSplash.SplashNetRequest.loadByNet(placementId,adListener);
            }

            @Override
            public boolean cacheSplash(String placementId, IAdBean adBean) {
                return TanSplash.SplashNetRequest.cacheSplash(placementId,adBean);
            }

            @Override
            public void reportHisTrack() {

            }

            @Override
            public String getSdkVersion() {
                return "4.3.025";
            }
        } : dataImpl;
    }
}
