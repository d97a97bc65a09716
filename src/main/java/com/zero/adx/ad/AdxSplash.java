/*
 * Handles splash ads in two steps. SplashNetRequest fetches one splash ad from the server for a
 * listener, and cacheSplash stores a chosen ad as JSON in prefs under the placement id, with its
 * save time under "ts_" plus the id. An instance's loadAd only reads that stored entry back and
 * never goes to the network. This class drops a stored entry older than a day only when a fetch
 * fails or returns no ads.
 */
package com.zero.adx.ad;

import android.text.TextUtils;

import com.transsion.json.Tson;
import com.zero.adx.ad.base.AdType;
import com.zero.adx.ad.base.AdxBaseAd;
import com.zero.adx.ad.base.PostBody;
import com.zero.adx.config.AdxManager;
import com.zero.adx.config.AdxServerConfig;
import com.zero.adx.config.Constants;
import com.zero.adx.data.bean.request.AdxImpBean;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.adx.data.bean.response.AdResponseBody;
import com.zero.adx.data.track.PrefsProvider;
import com.zero.ta.common.adapter.ISplash;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.bean.TaNativeInfo;
import com.zero.ta.common.callback.InternalAdListener;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.http.AdServerRequest;
import com.zero.ta.common.http.listener.CommonResponseListener;
import com.zero.ta.common.util.AdLogUtil;

import java.util.ArrayList;
import java.util.List;

public class AdxSplash extends AdxBaseAd implements ISplash {

    public AdxSplash(String placementId) {
        // Type 4 (AdType.SPLASH) maps to adt 5 in adTypeMap.
        super(placementId, AdType.SPLASH);
    }

    /**
     * Serves only the cached ad. A hit reaches onSplashCacheGet as a one-element list and a miss
     * becomes AD_NO_CACHED. It returns true either way because the outcome goes through the
     * listener, and with no listener nothing is reported.
     */
    @Override
    public boolean loadAd() {
        AdBean bean = getSplashItem(placementId);
        if (bean != null) {
            List<IAdBean> list = new ArrayList<>();
            list.add(bean);
            if (adListener != null) {
                adListener.onSplashCacheGet(list);
            }
        } else {
            if (adListener != null) {
                adListener.onError(TaErrorCode.AD_NO_CACHED);
            }
        }
        return true;
    }

    /**
     * Removes both keys only when the stored time is more than a day old. A missing timestamp
     * defaults to 0, so it always counts as expired.
     */
    private static void clearExpiredSplash(String placementId) {
        long ts = PrefsProvider.getPrefs().getLong("ts_" + placementId, 0);
        if (isExpired(ts)) {
            PrefsProvider.getPrefs().remove(placementId);
            PrefsProvider.getPrefs().remove("ts_" + placementId);
        }
    }

    /**
     * Removes both the JSON entry and its ts_ timestamp, so no orphaned time is left for the
     * expiry check.
     */
    @Override
    public void cleanSplashItem(String placementId) {
        PrefsProvider.getPrefs().remove(placementId);
        PrefsProvider.getPrefs().remove("ts_" + placementId);
    }

