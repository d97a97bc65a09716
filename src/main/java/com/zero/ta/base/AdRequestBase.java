/*
 * Base for one ad request: it keeps the request's state and reports its progress through
 * AthenaTracker. It also passes network callbacks on to a subclass's AdCallback and to the
 * caller's TaRequest listener. A call to loadAd sets step to 1, starts the timeout timer and
 * reports "load". Later, adListener callbacks move step to 2 on response and to 3 on load, error
 * or timeout, and step decides which result event is reported. Once timedOut is set, the load,
 * response and error callbacks return early, so a late network answer is dropped.
 */
package com.zero.ta.base;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.transsion.athena.data.TrackData;
import com.transsion.core.utils.NetUtil;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.athena.AthenaTracker;
import com.zero.ta.common.bean.TaNativeInfo;
import com.zero.ta.common.callback.InternalAdListener;
import com.zero.ta.common.callback.TaRequest;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.mediation.util.TimeoutTimer;
import com.zero.ta.factory.AdFactoryProvider;

import java.util.List;

public abstract class AdRequestBase {

    protected int adSource;
    protected String placementId = "";
    private int adFormat;
    private Long requestStartTime = 0L;
    private TimeoutTimer timer = new TimeoutTimer();
    protected boolean timedOut = false;
    protected TaRequest request = new TaRequest.TaRequestBuild().build();

    //report param
    protected String rid = "";

    protected int dataSource = 0;
    protected long rts = 0;
    /**
     * Set to 1 by loadAd, to 2 by onAdResponse, and to 3 by load, error, timeout or destroy; error
     * and timeout report "load_result" at 1, "fill" at 2 and nothing at 3.
     */
    protected int step = 1; //step is 1 - 2 - 3

    public String sdkVersion = "";

    protected boolean adLoaded = false;
    protected boolean adShown = false;

