/*
 * Loads native ads for one slot through the caching loader and serves them as TAdNativeInfo
 * entries from a cache shared by every NativeAdapter. createAd uses reflection to build the native
 * class registered for the network, passing how many ads to fetch and the response's ad type.
 * Cached entries leave through obtainCache, getCachedInfo or getCachedInfos. Each of these paths
 * hands this adapter's request body to the forwarding listener inside every returned entry. A
 * request flagged FLAG_FILL_CACHE only fills the cache: obtainCache returns null and the listener
 * gets a load call with no list.
 */
package com.zero.mediation.nativead;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zero.common.base.BaseNative;
import com.zero.common.bean.NativeAdWrapper;
import com.zero.common.bean.TAdNativeInfo;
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
import com.zero.mediation.util.AdSwitchUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

public class NativeAdapter extends CacheAdLoader {

    /**
     * Static and keyed by slot id, so all adapters see the same entries.
     */
    private static AdCache<TAdNativeInfo> nativeCache = new AdCache<>();

    private static ArrayList<TAdNativeInfo> nativeList = new ArrayList<>();

    /**
     * Read once per adapter at construction and applied to every native ad it builds.
     */
    private int choicesPosition = AdSwitchUtil.getSwitchValue("admob");

    public NativeAdapter(String slotId, TAdRequestBody requestBody) {
        super(slotId, requestBody);
    }

    /**
     * With FLAG_FILL_CACHE the listener gets the no-argument call, since nothing is taken from the
     * cache; otherwise it receives the list.
     */
    protected void notifyAllianceLoad(ArrayList<TAdNativeInfo> ad) {
        if (requestBody.getAllianceListener() != null) {
            if (requestBody.hasFlag(TAdRequestBody.FLAG_FILL_CACHE)) {
                requestBody.getAllianceListener().onAllianceLoad();
            } else {
                requestBody.getAllianceListener().onAllianceLoad(ad);
            }
        }
    }

    @NonNull
    @Override
    protected AdCache<TAdNativeInfo> getAdCache() {
        return nativeCache;
    }

    @Override
    protected boolean hasCachedAds() {
        // Asks the shared cache whether this slot has any entries.
        return nativeCache.hasAds(slotId);
    }

    protected ArrayList<TAdNativeInfo> getCachedNatives() {
        // Always asks for at least one entry: a fetchNum of 0 asks for 1, and a fetchNum of 3 asks
        // for 3.
        return requestBody.hasFlag(TAdRequestBody.FLAG_FILL_CACHE)
                ? null
                : nativeCache.getCaches(slotId, Math.max(requestBody.getFetchNum(), 1));
    }

    @Override
    protected int getMaxCount() {
        // A fixed maximum of 5 is reported to the loader for native ads.
        return 5;
    }

