/*
 * Base for every ADX ad format. It turns the placement id and ad count into an ad request,
 * validates the server reply, and forwards ads or errors to the InternalAdListener. It also routes
 * impression, click and landing-page handling. For native ads the listener must be set before
 * loadAd, because building the request body reads its cacheBigImage flag. loadAd cancels any
 * request this object still holds, and destroy cancels it and drops the listener.
 */
package com.zero.adx.ad.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.transsion.athena.data.TrackData;
import com.zero.adx.config.AdxManager;
import com.zero.adx.config.AdxServerConfig;
import com.zero.adx.config.Constants;
import com.zero.adx.data.bean.request.AdxImpBean;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.adx.data.bean.response.AdResponseBody;
import com.zero.adx.data.track.TrackReporter;
import com.zero.ta.common.adapter.IAdPoly;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.athena.AthenaConstants;
import com.zero.ta.common.athena.AthenaTracker;
import com.zero.ta.common.callback.InternalAdListener;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.http.AdServerRequest;
import com.zero.ta.common.http.listener.CommonResponseListener;
import com.zero.ta.common.util.AdLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AdxBaseAd implements IAdPoly {

    protected String placementId;
    private int adType;
    /**
     * Starts at 1 in the constructor; setAdCount keeps it between 1 and 5.
     */
    protected int adCount; //请求个数
    /**
     * Null until setAdListener and again after destroy. Every response callback checks it before
     * use.
     */
    protected InternalAdListener adListener = null;

    /**
     * Set from the latest successful non-empty response, before the pmid, adt and null checks run.
     */
    protected List<AdBean> adList = null;
    /**
     * Holds the request last started by loadAd; reset cancels it.
     */
    private AdServerRequest adServerRequest;
    /**
     * Maps each AdType value to the adt code sent in every impression and compared with the first
     * returned ad. Banner, interstitial and native keep their own numbers.
     */
    protected static Map<Integer, Integer> adTypeMap = new HashMap<>();

    static {
        adTypeMap.put(AdType.BANNER, 1);
        adTypeMap.put(AdType.INTERSTITIAL, 2);
        adTypeMap.put(AdType.NATIVE, 3);
        // splash ads are created with type 4 and requested with adt 5
        adTypeMap.put(AdType.SPLASH, 5);
    }

    public AdxBaseAd(String placementId, int adType) {
        this.placementId = placementId;
        this.adType = adType;
        this.adCount = 1;
    }

    /**
     * Clamps the count into 1..5: 8 becomes 5, 0 or any negative becomes 1, and 3 stays 3.
     */
    protected void setAdCount(int adCount) throws IndexOutOfBoundsException {
        if (adCount > 5) {
            this.adCount = 5;
        } else if (adCount < 1) {
            this.adCount = 1;
        } else {
            this.adCount = adCount;
        }
    }

    /**
     * Reports through TrackReporter when the ad has at least one impression URL. A null ad or an
     * empty list falls back to an Athena "imp" event with the network data source.
     */
    @Override
    public void impressionTrack(IAdBean ad, TrackData trackData) {
        AdBean adBean = (AdBean) ad;
        if (adBean != null && adBean.impTrackUrl() != null && adBean.impTrackUrl().size() > 0) {
            TrackReporter.reportTracks(placementId, adType, adBean, trackData, "imp");
        } else {
            AthenaTracker.track(AthenaConstants.DATA_SOURCE_NET, "imp", trackData);
        }
    }

    /**
     * Uses the same routing as impressionTrack but with click URLs. The touch coordinates are not
     * used.
     */
    @Override
    public void clickTrack(IAdBean ad, int downX, int downY, TrackData trackData) {
        AdBean adBean = (AdBean) ad;
        if (adBean != null && adBean.clickTrackUrl() != null && adBean.clickTrackUrl().size() > 0) {
            TrackReporter.reportTracks(placementId, adType, adBean, trackData, "click");
        } else {

            AthenaTracker.track(AthenaConstants.DATA_SOURCE_NET, "click", trackData);
        }
    }

    /**
     * A null ad opens nothing. Otherwise it passes the context, ad, ad type and URL to
     * PlatformUtil.startActivity.
     */
    @Override
    public void startLandingPage(Context context, String adUrl, IAdBean ad) {
        if (ad != null) {
            PlatformUtil.startActivity(context, ad, adType, adUrl);
        }
    }

    @Override
    public void setAdListener(@NonNull InternalAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Builds the impressions, cancels any earlier request, then starts a new one. It always
     * returns true because results arrive only through the listener.
     */
    @Override
    public boolean loadAd() {
        AdLogUtil.ADX.d("start load ad...");
        final List<AdxImpBean> impList = new ArrayList<>();
        final int adt = adTypeMap.get(adType);
        // Impression ids count from 1: an adCount of 3 yields ids 1, 2 and 3, all with the same
        // adt and placement id.
        for (int i = 0; i < adCount; i++) {
            AdxImpBean imp = new AdxImpBean();
            imp.id = i + 1;
            imp.adt = adt;
            imp.pmid = placementId;
            impList.add(imp);
        }
        reset();
        adServerRequest = new AdServerRequest()
                .setListener(new CommonResponseListener<AdResponseBody>() {

                    @Override
                    protected void onRequestSuccess(int code, AdResponseBody res) {
                        handleResponse(code, res);
                    }

                    protected void handleResponse(int code, AdResponseBody res) {
                        if (res != null && res.code == Constants.ResponseCode.BUSINESS_SUCCESS_CODE) {// 请求成功
                            AdLogUtil.ADX.d("got data from net, response is :" + res.toString());
                            if (res.ads != null && res.ads.size() > 0) {
                                adList = res.ads;

                                // Only the first ad is compared with the request. A different pmid
                                // or adt rejects the whole response with its specific error, and
                                // onAdResponse is not called.
                                if (adList.get(0) != null) {
                                    if (!TextUtils.equals(adList.get(0).pmid, placementId)) {
                                        AdLogUtil.ADX.d("response pmid is diffrent with request's");
                                        if (adListener != null) {
                                            adListener.onError(TaErrorCode.RESPONSE_PMID_DIFFRENT_ERROR);
                                        }
                                        return;
                                    }
                                    if (adt != adList.get(0).adt) {
                                        AdLogUtil.ADX.d("response adt is diffrent with request's");
                                        if (adListener != null) {
                                            adListener.onError(TaErrorCode.RESPONSE_ADT_DIFFRENT_ERROR);
                                        }
                                        return;
                                    }
                                }

                                // A single null entry fails the response with
                                // RESPONSE_AD_IS_EMPTY. Otherwise each ad is stamped with the
                                // response's request id and the time of receipt before the list
                                // goes to the listener.
                                for (AdBean bean: adList) {
                                    if (bean == null) {
                                        AdLogUtil.ADX.w("a ds list is empty");
                                        if (adListener != null) {
                                            adListener.onError(TaErrorCode.RESPONSE_AD_IS_EMPTY);
                                        }
                                        return;
                                    } else {
                                        bean.rid = res.rid;
                                        bean.ts = System.currentTimeMillis();
                                    }
                                }
                                if (adListener != null) {
                                    adListener.onAdResponse((ArrayList)adList);
                                }
                            } else {
                                AdLogUtil.ADX.w("a ds list is empty");
                                if (adListener != null) {
                                    adListener.onError(TaErrorCode.RESPONSE_AD_IS_EMPTY);
                                }
                            }
                        } else {// 请求失败
                            AdLogUtil.ADX.w(res != null ? "error,response code is :" + res.code + ",response msg is " + res.msg : "error, response is null");
                            if (adListener != null) {
                                if (res != null) {
                                    adListener.onError(new TaErrorCode(res.code, res.msg));
                                } else {
                                    adListener.onError(new TaErrorCode(10001, "response is null"));
                                }
                            }
                        }
                    }

                    @Override
                    protected void onRequestError(TaErrorCode error) {
                        if (adListener != null) {
                            adListener.onError(error);
                        }
                    }
                })
                .setPostBody(new AdServerRequest.IAdPostBody() {
                    @Override
                    public String getPostBody() {
                        // Big-image caching is requested only when the ad is native and the
                        // listener's cacheBigImage flag is set. The listener is read only for
                        // native ads.
                        return PostBody.getAdPostBody(impList, adType == AdType.NATIVE && adListener.cacheBigImage);
                    }
                })
                .setDebug(AdxManager.isDebug())
                .setUrl(AdxServerConfig.getServerUrl() + "/svr/api/v1/reqad")
                .setPlacementId(placementId);

        if (adServerRequest != null) {
            adServerRequest.netRequestPreExecute();
        }
        return true;
    }

    /**
     * Cancels and forgets the held request, if there is one. loadAd calls it before each new
     * request and destroy calls it on teardown.
     */
    private void reset() {
        if (adServerRequest != null) {
            AdLogUtil.ADX.d("Called AdxBannerView more than once. Auto reset request.");
            adServerRequest.cancelRequest();
            adServerRequest = null;
        }
    }

    /**
     * Always returns the constant 1, whatever ads are held.
     */
    @Override
    public long getResidualExpirationTime() {
        return 1L;
    }

    /**
     * The listener is dropped after the request is cancelled, so any callback that still arrives
     * finds it null and reports nothing.
     */
    @Override
    public void destroy() {
        reset();
        this.adListener = null;
        AdLogUtil.ADX.d("adx ad destroy");
    }

    /**
     * Later loadAd calls build impressions with the new id. A response still pending is checked
     * against the field's value when it arrives.
     */
    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }


}