    /**
     * adSource must be ComConstant.ADX or ComConstant.TAN: getDataInterface calls a method on the
     * factory, and createAdFactory returns null for any other value.
     */
    public AdRequestBase(int adSource, int adFormat, String placementId) {
        this.adSource = adSource;
        this.adFormat = adFormat;
        this.placementId = placementId;
        this.sdkVersion = AdFactoryProvider.getDataInterface(adSource).getSdkVersion();
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * Single entry point for events from the network layer; destroy nulls it, after which the
     * timer callback and loadAd's network error path skip it.
     */
    public InternalAdListener adListener = new InternalAdListener() {

        @Override
        public void onAdResponse(List<IAdBean> list) {
            if (timedOut) {
                AdLogUtil.LOG.e("Request time out");
                return;
            }
            if (list == null || list.size() <= 0) {
                AdLogUtil.LOG.e("adList is empty");
                return;
            }
            getAdCallback().onAdResponse(list);
            // rid, dataSource and rts come only from the first bean, and they are stored before
            // reportLoadResult so that the success event carries them.
            if (list.get(0) != null){
                rid = list.get(0).rid();
                dataSource = list.get(0).dataSource();
                rts = list.get(0).rts();
                reportLoadResult(1, 0);
                step = 2; //回调到request onAdResponse时，step变为2
            }
        }

        @Override
        public void onSplashCacheGet(List<IAdBean> list) {
            if (timedOut) {
                AdLogUtil.LOG.e("Request time out");
                return;
            }
            getAdCallback().onSplashCacheGet(list);

        }

        @Override
        public void onAdLoaded() {
            if (timedOut) {
                AdLogUtil.LOG.e("Request time out");
                return;
            }
            // The timer is reset on load so a timeout can no longer fire for this request.
            if (timer != null) {
                timer.resetTimerTask();
            }
            getAdCallback().onAdLoaded();
            reportFill(1, 0, "1", "1", null);
            step = 3;
            adLoaded = true;
            if (request != null && request.getListener() != null) {
                AdLogUtil.LOG.d("onAdLoaded");
                request.getListener().onAdLoaded();
            }
            AdFactoryProvider.getDataInterface(adSource).reportHisTrack();
        }

        @Override
        public void onAdLoaded(List<TaNativeInfo> nativeInfos) {
            if (timedOut) {
                AdLogUtil.LOG.d("Request time out");
                return;
            }
            if (timer != null) {
                timer.resetTimerTask();
            }
            getAdCallback().onAdLoaded(nativeInfos);
            StringBuilder iconSb = new StringBuilder();
            StringBuilder imageSb = new StringBuilder();
            StringBuilder media_type = new StringBuilder();
            boolean isCacheBigImage = true;
            if (request != null) {
                isCacheBigImage = request.isCacheBigImage();
            }
            // Builds one character per ad; for two ads where only the first icon is cached, iconSb
            // is "10", and with isCacheBigImage false imageSb is "11"; mime values are joined
            // without a separator.
            for (int i = 0; i < nativeInfos.size(); i++) {
                TaNativeInfo tNativeInfo = nativeInfos.get(i);
                iconSb.append(tNativeInfo.getIconImage().isCached() ? "1" : "0");
                imageSb.append(isCacheBigImage ? (tNativeInfo.getImage().isCached() ? "1" : "0") : "1");
                media_type.append(tNativeInfo.getImage().mime);
                AdLogUtil.LOG.d("Track_native_fill=" + tNativeInfo.getImage().mime);
            }
            reportFill(1, 0, iconSb.toString(), imageSb.toString(), media_type.toString());
            step = 3;
            adLoaded = true;
            // The null check on nativeInfos comes after the loop has already used the list, so
            // it never guards against null here.
            if (request != null && request.getListener() != null && null != nativeInfos) {
                AdLogUtil.LOG.d("onAdLoaded TadNativeInfos size is:=" + nativeInfos.size());
                request.getListener().onAdLoaded(nativeInfos);
            }
            AdFactoryProvider.getDataInterface(adSource).reportHisTrack();
        }

        @Override
        public void onError(TaErrorCode adError) {
            if (timedOut) {
                AdLogUtil.LOG.e("Request time out");
                return;
            }
            if (timer != null) {
                timer.resetTimerTask();
            }
            getAdCallback().onError(adError);
            // The failure is reported against the stage reached: before any response it is a load
            // failure, after a response it is a fill failure, and at step 3 nothing is reported.
            if (step == 1){
                reportLoadResult(0, adError.getErrorCode());
            } else if (step == 2) {
                reportFill(0, adError.getErrorCode(), "0", "0", null);
            }
            step = 3;
            if (request != null && request.getListener() != null) {
                AdLogUtil.LOG.e("adError：=" + adError.getErrorMessage());
                request.getListener().onError(adError);
            }
        }

        @Override
        public void onAdClicked() {
            getAdCallback().onAdClicked();
            if (request != null && request.getListener() != null) {
                AdLogUtil.LOG.d("onAdClicked");
                request.getListener().onAdClicked();
            }
        }

        @Override
        public void onNativeVideoPlay(String mime) {
            if (request != null && request.getListener() != null) {
                AdLogUtil.LOG.d("onNativeVideoPlay");
                request.getListener().onNativeVideoPlay(mime);
            }
        }

        @Override
        public void onAdClosed() {
            getAdCallback().onAdClosed();
            if (request != null && request.getListener() != null) {
                AdLogUtil.LOG.d("onAdClosed");
                request.getListener().onAdClosed();
            }
        }

        @Override
        public void onAdShow() {
            getAdCallback().onAdShow();
            adShown = true;
            if (request != null && request.getListener() != null) {
                AdLogUtil.LOG.d("onAdShow");
                request.getListener().onAdShow();
            }
        }

        // Goes through the subclass callback only; the default AdCallback.onTimeOut does the
        // reporting and listener notification.
        @Override
        public void onTimeOut() {
            getAdCallback().onTimeOut();
        }
    };

    /**
     * Called by TimeoutTimer when the scheduled time passes, and routes the timeout through
     * adListener so the subclass can handle it.
     */
    private TimeoutTimer.TimeoutListener timeOutCallback = new TimeoutTimer.TimeoutListener() {
        @Override
        public void isTimeOut() {
            if (adListener != null) {
                adListener.onTimeOut();
            }
        }
    };

    protected abstract AdCallback getAdCallback();

    public abstract class AdCallback {

        protected AdCallback() {
        }

        protected abstract void onAdResponse(List<IAdBean> adList);

        protected void onSplashCacheGet(List<IAdBean> adList) {
        }

        protected void onAdLoaded() {
        }

        protected void onAdLoaded(List<TaNativeInfo> nativeInfos) {
        }

        protected void onError(TaErrorCode adError) {
        }

        protected void onAdClicked() {
        }

        protected void onAdShow() {
        }

        protected void onAdClosed() {
        }

        /**
         * Setting timedOut first makes later response, load and error callbacks return early; 9007
         * is the reason code sent for a timeout at either stage.
         */
        protected void onTimeOut() {
            timedOut = true;
            if (step == 1){
                reportLoadResult(0, 9007);
            } else if (step == 2) {
                reportFill(0, 9007, "0", "0", null);
            }
            step = 3;
            if (request != null && request.getListener() != null) {
                AdLogUtil.LOG.e("onTimeOut");
                request.getListener().onTimeOut();
            }
        }
    }

    /**
     * Copies the request's flags onto adListener; the schedule time is read later by runTimerTask,
     * so it comes from whichever request is set when loadAd runs.
     */
    public void setAdRequest(@NonNull TaRequest request) {
        this.request = request;
        if (adListener != null) {
            adListener.checkPkg = request.isCheckPkg();
            adListener.showByApk = request.isShowByApk();
            adListener.intercept = request.getIntercept();
            adListener.cacheBigImage = request.isCacheBigImage();
        }
    }

    public InternalAdListener getAdListener() {
        return adListener;
    }

    public int getAdSource() {
        return adSource;
    }

    protected abstract boolean canLoad();

    public void loadAd() {
        // With no network the error goes through adListener, so it is reported according to the
        // current step, and the timer is not started.
        if (!NetUtil.checkNetworkState()) {
            if (null != adListener) {
                adListener.onError(TaErrorCode.NETWORK_ERROR);
            }
            return;
        }
        // If canLoad returns false nothing happens and no callback is sent.
        if (canLoad()){
            resetState();
            step = 1;
            // requestStartTime is set before the timer starts; reportLoadResult measures "during"
            // from it, for example a start at 1000 ms and a result at 1450 ms gives 450.
            requestStartTime = System.currentTimeMillis();
            runTimerTask();
            reportLoad();
        }
    }

    protected void reportCancel() {
        // Records the step at which the request was abandoned.
        TrackData data = AthenaTracker.getAthenaBaseKey(placementId, rid, adFormat, sdkVersion, "cancel");
        data.add("step", step);
        AthenaTracker.track(adSource, "cancel", data);
    }

    protected void reportLoad() {
        // rid is sent empty because no response has been received yet when loading starts.
        TrackData data = AthenaTracker.getAthenaBaseKey(placementId, "", adFormat, sdkVersion, "load");
        AthenaTracker.track(adSource, "load", data);
    }

    protected void reportLoadResult(int result, int reason) {
        TrackData data = AthenaTracker.getAthenaBaseKey(placementId, rid, adFormat, sdkVersion, "load_result");
        data.add("result", result);
        data.add("reason", reason);
        data.add("during", System.currentTimeMillis() - requestStartTime.longValue());
        // The data source fields are added only for TAN requests.
        if (adSource == ComConstant.TAN) {
            data.add("data_source", dataSource);
            data.add("rts", rts);
        }
        AthenaTracker.track(adSource, "load_result", data);
    }

    /**
     * 上报 fill
     * @param result 0 失败；1 成功
     * @param reason  失败原因
     * @param icon 图标是否已缓存，1为是，0为否
     * @param image 大图是否已缓存（不缓存大图时为1），1为是，0为否
     * @param media_type 素材的 mime，为空时不上报
     */
    protected void reportFill(int result, int reason, String icon, String image, String media_type) {
        TrackData data = AthenaTracker.getAthenaBaseKey(placementId, rid, adFormat, sdkVersion, "fill");
        data.add("result", result);
        data.add("reason", reason);
        data.add("icon", icon);
        data.add("image", image);
        if (!TextUtils.isEmpty(media_type)){
            data.add("media_type", media_type);
        }
        if (adSource == ComConstant.TAN) {
            data.add("data_source", dataSource);
            data.add("rts", rts);
        }
        AthenaTracker.track(adSource, "fill", data);
    }

    /**
     * step is not touched here; loadAd and destroy set it themselves.
     */
    private void resetState(){
        timedOut = false;
        adLoaded = false;
        adShown = false;
        rid = "";
        dataSource = 0;
        rts = 0;
    }

    protected void runTimerTask() {
        if (timer != null && request != null){
            int time = request.getScheduleTime();
            // timedOut is cleared and the previous task is reset before the new listener and
            // schedule time are applied.
            timedOut = false;
            timer.resetTimerTask();
            timer.setListener(timeOutCallback);
            timer.setScheduleTime(time);
            timer.runTimerTask();
        }
    }

    protected void resetTimerTask() {
        if (timer != null) {timer.resetTimerTask();}
    }

    public void destroy() {
        // A cancel is reported only when a request is still in progress; after step 3 there is
        // nothing to cancel.
        if (step == 1 || step == 2){
            AdLogUtil.LOG.d("request is being cancel,current step is:" + step);
            reportCancel();
            step = 3;
        }
        resetTimerTask();
        resetState();
        // With request and adListener null, a later loadAd skips the timer and the network-error
        // callback.
        request = null;
        adListener = null;
    }
}
