/*
 * Requests ads from several ad networks for one slot, keeps filled ads in an AdCache and reports
 * one best result to the request body's listener. requestNetworks sorts the networks, creates an
 * ad for each network that still needs fills, and starts each one at once or through a delayed
 * handler message. Each ad reports back through its own AdLoadListener; onLoadFinished caches the
 * fill and either reports the best ad now or starts a wait of waitTime ms. Only loadFromCache sets
 * cacheAvailable, which requestNetworks, onLoadFinished and onRequestFailed all consult, so their
 * behaviour depends on it having run first.
 */
package com.zero.mediation.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.transsion.core.utils.AppUtil;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.bean.TrackInfor;
import com.zero.common.constant.Constants;
import com.zero.common.event.EventTrack;
import com.zero.common.interfacz.ICacheAd;
import com.zero.common.interfacz.Iad;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.utils.AdNetUtil;
import com.zero.mediation.bean.AdCache;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.bean.ResponseBody;
import com.zero.mediation.config.TAdManager;
import com.zero.mediation.util.DeviceUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Ad loader that fills an ad cache from several networks <p/>
 * 1.stop delayed loads if ad filled <br/>
 * 2.load ad by priority descending <br/>
 * 3.return the best cached ad after the wait time
 */
public abstract class CacheAdLoader<T extends Iad, C> extends BaseAdLoader {
    private T lastAd;
    private boolean loadFinished;
    protected C bestAd;
    protected String slotId;
    /**
     * Ads created by the latest requestNetworks, in ascending priority-number order; its size is
     * the failure count at which an error is reported.
     */
    private ArrayList<T> adList = new ArrayList<>();
    /**
     * Taken from the response's cwaittime; the wait after a lower-priority fill before the best
     * cached ad is reported.
     */
    protected int waitTime; //ms
    private int failCount;
    /**
     * Set when the first fill that is not the highest priority starts the wait, so later such
     * fills do not restart it.
     */
    private boolean delayScheduled;
    private boolean cacheAvailable;
    /**
     * Message codes of delayed loads, which are their delays in seconds, kept so they can be
     * removed when any ad fills.
     */
    private ArrayList<Integer> pendingMessageIds = new ArrayList<>();

