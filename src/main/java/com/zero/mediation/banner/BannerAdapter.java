/*
 * Loads banner ads for one slot through the caching loader and hands them out from a cache shared
 * by every BannerAdapter. The loader builds each banner with createAd, which uses reflection to
 * create the banner class registered for the network, and then drives onLoaded, reportAlliance and
 * release through the overrides below. getBestAd takes the next cached banner for the slot,
 * destroys the banner handed out before and keeps the new one as bestAd. A banner returned earlier
 * therefore becomes invalid once a newer one replaces it.
 */
package com.zero.mediation.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zero.common.base.BaseBanner;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.bean.TrackInfor;
import com.zero.common.interfacz.Iad;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.common.utils.AdLogUtil;
import com.zero.mediation.ad.BaseMediationAd;
import com.zero.mediation.bean.AdCache;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.bean.ResponseBody;
import com.zero.mediation.loader.BaseAdLoader;
import com.zero.mediation.loader.CacheAdLoader;
import com.zero.mediation.util.AdSourceRegistry;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class BannerAdapter extends CacheAdLoader {

    /**
     * Static, so all adapters share one cache, with entries keyed by slot id as getCachedBanner
     * shows.
     */
    private static AdCache<BaseBanner> bannerCache = new AdCache<>();

    /**
     * Read only when a banner is instantiated, so setAdSize must be called before loading; if it
     * is never set, the banner constructor receives 0.
     */
    private int adSize;

    public BannerAdapter(String slotId, TAdRequestBody requestBody) {
        super(slotId, requestBody);
    }

    /**
     * The banner argument is not used; only this adapter's own request listener is told about the
     * load, and no ad is attached.
     */
    protected void notifyAllianceLoad(BaseBanner baseBanner) {
        if (requestBody.getAllianceListener() != null) {
            requestBody.getAllianceListener().onAllianceLoad();
        }
    }

    /**
     * Reads the listener on the banner's own request body, not on this adapter's; the given body
     * is handed over only when that listener is a ForwardingListener, and a null at any step makes
     * this a no-op.
     */
    protected void reportToAlliance(@NonNull BaseBanner baseBanner, TAdRequestBody body) {
        if (baseBanner != null) {
            TAdRequestBody adRequestBody = baseBanner.getRequestBody();
            if (adRequestBody != null) {
                TAdAllianceListener allianceListener = adRequestBody.getAllianceListener();
                if (allianceListener != null) {
                    if (allianceListener instanceof BaseAdLoader.ForwardingListener) {
                        ((BaseAdLoader.ForwardingListener) allianceListener).setBody(body);
                    }
                }
            }
        }
    }

    protected BaseBanner createBanner(@NonNull Context context, @NonNull NetWork network,
                                      @NonNull ResponseBody responseBody, int needNumber) {
        // needNumber is not used for banners.
        return instantiateBanner(context, network, responseBody);
    }

    @Override
    protected void reportAlliance(@NonNull Object ad, TAdRequestBody body) {
        reportToAlliance((BaseBanner) ad, body);
    }

    @Override
    protected void onLoaded(Object ad) {
        notifyAllianceLoad((BaseBanner) ad);
    }

    @Override
    protected void release(Object ad) {
        destroyBanner((BaseBanner) ad);
    }

    @Override
    protected Iad createAd(@NonNull Context context, @NonNull NetWork network,
                           @NonNull ResponseBody responseBody, int needNumber) {
        return createBanner(context, network, responseBody, needNumber);
    }

    @Override
    public Object getBestAd() {
        return getCachedBanner();
    }

    public BaseBanner getCachedBanner() {
        // Gets null when the slot has no usable banner, which the log below treats as empty or
        // expired.
        BaseBanner banner = getAdCache().getCache(slotId);
        if (banner != null) {
            // The previous banner is destroyed before it is replaced, so each adapter keeps at
            // most one handed-out banner alive.
            if (bestAd != null) {
                ((BaseBanner) bestAd).destroyAd();
                bestAd = null;
            }
            bestAd = banner;
            // Points the new banner's forwarding listener at this adapter's request body.
            reportToAlliance(banner, requestBody);
        } else {
            AdLogUtil.Log().e("BannerCacheHandler", "no ad or all ad is expired");
            // On a cache miss the last banner stays current and is returned again, or null if none
            // was ever handed out.
            banner = (BaseBanner) bestAd;
        }
        return banner;
    }

    protected void destroyBanner(BaseBanner ad) {
        if (ad != null) {
            ad.destroyAd();
        }
    }

    @Override
    protected AdCache<BaseBanner> getAdCache() {
        return bannerCache;
    }

    public void setAdSize(int size) {
        this.adSize = size;
    }

    // Instantiates the banner class registered for this network via reflection
    private BaseBanner instantiateBanner(Context context, NetWork netWork,
                                         ResponseBody responseBody) {
        // A network id with no registered source name, or a name with no banner class, yields null
        // without any reflection.
        String name = AdSourceRegistry.getSourceNameById(netWork.getId());
        HashMap<String, Class> classes = AdSourceRegistry.getInstance().getBannerClasses();
        BaseBanner banner = null;
        if (!TextUtils.isEmpty(name)) {
            Class<?> mClass = classes.get(name);
            if (mClass != null) {
                // The order must match the constructor looked up below: context, cid as a string,
                // pmid, adSize, tracking info; a cid of 42 becomes "42".
                Object[] args = {context, responseBody.getCid() + "", netWork.getPmid(), adSize,
                        BaseMediationAd.createTrackInfor(netWork, responseBody, slotId)};
                try {
                    Constructor<?> constructor =
                            mClass.getConstructor(new Class<?>[]{
                                    Context.class,
                                    String.class,
                                    String.class,
                                    int.class,
                                    TrackInfor.class
                            });
                    banner = (BaseBanner) constructor.newInstance(args);
                    banner.setPriority(netWork.getPriority());
                    banner.setTtl(netWork.getTtl());
                    banner.setAdSource(netWork.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return banner;
    }
}
