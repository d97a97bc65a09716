/*
 * Interstitial ad built on AdRequestBase. The constructor gets an IInterstitial for the source and
 * id from the factory, attaches the inherited listener and creates the controller. When the
 * request base delivers beans through AdCallback, the first bean is kept and the controller's
 * loadAd runs. show() reaches the controller only while the base's adLoaded flag is set and its
 * adShown flag is not.
 */
package com.zero.ta.interstitial;

import android.content.Context;

import com.zero.ta.base.AdRequestBase;
import com.zero.ta.common.adapter.IInterstitial;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.ta.factory.AdFactoryProvider;

import java.util.List;

/**
 * 插屏广告公用类
 */

public class PlatformInterstitialAd extends AdRequestBase{
    private IInterstitial interstitial = null;
    private InterstitialAdController controller;
    IAdBean adBean = null;

    /**
     * Only the first bean is used. get(0) throws on an empty list, so the base is expected to
     * deliver at least one bean.
     */
    AdCallback listener = new AdCallback() {
        @Override
        protected void onAdResponse(List<IAdBean> beans) {
            adBean = beans.get(0);
            if(adBean == null){
                AdLogUtil.LOG.e("mAdBean is null,terminate flow");
            }else {
                loadPlatformAd();
            }
        }
    };

    public PlatformInterstitialAd(Context context, int adSource, String id) {
        super(adSource, ComConstant.AdType.INTERSTITIAL,id);
        interstitial = AdFactoryProvider.createAdFactory(adSource).getInterstitial(id);
        interstitial.setAdListener(adListener);
        controller = new InterstitialAdController(this);
    }

    @Override
    protected boolean canLoad() {
        // Whether the base may start a request is decided by the platform interstitial's loadAd().
        return interstitial.loadAd();
    }

    public void setPlacementId(String placementId){
        this.placementId = placementId;
        interstitial.setPlacementId(placementId);
    }

    @Override
    protected AdCallback getAdCallback() {
        return listener;
    }

    public long getResidualExpirationTime(){
        return interstitial.getResidualExpirationTime();
    }

    IAdBean getAdBean(){
        return adBean;
    }

    IInterstitial getInterstitial(){return interstitial;}

    final void loadPlatformAd(){
        AdLogUtil.LOG.d("loadPlatformAd on start load ad ");
        controller.loadAd();
    }

    public void show(){
        // A repeat call after the ad has been shown only logs and returns.
        if(adShown){
            AdLogUtil.LOG.e("show() has called.");
            return;
        }

        if(adLoaded){//广告素材请求成功
            controller.show();
        }
    }

    public boolean isLoaded(){
        return adLoaded;
    }

    @Override
    public void destroy(){
        interstitial.destroy();
        super.destroy();
        controller.destroy();
    }
}