    public CacheAdLoader(String slotId, TAdRequestBody requestBody) {
        this.requestBody = requestBody;
        this.slotId = slotId;
        getAdCache().registerWatcher(watcher);
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public boolean requestNetworks(Context context, Context appContext, @NonNull ResponseBody responseBody) {
        adList.clear();

        setWaitTime(responseBody.getCwaittime());
        List<NetWork> networks = responseBody.getNetwork();
        if (networks == null || networks.size() == 0) {
            AdLogUtil.Log().e("ssp", "soltId:" + slotId + "no network");
            return false;
        }

        // Sorts ascending by priority number, so a smaller number comes first and counts as higher
        // priority in isHighestPriority.
        Collections.sort(networks, new Comparator<NetWork>() {
            public int compare(NetWork o1, NetWork o2) {
                return o1.getPriority() - o2.getPriority();
            }
        });

        // Once a network in sorted order has cached ads for its id and pmid, each later network
        // with a delay is skipped; that first cached network is still requested.
        boolean hasCache = false;
        for (NetWork network : networks) {
            //skip delayed networks once an earlier network already has cached ads
            if (hasCache && network.getDelay() > 0) {
                AdLogUtil.Log().e("ssp", "network delay  not auto fill , id = " + network.getDelay());
                continue;
            }
            if (hasCache || getAdCache().getAdNum(slotId, network.getId(), network.getPmid()) > 0) {
                hasCache = true;
            }
            // Requests at most getMaxCount and the network cap, but never fewer than one; with the
            // default max 1 and a cap of 5 or 0, number is 1.
            final int number = Math.max(1, Math.min(getMaxCount(), network.getCap()));
            // Subtracts what is already cached: with number 1 and one cached ad, needNumber is 0
            // and the network is skipped.
            final int needNumber = calcRequestNum(responseBody.getSlotid(), network.getId(), network.getPmid(), number);
            if (needNumber <= 0) {
                AdLogUtil.Log().e("ssp", "need ad id:" + network.getId() + " pmid:" + network.getPmid() + " number <= 0");
                continue;
            }

            final T ad = createAd(network.getId() == Constants.AllianceType.UNITY ? appContext : context, network, responseBody, needNumber);
            if (ad == null) {
                AdLogUtil.Log().e("ssp", "soltId:" + slotId + " create execute:" + network.getId() + " fail");
                continue;
            }

            AdLogUtil.Log().i("ssp", "start request ad  slotId:" + slotId
                    + " adSource:" + ad.getAdSource()
                    + " pmid:" + network.getPmid()
                    + " request num:" + needNumber
                    + " delay:" + network.getDelay());
            ad.setDelay(network.getDelay());
            addAd(ad);
        }

        // With nothing to request, the result is whether loadFromCache served cached ads, and in
        // that case the timer is stopped.
        if (adList.isEmpty()) {
            if (cacheAvailable) {
                stopTimer();
            }
            return cacheAvailable;
        }
        loadAd();
        return true;
    }

    /**
     * Registered in the constructor and unregistered in destroy; it only logs an expiry event for
     * the expired ad.
     */
    private AdCache.AdCacheExpiredWatcher watcher = new AdCache.AdCacheExpiredWatcher() {
        @Override
        public void onExpired(ICacheAd ad) {
            AdLogUtil.Log().d("ssp", "ad expired");
            EventTrack.getInstance().logEventAdExpired(new TrackInfor(ad.getCid(), DeviceUtil2.getSdkVersion(),
                    AppUtil.getVersionCode(), TAdManager.getAppToken(), TAdManager.getAppId(), slotId,
                    ad.getAdType(), ad.getAdSource(), ad.getPlacementId(), AdNetUtil.getNetworkType(), 0, 0));
        }
    };

    private void addAd(T ad) {
        adList.add(ad);
    }

    /**
     * Clears the handler's messages, nulls the handler and sets loadFinished, so no timeout or
     * later fill reports a result after this.
     */
    public void destroy() {
        super.destroy();
        for (int i = 0; i < adList.size(); i++) {
            try {
                T ad = adList.get(i);
                if (ad != null) {
                    ad.stopLoader();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adList.clear();
        getAdCache().unRegisterWatcher();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        loadFinished = true;
        releaseBestAd();
        lastAd = null;
        pendingMessageIds.clear();
    }

    private void addPendingId(int id) {
        if (!pendingMessageIds.contains(id)) {
            pendingMessageIds.add(id);
        }
    }

    private void removePendingMessages() {
        for (int id : pendingMessageIds) {
            mHandler.removeMessages(id);
        }
    }

    /**
     * The delay in seconds doubles as the message code, so ads sharing a delay share a code; delay
     * 3 gives code 3, delivered after 3000 ms to the handler's default branch.
     */
    private void scheduleLoad(@NonNull T ad, int seconds) {
        addPendingId(seconds);
        Message msg = mHandler.obtainMessage(seconds, ad);
        mHandler.sendMessageDelayed(msg, seconds * 1000);
    }

    /**
     * Replaces the base load: each ad gets its own request body and starts at once, or later when
     * its delay is positive; nothing runs if requestBody is null.
     */
    public void loadAd() {
        if (requestBody == null) {
            return;
        }
        for (int i = 0; i < adList.size(); i++) {
            try {
                T ad = adList.get(i);
                if (ad != null) {
                    int delay = ad.getDelay();
                    ad.setRequestBody(buildAdRequestBody(requestBody, ad));
                    if (delay > 0) {
                        scheduleLoad(ad, delay);
                    } else {
                        ad.loadAd();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces any queued timeout so only one is pending; does nothing once destroy has nulled the
     * handler.
     */
    protected void scheduleTimeout() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_ID_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(MSG_ID_TIMEOUT, waitTime);
        }
    }

    /**
     * True when no ad in adList has a smaller priority number, whether that ad has failed or not;
     * with priorities 1, 2 and 3 only the ad with 1 qualifies.
     */
    protected boolean isHighestPriority(T ad) {
        for (int i = 0; i < adList.size(); i++) {
            try {
                T other = adList.get(i);
                if (other != null) {
                    if (other.getPriority() < ad.getPriority()) {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    static final int MSG_ID_TIMEOUT = 0x3E8;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the loader.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_TIMEOUT:
                    if (!loadFinished) {
                        if (requestBody != null) {
                            AdLogUtil.Log().d("ssp", "return user cache ad  ");
                            loadBest();
                        }
                    }
                    break;
                default:
                    if (msg.obj instanceof Iad) {
                        Iad ad = (Iad) msg.obj;
                        ad.loadAd();
                    }
                    break;
            }
        }
    };

    /**
     * Marks the load finished before reporting, so later fills and timeouts stop early; with the
     * default obtainCache the reported best ad is null.
     */
    protected final void loadBest() {
        loadFinished = true;
        bestAd = obtainCache();
        // The best ad passes through loadCached, reportAlliance and notifyLoaded, then onLoadBest,
        // onLoaded and onAdLoaded; subclasses override these hooks.
        loadCached(bestAd, requestBody);
        onLoadBest(bestAd);
        AdLogUtil.Log().e("ssp", "notifyLoadBest");
    }

    public boolean canShow() {
        return getAdCache().hasAds(slotId) || bestAd != null;
    }

    protected C obtainCache() {
        return null;
    }

    protected final void notifyError(TAdErrorCode errCode) {
        loadFinished = true;
        notifyAllianceError(errCode);
    }

    /**
     * An ArrayList is removed as a list of entries, anything else as one ICacheAd.
     */
    protected final void removeCache(C cache) {
        if (cache instanceof ArrayList) {
            getAdCache().removeCaches(slotId, (ArrayList) cache);
        } else {
            getAdCache().removeCache(slotId, (ICacheAd) cache);
        }
    }

    protected final void addCache(C cache) {
        if (cache != null) {
            if (cache instanceof ArrayList) {
                getAdCache().addCaches(slotId, (ArrayList) cache);
            } else {
                getAdCache().addCache(slotId, (ICacheAd) cache);
            }
        }
    }

    protected abstract T createAd(@NonNull Context appContext, @NonNull NetWork network, @NonNull ResponseBody responseBody, int needNumber);

    protected void loadCached(@NonNull C cache, TAdRequestBody body) {
        reportAlliance(cache, body);
    }

    protected void onLoadBest(C bestCache) {
        onLoaded(bestCache);
    }

    /** Adapter hooks: rebind the cache's callbacks to body; notify the load; release the cache. */
    protected void reportAlliance(C cache, TAdRequestBody body) {
        notifyLoaded(cache, body);
    }

    protected void notifyLoaded(C cache, TAdRequestBody body) {
    }

    protected void onLoaded(C bestCache) {
        onAdLoaded(bestCache);
    }

    protected void onAdLoaded(C bestCache) {
    }

    protected void release(C cache) {
    }

    /**
     * Goes negative when more ads are cached than the cap: cap 1 with 2 cached gives -1, which
     * requestNetworks skips.
     */
    protected int calcRequestNum(String slotId, int advSource, String pmid, int capNum) {
        return capNum - getAdCache().getAdNum(slotId, advSource, pmid);
    }

    protected void releaseCache(C cache) {
        release(cache);
    }

    /**
     * Lets subclasses release the best ad, drops it from the cache and clears the field, so
     * canShow then depends on the cache alone.
     */
    public void releaseBestAd() {
        releaseCache(bestAd);
        removeCache(bestAd);
        bestAd = null;
    }

    protected int getMaxCount() {
        return 1;
    }

    public C getBestAd() {
        return bestAd;
    }

    protected void notifyAllianceError(TAdErrorCode errCode) {
        if (requestBody != null && requestBody.getAllianceListener() != null) {
            requestBody.getAllianceListener().onAllianceError(errCode);
        }
    }

    /**
     * Created with a null body by buildAdRequestBody, so the inherited forwarding does nothing and
     * only the overridden load and error callbacks act.
     */
    protected class AdLoadListener extends ForwardingListener {
        private C loadedCache;
        private T ad;

        public AdLoadListener(@NonNull TAdRequestBody body, T ad) {
            super(body);
            this.ad = ad;
        }

        public C getCache() {
            return loadedCache;
        }

        public T getAd() {
            return ad;
        }

        /**
         * The native info list becomes the cache entry; after onLoadFinished caches it, each
         * delayed load still queued is cancelled.
         */
        public void onAllianceLoad(List<TAdNativeInfo> nativeInfo) {
            loadedCache = (C) nativeInfo;
            onLoadFinished(this);
            removePendingMessages();
            AdLogUtil.Log().d("ssp", "ad fill adSource:" + ad.getAdSource());
            if (ad != null) {
                EventTrack.getInstance().logEventAdPoolFill(new TrackInfor(ad.getCid(), DeviceUtil2.getSdkVersion(),
                        AppUtil.getVersionCode(), TAdManager.getAppToken(), TAdManager.getAppId(), slotId,
                        ad.getAdType(), ad.getAdSource(), ad.getPlacementId(), AdNetUtil.getNetworkType(), 0, 0));
            }
        }

        /**
         * Without a list, the ad itself becomes the cache entry.
         */
        public void onAllianceLoad() {
            loadedCache = (C) ad;
            onLoadFinished(this);
            removePendingMessages();
            AdLogUtil.Log().d("ssp", "ad fill adSource:" + ad.getAdSource());
            if (ad != null) {
                EventTrack.getInstance().logEventAdPoolFill(new TrackInfor(ad.getCid(), DeviceUtil2.getSdkVersion(),
                        AppUtil.getVersionCode(), TAdManager.getAppToken(), TAdManager.getAppId(), slotId,
                        ad.getAdType(), ad.getAdSource(), ad.getPlacementId(), AdNetUtil.getNetworkType(), 0, 0));
            }
        }

        public void onAllianceError(TAdErrorCode errCode) {
            AdLogUtil.Log().e("ssp", "request ad fail adSource:" + ad.getAdSource());
            onRequestFailed(errCode);
        }
    }

    protected
    @NonNull
    abstract <Y extends ICacheAd> AdCache<Y> getAdCache();

    /**
     * Must run on the main thread. Returns whether networks should still be requested: false when
     * cache exists and FLAG_NOT_APPEND_CACHE is set, otherwise true whenever requestBody is set.
     */
    public boolean loadFromCache() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            //cachemode must request in mainthread
            throw new RuntimeException("cache mode must load in main thread!");
        }

        cacheAvailable = hasCachedAds();
        if (cacheAvailable) {
            AdLogUtil.Log().d("ssp", "return cache ad ");
            loadBest();
        }
        return requestBody != null && (!requestBody.hasFlag(TAdRequestBody.FLAG_NOT_APPEND_CACHE) || !cacheAvailable);
    }

    protected boolean hasCachedAds() {
        return getAdCache().hasAds(slotId);
    }

    /**
     * The timer stops and the fill is cached even after a result was given. With priorities 1, 2
     * and 3, if 2 fills first the wait starts; if 1 then fills, the timeout is cancelled and the
     * best ad is reported at once.
     */
    private void onLoadFinished(@NonNull AdLoadListener listener) {
        stopTimer();
        C cached = listener.getCache();
        T ad = listener.getAd();
        addCache(cached);
        // No report once a result or error was given, after destroy, or when cached ads were
        // already served.
        if (loadFinished || requestBody == null || cacheAvailable) {
            return;
        }

        if (requestBody.hasFlag(TAdRequestBody.FLAG_NO_WAIT_BEST_AD)) {
            loadBest();
        } else if (isHighestPriority(ad)) {
            cancelPendingLoad();
            loadBest();
        } else if (!delayScheduled) {
            delayScheduled = true;
            scheduleTimeout();
        }
    }

    /**
     * Removes only the timeout; delayed loads are removed on each fill instead.
     */
    protected void cancelPendingLoad() {
        //return immediately if hight priority ad fill
        if (mHandler != null) {
            mHandler.removeMessages(MSG_ID_TIMEOUT);
        }
    }

    /**
     * Fills are not counted, so with three ads, one fill and two failures no error is sent; with
     * three failures the timer stops and the error goes out unless cache was served.
     */
    private void onRequestFailed(TAdErrorCode errCode) {
        ++failCount;
        int size = adList.size();
        if (failCount >= size && size > 0) {
            stopTimer();
            //return error if no ad cache available
            if (!cacheAvailable) {
                notifyError(errCode);
            }
        }
    }

    /**
     * Each ad gets a fresh body holding its own AdLoadListener, so its callbacks reach this loader
     * first; only the image-URL and interstitial-by-apk options are copied from the caller's body.
     */
    protected TAdRequestBody buildAdRequestBody(@NonNull TAdRequestBody body, T ad) {
        TAdRequestBody.AdRequestBodyBuild buidler = new TAdRequestBody.AdRequestBodyBuild();
        buidler.setAllianceListener(new AdLoadListener(null, ad));
        buidler.setReturnUrlsForImageAssets(body.isUrlForImage());
        buidler.showInterstitialAdByApk(body.isShowInterstitialAdByApk());
        return buidler.build();
    }

}
