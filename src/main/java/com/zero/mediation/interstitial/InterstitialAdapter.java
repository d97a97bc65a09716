/*
 * Loads interstitial ads for one slot through the caching loader, keeps them in a cache shared by
 * every InterstitialAdapter, and can show one as soon as a load finishes. createAd uses reflection
 * to build the class registered for the network. onLoaded notifies the request listener and,
 * unless the request says the app shows interstitials itself, takes an ad from the cache and shows
 * it. getBestAd and that automatic show both go through getCachedInterstitial, which destroys the
 * previously handed-out ad whenever a fresh one is taken.
 */
package com.zero.mediation.interstitial;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zero.common.base.BaseInterstitial;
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

public class InterstitialAdapter extends CacheAdLoader {

    /**
     * Static, shared by all instances and keyed by slot id.
     */
    private static AdCache<BaseInterstitial> interstitialCache = new AdCache<>();

    @Override
    protected Iad createAd(@NonNull Context context, @NonNull NetWork network,
                           @NonNull ResponseBody responseBody, int needNumber) {
        return createInterstitial(context, network, responseBody, needNumber);
    }

    @Override
    protected void reportAlliance(@NonNull Object ad, TAdRequestBody body) {
        reportToAlliance((BaseInterstitial) ad, body);
    }

    @Override
    protected void onLoaded(Object ad) {
        notifyAllianceLoad((BaseInterstitial) ad);
    }

    public InterstitialAdapter(String slotId, TAdRequestBody requestBody) {
        super(slotId, requestBody);
    }

    /**
     * The argument is not used, and the listener is notified before the automatic show below.
     */
    protected void notifyAllianceLoad(BaseInterstitial baseInterstitial) {
        if (requestBody.getAllianceListener() != null) {
            requestBody.getAllianceListener().onAllianceLoad();
        }

        // When isShowInterstitialAdByApk is false the ad is shown here; this consumes a cache
        // entry and replaces bestAd, so a later getBestAd gets the next cached ad, or this same
        // one if the cache is empty.
        if (!requestBody.isShowInterstitialAdByApk()) {
            BaseInterstitial interstitial = getCachedInterstitial();
            if (interstitial != null) {
                interstitial.show();
            }
        }
    }

    /**
     * Only the listener on the ad's own request body is touched; it receives the given body when
     * it is a ForwardingListener, and otherwise nothing happens.
     */
    protected void reportToAlliance(@NonNull BaseInterstitial baseInterstitial, TAdRequestBody body) {
        if (baseInterstitial != null) {
            TAdRequestBody adRequestBody = baseInterstitial.getRequestBody();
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

    protected BaseInterstitial createInterstitial(
            @NonNull Context context,
            @NonNull NetWork network,
            @NonNull ResponseBody responseBody,
            int needNumber
    ) {
        // needNumber is not used; one interstitial is built per call.
        return instantiateInterstitial(context, network, responseBody);
    }

    @Override
    protected void release(Object ad) {
        destroyInterstitial((BaseInterstitial) ad);
    }

    protected void destroyInterstitial(BaseInterstitial ad) {
        if (ad != null) {
            ad.destroyAd();
        }
    }

    @Override
    @NonNull
    protected AdCache<BaseInterstitial> getAdCache() {
        return interstitialCache;
    }

    @Override
    public Object getBestAd() {
        return getCachedInterstitial();
    }

    public BaseInterstitial getCachedInterstitial() {
        BaseInterstitial inter = getAdCache().getCache(slotId);
        if (inter != null) {
            // The ad handed out before is destroyed before it is replaced.
            if (bestAd != null) {
                ((BaseInterstitial) bestAd).destroyAd();
                bestAd = null;
            }
            bestAd = inter;
            reportToAlliance(inter, requestBody);
        } else {
            // Unlike a hit, a miss leaves bestAd untouched.
            AdLogUtil.Log().e("InterstitialCacheHandler", "no ad or all ad is expired");
        }
        // Returns the fresh ad on a hit, or the previous one, possibly null, on a miss.
        return (BaseInterstitial) bestAd;
    }

    // Instantiates the interstitial class registered for this network via reflection
    private BaseInterstitial instantiateInterstitial(Context context, NetWork netWork, ResponseBody responseBody) {
        // A network id with no registered name, or a name with no interstitial class, returns
        // null.
        String name = AdSourceRegistry.getSourceNameById(netWork.getId());
        HashMap<String, Class> classes = AdSourceRegistry.getInstance().getInterstitialClasses();
        BaseInterstitial inter = null;
        if (!TextUtils.isEmpty(name)) {
            Class<?> mClass = classes.get(name);
            if (mClass != null) {
                // Matches the four-argument constructor below; unlike banners, no size is passed,
                // and a cid of 7 is passed as "7".
                Object[] args = {context, responseBody.getCid() + "", netWork.getPmid(),
                        BaseMediationAd.createTrackInfor(netWork, responseBody, slotId)};
                try {
                    Constructor<?> constructor = mClass.getConstructor(
                            new Class<?>[]{Context.class, String.class, String.class, TrackInfor.class});
                    inter = (BaseInterstitial) constructor.newInstance(args);
                    inter.setPriority(netWork.getPriority());
                    inter.setTtl(netWork.getTtl());
                    inter.setAdSource(netWork.getId());
                } catch (Exception e) {
                    // Failures are logged, and null is returned if instantiation did not succeed,
                    // so callers must handle a null ad.
                    AdLogUtil.Log().e("InterstitialAdapter", "newInstance exception:" + e);
                }
            }
        }
        return inter;
    }
}
