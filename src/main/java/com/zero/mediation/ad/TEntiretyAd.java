/*
 * Serves a slot with a fixed EntiretyAdsize without its own loader. Each network entry is turned
 * into a BaseEntirety by reflection. Once the base class hands over the valid ads, one is picked,
 * given the request body and loaded. show then renders only that picked ad. The picked ad is the
 * only state carried from the load callback to show, so calling show before any load leaves the
 * view empty.
 */
package com.zero.mediation.ad;

import android.content.Context;
import android.text.TextUtils;

import com.zero.common.base.BaseEntirety;
import com.zero.common.bean.EntiretyAdsize;
import com.zero.common.bean.TrackInfor;
import com.zero.common.constant.Constants;
import com.zero.common.interfacz.Iad;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.widget.WrapTadView;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.bean.ResponseBody;
import com.zero.mediation.util.AdSourceRegistry;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TEntiretyAd extends BaseMediationAd {
    private String TAG = "TEntiretyAd";

    private final EntiretyAdsize adSize;
    /**
     * Assigned only in onAdsLoaded; it stays null until at least one valid ad arrives, and until
     * then show draws nothing.
     */
    private BaseEntirety selectedAd;


    @Override
    protected boolean isSupportedAdType(int adType) {
        return adType == Constants.AdType.ENTIRETY;
    }

    public TEntiretyAd(Context context, String slotId, EntiretyAdsize adSize) {
        super(context, slotId);
        this.adSize = adSize;
    }
    /**
     * Maps the network id to a registry key, looks up the implementation class under that key and
     * calls its five-argument constructor, so a registered class must declare exactly that
     * signature. Returns null when the key is empty or no class is registered for it. When an
     * exception occurs it is logged and the method returns whatever was built so far, which is
     * null if construction itself failed.
     */
    private BaseEntirety instantiateEntirety(NetWork network,ResponseBody body) {
        String sourceName = AdSourceRegistry.getClassKeyById(network.getId());
        HashMap<String, Class> entiretyClasses = AdSourceRegistry.getInstance().getEntiretyClasses();
        if (!TextUtils.isEmpty(sourceName)) {
            Class entiretyClass = entiretyClasses.get(sourceName);
            if (entiretyClass != null) {
                Class<?>[] paramTypes = new Class<?>[]{Context.class, String.class, String.class, EntiretyAdsize.class,TrackInfor.class};
                // Argument order must match paramTypes one to one: context, the cid as text, the
                // network's placement id, the size given at construction and the tracking info.
                Object[] args = new Object[]{
                        mContext,
                        body.getCid() +"",
                        network.getPmid(),
                        adSize,
                        buildTrackInfo(network,body)
                };
                BaseEntirety baseEntirety = null;
                try {
                    baseEntirety = (BaseEntirety) entiretyClass.getConstructor(paramTypes).newInstance(args);
                    // Priority is copied so the comparator in onAdsLoaded can rank this ad; ttl
                    // and source id come from the same network entry.
                    baseEntirety.setPriority(network.getPriority());
                    baseEntirety.setTtl(network.getTtl());
                    baseEntirety.setAdSource(network.getId());
                } catch (Exception e) {
                    AdLogUtil.Log().e(TAG, "newInstance exception");
                }
                return baseEntirety;
            }
        }

        return null;
    }

    @Override
    public void clearCurrentAd() {
        super.clearCurrentAd();
        AdLogUtil.Log().d(TAG, "TEntiretyAd destroy");
    }

    protected BaseEntirety createEntirety(Context context, ResponseBody body, NetWork network) {
        return instantiateEntirety(network, body);
    }

    @Override
    protected Iad createAd(Context context, ResponseBody body, NetWork network) {
        return createEntirety(context, body, network);
    }


    @Override
    protected void onAdsLoaded(List validAds) {
        if (validAds.size() > 0) {
            // Collections.max keeps the ad that compares highest. For two fresh ads with priority
            // 1 and 3, compare(p1, p3) = 3 - 1 = 2, so the priority-1 ad is picked. Equal priority
            // with equal limits returns -1, not 0. When both ads are expired the first argument
            // always loses, so the pick among such ties depends on list order.
            selectedAd = (BaseEntirety) Collections.max(validAds, new Comparator<BaseEntirety>() {

                public int compare(BaseEntirety serve1, BaseEntirety serve2) {
                    return compareEntirety(serve1, serve2);
                }


                public int compareEntirety(BaseEntirety serve1, BaseEntirety serve2) {
                    // Gives positive if only serve2 is expired, negative if serve1 is expired, so
                    // a fresh ad ranks above an expired one. Otherwise the numerically smaller
                    // priority wins, as in the loaders, and on equal priority the larger valid
                    // time limit wins.
                    if (!serve1.isExpired()) {
                        if (serve2.isExpired()) {
                            return 1;
                        }
                        if (serve1.getPriority() == serve2.getPriority()) {
                            if (serve1.getValidTimeLimit() - serve2.getValidTimeLimit() > 0L) {
                                return 1;
                            }
                            return -1;
                        }
                        return serve2.getPriority() - serve1.getPriority();
                    }
                    return -1;
                }
            });
            // The request body is set before loadAd so the chosen ad loads with this slot's
            // request settings; only this one ad is loaded, and the other valid ads are left as
            // they are.
            selectedAd.setRequestBody(mAdRequestBody);
            selectedAd.loadAd();
        }
    }

    @Deprecated
    public void bindView(WrapTadView bannerView) {

    }

    /**
     * Clears the view first, so with no picked ad it stays empty.
     */
    public void show(WrapTadView bannerView) {
        bannerView.removeAllViews();
        if (selectedAd != null) {
            selectedAd.show(bannerView, null);
        }
    }

}