    /**
     * Returns null when nothing is stored under the placement id or the JSON fails to parse. Parse
     * errors are logged, not thrown.
     */
    @Override
    public AdBean getSplashItem(String placementId) {
        String data = PrefsProvider.getPrefs().getString(placementId, null);
        if (!TextUtils.isEmpty(data)) {
            try {
                return Tson.fromJson(data, AdBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                AdLogUtil.ADX.e(e.getLocalizedMessage());
            }
        }
        return null;
    }

    @Override
    public TaNativeInfo getNativeInfo(IAdBean ad) {
        return null;
    }

    /**
     * Expired means strictly more than 24*60*60*1000 = 86,400,000 ms since ts. An entry saved 25
     * hours ago is expired; one saved exactly 24 hours ago is not.
     */
    private static boolean isExpired(long ts) {
        long todayTs = System.currentTimeMillis();
        if (todayTs - ts > 24 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * The fetch and the cache write are static, so they run without an AdxSplash instance, as
     * AdxAdFactory's data interface calls them.
     */
    public static class SplashNetRequest {

        /**
         * This field is shared by all callers and is non-null while a fetch is pending. That makes
         * loadByNet reject overlapping calls until a callback clears it.
         */
        private static AdServerRequest request = null;

        /**
         * Writes the JSON and the current time that isExpired later compares against. Only an
         * exception while serialising or storing returns false; a null item is logged and still
         * returns true.
         */
        public static boolean cacheSplash(String placementId, IAdBean splashItem) {
            boolean isOk = true;
            if (splashItem != null) {
                try {
                    AdBean bean = splashItem instanceof AdBean ? (AdBean) splashItem : null;
                    String data = Tson.toJson(bean);
                    PrefsProvider.getPrefs().putString(placementId, data);
                    PrefsProvider.getPrefs().putLong("ts_" + placementId, System.currentTimeMillis());
                    AdLogUtil.ADX.d("splashitem cache success");
                } catch (Exception e) {
                    e.printStackTrace();
                    isOk = false;
                    AdLogUtil.ADX.e(e.getLocalizedMessage());
                }
            } else {
                AdLogUtil.ADX.e("splashItem is null");
            }
            return isOk;
        }

        /**
         * Returns false without sending anything while another fetch is pending. Otherwise it
         * sends one splash impression and returns true once the request is started, and the result
         * reaches only the given listener.
         */
        public static boolean loadByNet(final String placementId, final InternalAdListener listener) {
            boolean isExecuted = false;
            if (request != null) {
                AdLogUtil.ADX.w("Splash ad is being request,current request will be drop");
                return false;
            }

            AdLogUtil.ADX.d("start load ad...");
            final List<AdxImpBean> impList = new ArrayList<>();
            AdxImpBean imp = new AdxImpBean();
            // The request always carries a single impression with id 1. It uses the adt mapped for
            // splash, not the AdType value.
            imp.id = 1;
            imp.adt = adTypeMap.get(AdType.SPLASH);
            imp.pmid = placementId;
            impList.add(imp);

            request = new AdServerRequest()
                    .setListener(new CommonResponseListener<AdResponseBody>() {

                        @Override
                        protected void onRequestSuccess(int code, AdResponseBody body) {
                            handleResponse(code, body);
                        }

                        protected void handleResponse(int code, AdResponseBody body) {
                            if (body != null && body.code == Constants.ResponseCode.BUSINESS_SUCCESS_CODE) {// 请求成功
                                AdLogUtil.ADX.d("got data from net, response is :" + body.toString());
                                if (body.ads != null && body.ads.size() > 0) {
                                    // Each non-null ad gets the response's request id before the
                                    // whole list goes to the listener. Null entries are skipped
                                    // here rather than failing the response.
                                    for (AdBean bean: body.ads) {
                                        if (bean != null) {
                                            bean.rid = body.rid;
                                        }
                                    }
                                    if (listener != null) {
                                        listener.onAdResponse((ArrayList)body.ads);
                                    }
                                } else {
                                    // An empty ad list triggers the day-old purge, as do both
                                    // failure paths.
                                    clearExpiredSplash(placementId);
                                    AdLogUtil.ADX.w("a ds list is empty");
                                    if (listener != null) {
                                        listener.onError(TaErrorCode.RESPONSE_AD_IS_EMPTY);
                                    }
                                }
                            } else {// 请求失败
                                clearExpiredSplash(placementId);
                                AdLogUtil.ADX.w(body != null ? "error,response code is :" + body.code + ",response msg is " + body.msg : "error, response is null");
                                if (listener != null) {
                                    if (body != null) {
                                        listener.onError(new TaErrorCode(body.code, body.msg));
                                    } else {
                                        listener.onError(new TaErrorCode(10001, "response is null"));
                                    }
                                }
                            }
                            // Clearing the shared field here and in onRequestError, after the
                            // listener has been told, is what lets the next loadByNet proceed.
                            request = null;
                        }

                        @Override
                        protected void onRequestError(TaErrorCode error) {
                            clearExpiredSplash(placementId);
                            if (listener != null) {
                                listener.onError(error);
                            }
                            request = null;
                        }

                    })
                    .setPostBody(new AdServerRequest.IAdPostBody() {
                        @Override
                        public String getPostBody() {
                            // Splash requests never ask for big-image caching.
                            return PostBody.getAdPostBody(impList, false);
                        }
                    })
                    .setDebug(AdxManager.isDebug())
                    .setUrl(AdxServerConfig.getServerUrl() + "/svr/api/v1/reqad")
                    .setPlacementId(placementId);

            if (request != null) {
                request.netRequestPreExecute();
                isExecuted = true;
            }
            return isExecuted;
        }

    }


}
