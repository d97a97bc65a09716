/*
 * Wraps a platform native ad from the factory for the given API type and loads it in two stages.
 * The base request's callback stores the returned ad beans and asks the NativeAdLoader renderer to
 * load the platform ad, restarting the timer when that load starts. On timeout, any native infos
 * the renderer already holds are reported as loaded. View registration must run on the main thread
 * and hands views to the renderer only once adLoaded is set; destroy releases the platform ad,
 * then the base, then the renderer.
 */
package com.zero.ta.nativead;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.core.CoreUtil;
import com.zero.adx.ad.base.PlatformUtil;
import com.zero.ta.api.adx.AAdChoicesView;
import com.zero.ta.base.AdRequestBase;
import com.zero.ta.common.adapter.INative;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.bean.TaNativeInfo;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.ta.common.util.ImageDownloadHelper;
import com.zero.ta.common.util.ThreadUtil;
import com.zero.ta.factory.AdFactoryProvider;

import java.util.ArrayList;
import java.util.List;

public class AdxNativeAd extends AdRequestBase {
    private INative nativeAd;
    NativeAdLoader renderer;
    /**
     * Callback returned to the base class through getAdCallback; it connects the bean response to
     * the platform load stage.
     */
    AdRequestBase.AdCallback listener = new AdRequestBase.AdCallback () {

        @Override
        protected void onAdResponse(List<IAdBean> beanList) {
            // Beans are stored before the platform load so the renderer can read them through
            // getAdBeans.
            adBeans = beanList;
            loadPlatformAd();
        }

        @Override
        protected void onTimeOut() {
            // Partial results win over a timeout: if the renderer already has, say, two native
            // infos when the timer fires, both are passed to onAdLoaded and the base timeout
            // handling is skipped.
            if (renderer != null && renderer.getNativeInfoList() != null
                    && renderer.getNativeInfoList().size() > 0) {
                adListener.onAdLoaded(renderer.getNativeInfoList());
            } else {
                super.onTimeOut();
            }
        }
    };
    List<IAdBean> adBeans;

    /**
     * The second argument to the base constructor is fixed at AdType.NATIVE for this class. The platform ad is
     * created before the renderer because the renderer is given this object.
     */
    public AdxNativeAd(int apiType, String placementId, int adCount) {
        super(apiType, ComConstant.AdType.NATIVE, placementId);
        nativeAd = AdFactoryProvider.createAdFactory(apiType).getNative(placementId, adCount);
        // The platform ad reports to the base adListener, so both stages share one listener.
        nativeAd.setAdListener(adListener);
        renderer = new NativeAdLoader(this);
    }

    /**
     * Updates the base field and the platform ad together so the two never disagree.
     */
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
        nativeAd.setPlacementId(placementId);
    }

    public void setAdCount(int count) {
        nativeAd.setAdCount(count);
    }

    @Override
    protected boolean canLoad() {
        return nativeAd.loadAd();
    }

    @Override
    protected AdRequestBase.AdCallback getAdCallback() {
        return listener;
    }

    public long getResidualExpirationTime() {
        return nativeAd.getResidualExpirationTime();
    }

    private boolean adChoiceReady = false;
    public final String adChoiceTag = "adxAdChoice";

    /**
     * Returns null when nativeInfo is null or its isACReady flag is false. Either way
     * adChoiceReady takes that last flag, which isAdChoiceReady reports. A ready view carries
     * adChoiceTag, shows acImageUrl and opens acClickUrl in a browser using the core context.
     */
    public AAdChoicesView getAdChoicesView(Context context, final TaNativeInfo nativeInfo) {
        AAdChoicesView adChoicesView = null;
        if (null == nativeInfo) {
            AdLogUtil.LOG.e("native obj is null");
        } else {
            adChoiceReady = nativeInfo.isACReady;
            if (adChoiceReady) {
                AdLogUtil.LOG.e("AdChoice is ready!!!");
                adChoicesView = new AAdChoicesView(context);
                adChoicesView.setTag(adChoiceTag);
                ImageDownloadHelper.loadImageView(null, nativeInfo.acImageUrl, adChoicesView);
                adChoicesView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        PlatformUtil.startPageByBrowser(CoreUtil.getContext(), nativeInfo.acClickUrl);
                    }
                });
            } else {
                AdLogUtil.LOG.e("AdChoice is not ready!!!");
            }
        }
        return adChoicesView;
    }

    boolean isAdChoiceReady() {
        return adChoiceReady;
    }

    List<IAdBean> getAdBeans() {
        return adBeans;
    }

    INative getNative() {
        return nativeAd;
    }

    /**
     * Registers rootView together with every descendant, so any view in the tree becomes a
     * clickable ad area.
     */
    @Deprecated
    public void registerView(@NonNull View rootView, TaNativeInfo nativeInfo) {
        if (!ThreadUtil.isMainThread()) {
            AdLogUtil.LOG.e("You must call this method in Main Thread");
            return;
        }
        List<View> listViews = new ArrayList<>();
        collectViews(listViews, rootView);
        registerViews(rootView, listViews, nativeInfo);
    }

    /**
     * Depth-first pre-order walk: a parent is added before its children, and the root comes first
     * in the list.
     */
    private void collectViews(List<View> container, View v) {
        if (container != null) {
            container.add(v);
            if (v instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) v;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collectViews(container, group.getChildAt(i));
                }
            }
        }
    }

    /**
     * Returns without effect off the main thread or with a null or empty list, and only logs when
     * no ad has loaded. After binding, a root left GONE is made VISIBLE.
     */
    public void registerViews(@NonNull View rootView, List<View> containers, TaNativeInfo nativeInfo) {
        if (!ThreadUtil.isMainThread()) {
            AdLogUtil.LOG.e("You must call this method in Main Thread");
            return;
        }
        if (containers == null || containers.size() == 0) {
            return;
        }
        if (adLoaded) {
            if (renderer != null) {
                renderer.bindAdViews(rootView, containers, nativeInfo);
                AdLogUtil.LOG.d("Native Ad start registered");
            }
            if (View.GONE == rootView.getVisibility()) {
                rootView.setVisibility(View.VISIBLE);
            }
        } else {
            AdLogUtil.LOG.e("Ad not loaded.");
        }
    }

    public void unregisterViews(TaNativeInfo nativeInfo) {
        if (!ThreadUtil.isMainThread()) {
            AdLogUtil.LOG.e("You must call this method in Main Thread");
            return;
        }
        if (renderer != null) {
            renderer.removeListeners(nativeInfo);
        }
    }

    /**
     * The timer is reset and restarted only when the renderer reports that a load started, so the
     * timeout then covers the platform stage.
     */
    final void loadPlatformAd() {
        AdLogUtil.LOG.d("loadPlatformAd start load ad");
        if (renderer.loadAd()) {
            resetTimerTask();
            runTimerTask();
        }
    }

    @Override
    public void destroy() {
        // Platform ad first, then base state, then the renderer holding this object.
        nativeAd.destroy();
        super.destroy();
        renderer.destroy();
    }
}
