/*
 * Loads ads for one placement id, tracks them and opens their landing targets. loadAd stops if a
 * stored media flag signals no fill; otherwise it replays an unexpired cached JSON reply or sends
 * a server request. Both paths parse on a pool thread and post to the main looper. There they drop
 * sensitive items, and installed-app items when asked, then hand the rest to the listener. The
 * request field is set while the post body is built and is read whenever a reply becomes a
 * Response. Cache entries, expiry keys and counters are keyed by placement id. Set the listener
 * before loadAd, or results are lost.
 */
package com.zero.tan.ad.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.athena.data.TrackData;
import com.transsion.core.CoreUtil;
import com.transsion.core.pool.TranssionPoolManager;
import com.transsion.core.utils.EncoderUtil;
import com.transsion.core.utils.NetUtil;
import com.transsion.core.utils.SharedPreferencesUtil;
import com.transsion.json.Tson;
import com.zero.ta.common.adapter.IAdPoly;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.athena.AthenaConstants;
import com.zero.ta.common.athena.AthenaTracker;
import com.zero.ta.common.callback.Intercept;
import com.zero.ta.common.callback.InternalAdListener;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.http.AdServerRequest;
import com.zero.ta.common.http.HttpsConfigUtil;
import com.zero.ta.common.http.listener.CommonResponseListener;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.ta.common.util.CacheUtil;
import com.zero.common.utils.PackageUtil;
import com.zero.tan.config.ServerManager;
import com.zero.tan.config.TanManager;
import com.zero.tan.constants.Certificate;
import com.zero.tan.data.request.CacheExpiry;
import com.zero.tan.data.request.MediaConfigRequest;
import com.zero.tan.data.request.DeviceInfoReporter;
import com.zero.tan.data.request.TrackReporter;
import com.zero.tan.data.remote.RequestFactory;
import com.zero.tan.data.remote.bean.AdItem;
import com.zero.tan.data.remote.bean.request.Request;
import com.zero.tan.data.remote.bean.response.AdBean;
import com.zero.tan.data.remote.bean.response.Response;
import com.zero.tan.utils.AdLandingUtil;
import com.zero.tan.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class TanBaseAd implements IAdPoly {

    private Intercept intercept = null;
    protected int adType;
    /**
     * Maps the subclass's adType to the type value written into the request. 3 and 4 swap; 1, 2, 5
     * and 6 map to themselves. Any other adType has no entry, so get returns null for it.
     */
    protected static Map<Integer, Integer> adTypeMap = new HashMap<>();

    static {
        adTypeMap.put(1, 1);
        adTypeMap.put(2, 2);
        adTypeMap.put(3, 4);
        adTypeMap.put(4, 3);
        adTypeMap.put(5, 5);
        adTypeMap.put(6, 6);
    }

    protected InternalAdListener adListener = null;
    protected String placementId;
    /**
     * Number of ads asked for per request. It starts at 1 and changes only through setAdCount,
     * which keeps it within 1..5.
     */
    protected int adCount;
    /**
     * Current network request. reset cancels and nulls it, and a reply that arrives after that is
     * dropped.
     */
    private AdServerRequest serverRequest;
    /**
     * Request built by the latest getPostBody. It is also passed to JsonUtil.buildResponse when
     * any reply, cached or fresh, is parsed.
     */
    private Request request;


    /**
     * adType is looked up in adTypeMap only when the request body is built, not here.
     */
    public TanBaseAd(String placementId, int adType) {
        this.placementId = placementId;
        this.adType = adType;
        adCount = 1;
    }

    /**
     * Clamps to 1..5: 8 becomes 5, 0 or -3 becomes 1, and 3 stays 3.
     */
    protected void setAdCount(int adCount) {
        if (adCount > 5) {
            this.adCount = 5;
        } else if (adCount < 1) {
            this.adCount = 1;
        } else {
            this.adCount = adCount;
        }
    }

    @Override
    public void setAdListener(@NonNull InternalAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * 关键销毁内存
     */
    @Override
    public void destroy() {
        // Cancels any request in flight and then drops the listener. Callback sites check the
        // listener for null, so later results reach no one.
        reset();
        adListener = null;
        AdLogUtil.TAN.d("call destroy");
    }

    /**
     * Returns false only when the no-fill flag is set, after reporting that error. Otherwise it
     * returns true at once, and the ad or an error arrives later through the listener.
     */
    @Override
    public boolean loadAd() {
        // The no-fill check below reads the stored flag as it stands when requestMediaConfig
        // returns.
        MediaConfigRequest.requestMediaConfig();
        if (getNoFillError() != null) {
            if (adListener != null) {
                AdLogUtil.TAN.d("MediaConfig not pass");
                adListener.onError(getNoFillError());
            }
            return false;
        }
        // Cancels an earlier request on this object, so only the newest load can deliver a network
        // result.
        reset();
        //检查缓存是否过期，未过期且有缓存则使用缓存加载，否则请求网络
        long lastCacheTime = CacheExpiry.getLastModified(placementId);

        // A positive last-modified time means a reply was cached before. That cache is used only
        // if it has not expired and the stored string is non-empty. Otherwise the entry and its
        // timestamps are cleared before going to the network.
        if (lastCacheTime > 0) {
            String adCache = CacheUtil.getInstance().getString(EncoderUtil.EncoderByAlgorithm(placementId));
            if (!CacheExpiry.isExpired(placementId) && !TextUtils.isEmpty(adCache)) {
                AdLogUtil.TAN.d("use cache data");
                loadFromCache(adCache);
            } else {
                AdLogUtil.TAN.w("cache ad is empty ,start load by net");
                clearCache(adCache);
                requestAd();
            }
        } else {
            AdLogUtil.TAN.d("load by net");
            requestAd();
        }
        return true;
    }

    /**
     * 使用缓存数据加载广告
     *
     * @param json 缓存广告数据
     */
    protected void loadFromCache(final String json) {
        // JSON parsing runs on the pool thread; the result is posted to the main looper so
        // listener callbacks arrive on the UI thread. A parse failure is logged, and the cache is
        // dropped and the ad requested from the network, as for an empty cached reply.
        TranssionPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    AdBean adBean = Tson.fromJson(json, AdBean.class);
                    final Response response = JsonUtil.buildResponse(adBean, request);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //detect ad response list
                            if (response != null && response.adItems != null && response.adItems.size() > 0) {
                                List<AdItem> adItems = response.adItems;
                                AdLogUtil.TAN.d("cache ad count:" + adItems.size());
                                // Counts cache replays per placement as a decimal string in
                                // preferences: a stored "4" becomes "5". Every item in this reply
                                // is then tagged with the new value.
                                String cacheNums = SharedPreferencesUtil.getInstance("ta_sdk_tan").getString("cache_num" + placementId, "0");
                                SharedPreferencesUtil.getInstance("ta_sdk_tan").putString("cache_num" + placementId, (Integer.parseInt(cacheNums) + 1) + "");

                                //report third-party cache urls
                                postOfflineRequest(adItems);
                                //filter item Installed if it can be checked
                                removeInstalledItems(adItems);
                                // Unlike the network path, this does not test checkPkg. With no
                                // listener, an empty list still goes on to handleAdItems, which
                                // then calls nothing.
                                if (adListener != null && adItems.size() <= 0) {
                                    adListener.onError(TaErrorCode.SELF_AD_BE_FILTER);
                                    AdLogUtil.TAN.w("Ad not pass the filter.");
                                } else {
                                    for (AdItem adItem : adItems) {
                                        adItem.rid = response.response_id;
                                        adItem.cacheNum = SharedPreferencesUtil.getInstance("ta_sdk_tan").getString("cache_num" + placementId, "0");
                                        adItem.dataSource = AthenaConstants.DATA_SOURCE_CACHE;
                                        // rts carries the time the cached reply was stored, read
                                        // again from the expiry store.
                                        adItem.rts = CacheExpiry.getLastModified(placementId);
                                    }
                                    handleAdItems(adItems);
                                }
                            } else {
                                // An itemless cache is treated like a miss: it is removed and
                                // replaced by a network request.
                                AdLogUtil.TAN.w("cache ad is empty ,start load by net");
                                clearCache(json);
                                requestAd();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Parse errors land here. Recovery is posted to the main looper, so requestAd
                    // runs on the same thread as on the normal path.
                    AdLogUtil.TAN.e(Log.getStackTraceString(e));
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            clearCache(json);
                            requestAd();
                        }
                    });
                }
            }
        });

    }

    /**
     * Builds and starts one server request. Its listener parses the reply on a pool thread and
     * finishes on the main looper, in the same way as loadFromCache.
     */
    protected void requestAd() {
        serverRequest = new AdServerRequest();
        serverRequest.setListener(new CommonResponseListener<AdBean>() {
            @Override
            protected void onRequestSuccess(int code, AdBean adBean) {
                handleAdResponse(code, adBean);
            }

            protected void handleAdResponse(int code, final AdBean adBean) {
                // A null body, or a request cancelled by reset, ends quietly, and the listener
                // gets no callback in either case.
                if (adBean == null) {
                    AdLogUtil.TAN.e("Ad response success,but adBean is empty");
                    return;
                }
                if (serverRequest == null) {
                    AdLogUtil.TAN.e("adServerRequest is null, request is canceled");
                    return;
                }
                TranssionPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The raw reply is serialized before any filtering, so a stored cache
                            // holds every item the server sent.
                            final String adrespose = Tson.toJson(adBean);
                            //Transfer to the internal data structure
                            final Response response = JsonUtil.buildResponse(adBean, request);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AdLogUtil.TAN.d("ad response = " + response.toString());
                                    //check ad response's data
                                    if (response.adItems == null || response.adItems.size() <= 0) {
                                        AdLogUtil.TAN.e("Ad response success,but response.adItems is empty");
                                        if (adListener != null) {
                                            adListener.onError(new TaErrorCode(response.nbr, response.customdata));
                                        }
                                        return;
                                    }
                                    List<AdItem> adItems = response.adItems;
                                    //filter item Installed if it can be checked
                                    removeInstalledItems(adItems);
                                    // Only with checkPkg on can removeInstalledItems empty the
                                    // list, since the list was non-empty just above. The filter
                                    // error is therefore limited to that case.
                                    if (adListener != null && adListener.checkPkg && adItems.size() <= 0) {
                                        adListener.onError(TaErrorCode.SELF_AD_BE_FILTER);
                                        AdLogUtil.TAN.w("Ad not pass the filter.");
                                        return;
                                    }
                                    // Only the first item's adSource is checked. Any value other
                                    // than 1 rejects the whole reply with NOT_SELF_AD, and nothing
                                    // is cached.
                                    if (adItems.get(0).adSource != 1) {
                                        if (adListener != null) {
                                            adListener.onError(TaErrorCode.NOT_SELF_AD);
                                        }
                                        AdLogUtil.TAN.w("not self ad");
                                        return;
                                    }
                                    //cache ad data
                                    if (adBean.ext != null && adBean.ext.offline > 0) {
                                        if (!TextUtils.isEmpty(adrespose)) {
                                            addCache(adBean.ext.offline, adrespose);
                                        }
                                    }
                                    for (AdItem adItem : adItems) {
                                        adItem.rid = response.response_id;
                                        adItem.dataSource = AthenaConstants.DATA_SOURCE_NET;
                                    }
                                    handleAdItems(adItems);
                                }
                            });

                        } catch (Exception e) {
                            AdLogUtil.TAN.e(Log.getStackTraceString(e));
                        }
                    }
                });


            }

            @Override
            protected void onRequestError(TaErrorCode taErrorCode) {
                if (adListener != null) {
                    adListener.onError(taErrorCode);
                }
            }
        }).setUrl(getServerUrl()).setDebug(TanManager.isDebug()).setSSLSocketFactory(HttpsConfigUtil.getSSLSocketFactory(Certificate.certificate())).setPostBody(new AdServerRequest.IAdPostBody() {
            @Override
            public String getPostBody() {
                // Builds the body when the request asks for it and keeps the Request for later
                // parsing. If building throws, the body is the empty string and the request field
                // keeps its earlier value.
                RequestFactory requestFactory = new RequestFactory();
                String specString = "";
                try {


                    request = requestFactory.buildRequest(placementId, adTypeMap.get(adType), adCount);
                    specString = Tson.toJson(request);
                } catch (Exception e) {
                    AdLogUtil.ADX.e(Log.getStackTraceString(e));
                }
                return specString;
            }
        }).setPlacementId(placementId);
        // Starts the network call; results come back through the listener set above.
        serverRequest.netRequestPreExecute();

    }

    /** Hands the items that are not blocked to the listener, or SELF_AD_BE_FILTER when none is left. */
    protected void handleAdItems(List<AdItem> sortedItems) {
        // filterBlockedItems edits the list in place, and the listener gets a new ArrayList copy
        // of what remains.
        filterBlockedItems(sortedItems);
        if (adListener != null) {
            if (sortedItems.isEmpty()) {
                adListener.onError(TaErrorCode.SELF_AD_BE_FILTER);
            } else {
                adListener.onAdResponse(new ArrayList<IAdBean>(sortedItems));
            }
        }
    }

    @Override
    public long getResidualExpirationTime() {
        return 1L;
    }

    /**
     * A reply already on its way after this stops at the serverRequest null check in
     * handleAdResponse.
     */
    protected void reset() {
        if (serverRequest != null) {
            serverRequest.cancelRequest();
        }
        serverRequest = null;
        AdLogUtil.TAN.d("reset");
    }

    /**
     * Reports device info to each item's third-party cache URL. This happens only with a non-empty
     * placement id and a working network; null items are skipped.
     */
    public void postOfflineRequest(List<AdItem> list) {
        for (AdItem adItem : list) {
            if (adItem != null) {
                if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(adItem.third_cache_url) && NetUtil.checkNetworkState()) {
                    DeviceInfoReporter.reportDeviceInfo(adItem.third_cache_url, placementId);
                }
            }
        }
    }

    /**
     * 过滤敏感内容
     *
     * @param list 广告数据
     */
    protected static void filterBlockedItems(List<AdItem> list) {
        // Items are matched on title and data. Matches are gathered first and removed in one
        // removeAll, since removing inside the for-each would throw
        // ConcurrentModificationException.
        if (list != null && list.size() > 0) {
            List<AdItem> blocks = new ArrayList<>();
            for (AdItem item : list) {
                if (item != null && MediaConfigRequest.isSensitiveContent(item.title, item.data)) {
                    blocks.add(item);
                }
            }
            if (blocks.size() > 0) {
                list.removeAll(blocks);
            }
            blocks.clear();

        }
    }

    /**
     * Removes items whose package is already installed in the required version.
     *
     * @param list 广告数据
     */
    protected void removeInstalledItems(List<AdItem> list) {
        // Runs only when the listener asks for package checks. An item is considered only with a
        // landing URL, package name and version, and a landing URL that counts as predownload.
        if (adListener != null && adListener.checkPkg) {
            Iterator<AdItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                AdItem item = iterator.next();
                if (!TextUtils.isEmpty(item.landing_url) && !TextUtils.isEmpty(item.pkgname) && !TextUtils.isEmpty(item.pkgver) && AdLandingUtil.isPredownload(item.landing_url)) {
                    try {
                        // pkgver must parse as an int. A non-numeric value throws, is logged
                        // below, and the item is kept.
                        if (PackageUtil.checkApkExist(CoreUtil.getContext(), item.pkgname, Integer.parseInt(item.pkgver))) {
                            // Before an installed item is dropped, its pu_url, if present, gets an
                            // impression report marked render -1 with the item's data source and
                            // rts.
                            if (!TextUtils.isEmpty(item.pu_url)) {
                                TrackData trackData = AthenaTracker.getAthenaBaseKey(placementId, item.rid(), 1, "4.3.025", "imp");
                                trackData.add("render", -1);
                                trackData.add("data_source", item.dataSource());
                                trackData.add("rts", item.rts());
                                TrackReporter.reportImpressions(item.pu_url, null, "", trackData);
                            }
                            // Removing through the iterator avoids ConcurrentModificationException
                            // during this loop.
                            iterator.remove();
                        }
                    } catch (Exception e) {
                        AdLogUtil.TAN.e(e.getLocalizedMessage());
                    }
                }
            }
        }
    }


    /**
     * Stores the serialized reply under the encoded placement id, then stamps its last-modified
     * time and the offline expiry; loadAd reads these three back.
     */
    public void addCache(int offline, String adrespose) {
        AdLogUtil.TAN.d("add ad to cache，placementId：" + placementId);
        CacheUtil.getInstance().putString(EncoderUtil.EncoderByAlgorithm(placementId), adrespose);
        CacheExpiry.setLastModified(placementId);
        CacheExpiry.setExpires(placementId, offline);

    }

    /**
     * The disk entry is removed only when a non-empty string is passed. Both expiry preferences
     * for the placement are removed every time, so even an empty string resets the timestamps.
     */
    public void clearCache(String adrespose) {
        if (!TextUtils.isEmpty(adrespose)) {
            CacheUtil.getInstance().diskRemove(EncoderUtil.EncoderByAlgorithm(placementId));
        }
        SharedPreferencesUtil.getInstance("ta_sdk_tan").removeImmediately("expires_" + EncoderUtil.EncoderByAlgorithm(placementId));
        SharedPreferencesUtil.getInstance("ta_sdk_tan").removeImmediately("lastModified_" + EncoderUtil.EncoderByAlgorithm(placementId));
    }


    /**
     * The placement id is appended as is: id "p1" yields the server URL followed by "?sid=p1".
     */
    public String getServerUrl() {
        String serverUrl = ServerManager.getServerUrl();
        return serverUrl + "?sid=" + placementId;
    }


    protected TaErrorCode getNoFillError() {
        // ad_flag defaults to 1 when unset. Only the value 2 yields the no-fill error; any other
        // value lets loading go on.
        long adflag = SharedPreferencesUtil.getInstance("ta_sdk_tan").getInt("ad_flag", 1);
        if (adflag == 2L) {
            return TaErrorCode.ADMEDIA_NO_FILL;
        }
        return null;
    }

    @Override
    public void impressionTrack(IAdBean adBean,TrackData trackData) {
        // Beans that are not AdItem, and items without impression trackers, are ignored. The
        // item's cacheNum is sent with the report.
        AdItem adItem = null;
        if (adBean != null && adBean instanceof AdItem) {
            adItem = (AdItem) adBean;
        }
        if (adItem != null && adItem.imptrackers != null) {
            TrackReporter.reportImpressions("", adItem.imptrackers, adItem.cacheNum, trackData);
        }
    }

    @Override
    public void clickTrack(IAdBean adBean, int clkX, int clkY, TrackData trackData) {
        // Same rule as impressionTrack: only AdItem beans with a click URL list are reported,
        // together with the click coordinates and cacheNum.
        AdItem adItem = null;
        if (adBean != null && adBean instanceof AdItem) {
            adItem = (AdItem) adBean;
        }
        if (adItem != null && adItem.clkUrlsList != null) {
            TrackReporter.reportClicks("", adItem.clkUrlsList, adItem.cacheNum, clkX, clkY, trackData);
        }
    }

    private boolean hasLandingTarget(AdItem adItem) {
        // True when the item exists and has a deeplink or a landing URL. A null item, as from a
        // bean that is not an AdItem, counts as having none.
        return !(adItem == null || (TextUtils.isEmpty(adItem.deeplink) && TextUtils.isEmpty(adItem.landing_url)));
    }
    @Override
    public void startLandingPage(Context context, String adUrl, IAdBean adBean) {
        if (adBean != null) {
            AdItem adItem = null;
            if (adBean instanceof AdItem) {
                adItem = (AdItem) adBean;
            }
            // Without its own target, the passed adUrl is opened instead, with no intercept and a
            // webview value of 0. An empty adUrl opens nothing.
            if (!hasLandingTarget(adItem)) {
                AdLogUtil.TAN.w("dont have self landing,try use web view url");
                if (!TextUtils.isEmpty(adUrl)) {
                    AdLogUtil.TAN.w("webview url is not empty,start with :" + adUrl);
                    AdLandingUtil.openLandingPage(context, placementId, adUrl, null, 0, adItem, adType);
                }
            } else {
                // start deepLink
                if (!TextUtils.isEmpty(adBean.deepLink())) {
                    AdLogUtil.TAN.d("start with deeplink:" + adBean.deepLink());
                    // The deeplink is tried first, with the landing page passed along. A landing
                    // page alone opens through openLandingPage. adItem is non-null here because
                    // hasLandingTarget passed.
                    AdLandingUtil.openViewIntent(context, placementId, adBean.deepLink(), adBean.landingPage(), 0, intercept, adItem.webview, adItem, adType);
                } else if (!TextUtils.isEmpty(adBean.landingPage())) {
                    //start landing
                    AdLogUtil.TAN.d("start with landing url:" + adBean.landingPage());
                    AdLandingUtil.openLandingPage(context, placementId, adBean.landingPage(), intercept, adItem.webview, adItem, adType);
                }
            }
        }
    }
}