    /**
     * Follows the info, its wrapper, the ad implementation and that implementation's request body
     * down to the listener; a null at any step ends the walk, and only a ForwardingListener
     * receives the body.
     */
    private void reportInfoToAlliance(TAdNativeInfo info, TAdRequestBody body) {
        if (info != null) {
            NativeAdWrapper wrapper = info.getNativeAdWrapper();
            if (wrapper != null) {
                Iad adImpl = wrapper.getAdImpl();
                if (adImpl != null) {
                    TAdRequestBody adRequestBody = adImpl.getRequestBody();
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
        }
    }

    /**
     * A null list is skipped, and each entry is reported on its own, so null entries inside the
     * list are tolerated.
     */
    protected void reportToAlliance(ArrayList<TAdNativeInfo> ad, TAdRequestBody body) {
        if (ad != null) {
            for (TAdNativeInfo info : ad) {
                reportInfoToAlliance(info, body);
            }
        }
    }

    protected BaseNative createNative(
            @NonNull Context context,
            @NonNull NetWork network,
            @NonNull ResponseBody responseBody,
            int needNumber
    ) {
        return instantiateNative(context, network, responseBody, needNumber);
    }

    protected void releaseList(ArrayList<TAdNativeInfo> ad) {

    }

    @Override
    protected Iad createAd(@NonNull Context context, @NonNull NetWork network,
                           @NonNull ResponseBody responseBody, int needNumber) {
        return createNative(context, network, responseBody, needNumber);
    }

    @Override
    protected void reportAlliance(Object ad, TAdRequestBody body) {
        // Unchecked cast: the loader must pass an ArrayList of TAdNativeInfo here, to onLoaded and
        // to release.
        reportToAlliance((ArrayList<TAdNativeInfo>) ad, body);
    }

    @Override
    protected void onLoaded(Object ad) {
        notifyAllianceLoad((ArrayList<TAdNativeInfo>) ad);
    }

    @Override
    protected void release(Object ad) {
        releaseList((ArrayList<TAdNativeInfo>) ad);
    }

    @Override
    protected Object obtainCache() {
        // Returns null for fill-cache requests, so nothing is taken from the cache.
        return getCachedNatives();
    }

    // Instantiates the native ad class registered for this network via reflection
    private BaseNative instantiateNative(Context context, NetWork netWork,
                                         ResponseBody responseBody, int needNumber) {

        String name = AdSourceRegistry.getSourceNameById(netWork.getId());
        HashMap<String, Class> classes = AdSourceRegistry.getInstance().getNativeClasses();
        int adc = 1;
        if (requestBody != null) {
            adc = requestBody.getFetchNum();
        }
        BaseNative nativeAd = null;
        // An unknown source name, or a name with no native class, gives null without reflection.
        if (!TextUtils.isEmpty(name)) {
            Class<?> mClass = classes.get(name);
            if (mClass != null) {
                // The count is raised to at least 1 and passed as the first int. The ad type from
                // the response is the second int.
                Object[] args = {context, responseBody.getCid() + "",
                        netWork.getPmid(), Math.max(1, needNumber), responseBody.getAdt(),
                        BaseMediationAd.createTrackInfor(netWork, responseBody, slotId)};
                try {
                    Constructor<?> constructor =
                            mClass.getConstructor(new Class<?>[]{
                                    Context.class,
                                    String.class,
                                    String.class,
                                    int.class,
                                    int.class,
                                    TrackInfor.class
                            });
                    // The constructor must take context, cid string, pmid, count, ad type and
                    // tracking info, in the order of args above.
                    nativeAd = (BaseNative) constructor.newInstance(args);
                    nativeAd.setPriority(netWork.getPriority());
                    // Only native ads receive the choices position, in addition to the priority,
                    // ttl and source settings that all three adapters apply.
                    nativeAd.setChoicesPosition(choicesPosition);
                    nativeAd.setTtl(netWork.getTtl());
                    nativeAd.setAdSource(netWork.getId());
                } catch (Exception e) {
                    // On failure the error is logged, and null is returned if construction did not
                    // succeed.
                    AdLogUtil.Log().e("NativeAdapter", "newInstance exception:" + e);
                }
            }
        }
        return nativeAd;
    }

    /**
     * The slotId parameter shadows the field, so any slot can be read, but the entry is still
     * reported with this adapter's request body; an empty slot id returns null without touching
     * the cache.
     */
    public TAdNativeInfo getCachedInfo(String slotId) {
        TAdNativeInfo info = null;
        if (!TextUtils.isEmpty(slotId)) {
            info = nativeCache.getCache(slotId);
            reportInfoToAlliance(info, requestBody);
        }
        return info;
    }

    public ArrayList<TAdNativeInfo> getCachedInfos(String slotId, int num) {
        ArrayList<TAdNativeInfo> infos = null;
        // A num below 1 or an empty slot id returns null; a num of 2 asks the cache for two
        // entries, which are then reported one by one.
        if (num >= 1 && !TextUtils.isEmpty(slotId)) {
            infos = nativeCache.getCaches(slotId, num);
            reportToAlliance(infos, requestBody);
        }
        return infos;
    }
}
