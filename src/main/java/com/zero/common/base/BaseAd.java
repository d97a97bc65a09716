/*
 * Base for a third-party ad network adapter: it keeps the context weakly, along with the
 * placement, cid, request body and tracking info, and relays the network's events to the listener
 * taken from the request body. Subclasses report each event through a protected ad* method. That
 * method runs an overridable on* hook, records the event with AutomatedLogUtil and EventTrack, and
 * then notifies the listener. setRequestBody must run before loadAd so the start callback has a
 * listener. loadAd stamps the start time that both the fill cost and the expiry check measure
 * from. destroyAd drops the listener, tracking info and timer, so events after it reach nobody.
 */
package com.zero.common.base;

import android.content.Context;
import android.os.Handler;

import com.zero.common.bean.InterceptAdapter;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.bean.TrackInfor;
import com.zero.common.constant.Constants;
import com.zero.common.event.EventTrack;
import com.zero.common.interfacz.Iad;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.utils.AutomatedLogUtil;
import com.zero.common.utils.RunTimer;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * BaseAd.java
 * 广告基类
 */
public abstract class BaseAd implements Iad {
    private String TAG = "BaseAd";

    /**
     * 三方广告加载回调监听
     */
    private TAdAllianceListener listener;
    protected TAdRequestBody mAdRequestBody;
    protected WeakReference<Context> mContext;
    protected String mCid;
    protected String mPlacementId;
    /**
     * 广告加载超时检测定时器
     */
    private RunTimer runTimer;
    /**
     * Stays Integer.MAX_VALUE until setPriority is called.
     */
    private int priority = Integer.MAX_VALUE;
    /**
     * 三方广告上报信息
     */
    private TrackInfor trackInfor;
    /**
     * Set only by loadAd and read by logOnLoaded for the cost and by getValidTimeLimit for the
     * age.
     */
    private long startTime;
    /**
     * 有效期
     */
    private int ttl;
    /**
     * 三方广告来源，对应常量类中各广告平台定义的id
     */
    private int adSource;
    /**
     * 每个三方广告请求前的延迟时间
     */
    private int delay;
    /**
     * 广告加载结束，无论成功、超时或者失败后置true
     */
    protected boolean isLoaded = false;


    /**
     * A null trackInfor leaves the field null, so logOnLoaded then skips the fill report. The
     * context is held only weakly.
     */
    public BaseAd(Context context, String cid, String placementId, TrackInfor trackInfor) {
        if (trackInfor != null) {
            this.trackInfor = trackInfor;
        }
        mContext = new WeakReference<>(context);
        mPlacementId = placementId;
        mCid = cid;
    }

    /**
     * RunTimer calls this once the scheduled time set in startTimer has passed, and the load is
     * then treated as a timeout failure.
     */
    private RunTimer.TimeOutCallback timeOutCallback = new RunTimer.TimeOutCallback() {
        @Override
        public void isTimeOut() {
            AdLogUtil.Log().d(TAG, "Load ad is time out");
            onTimeOut();
        }
    };

    /**
     * 记录Rewarded
     */
    private void logRewarded() {
        AutomatedLogUtil.AutomatedRecord(Constants.getAdType(getAdType()), mPlacementId, Constants.getSourceName(getAdSource()), "Rewarded");
        EventTrack.getInstance().logRewardedImpl(trackInfor);
    }

    private void onAdClicked() {
    }

    @Override
    public int getAdSource() {
        return adSource;
    }

    @Override
    public void setAdSource(int source) {
        adSource = source;
    }

    @Override
    public int getDelay() {
        return delay;
    }

    @Override
    public void setDelay(int delay) {
        this.delay = delay;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Does nothing without a request body or its listener; otherwise it hands the adapter to the
     * listener's onClickIntercept.
     */
    protected void adClickIntercept(InterceptAdapter listener) {
        if (null == mAdRequestBody || null == mAdRequestBody.getAllianceListener()) return;
        mAdRequestBody.getAllianceListener().onClickIntercept(listener);
    }

    /**
     * 三方广告点击回调
     */
    protected void adClicked() {
        // Order is hook, then log, then listener, so the click is logged even when no listener is
        // set.
        onAdClicked();
        logClick();

        if (null == listener) return;
        listener.onClicked();
    }

    /**
     * 三方广告关闭回调
     */
    protected void adClosed() {
        onAdClosed();
        AutomatedLogUtil.AutomatedRecord(Constants.getAdType(getAdType()), mPlacementId, Constants.getSourceName(getAdSource()), "Closed");

        if (null == listener) return;
        listener.onClosed();
    }

    /**
     * 三方广告加载失败
     *
     * @param errorCode - 错误码
     */
    protected void adFailedToLoad(TAdErrorCode errorCode) {

        isLoaded = true;
        // Only the value logged is changed: a code of 0 is reported as 100. The listener still
        // receives the original errorCode object.
        int code = errorCode.getErrorCode();
        if (code == 0) code = 100;
        onAdFailedToLoad(errorCode);
        logOnLoaded(code);

        if (null != listener) {
            listener.onAllianceError(errorCode);
        }
        // supportTimer is false by default, so this is skipped unless a subclass enables it;
        // destroyAd stops any timer anyway.
        if (supportTimer()) {
            stopTimer();
        }
        // Runs after the listener is notified, which clears the listener so later callbacks for
        // this ad are silent.
        destroyAd();
    }

    /**
     * 三方广告展示回调
     */
    protected void adImpression() {
        onAdImpression();
        logImpression();

        if (null == listener) return;
        listener.onShow();
    }

    /**
     * 三方广告加载成功回调
     */
    public void adLoaded() {
        isLoaded = true;
        onAdLoaded();
        logOnLoaded(0);

        // When no listener is set, the loaded ad has no receiver and is destroyed at once.
        if (null != listener) {
            listener.onAllianceLoad();
        } else {
            destroyAd();
        }
        if (supportTimer()) {
            stopTimer();
        }
    }

    /**
     * 三方广告加载成功回调
     *
     * @param nativeInfos - 原生广告集合
     */
    public void adLoaded(final List<TAdNativeInfo> nativeInfos) {
        isLoaded = true;
        onAdLoaded(nativeInfos);
        logOnLoaded(0);

        // Same rule as the no-argument adLoaded: without a listener the native ads are discarded
        // through destroyAd.
        if (null != listener) {
            listener.onAllianceLoad(nativeInfos);
        } else {
            destroyAd();
        }
        if (supportTimer()) {
            stopTimer();
        }
    }

    /**
     * 奖励广告奖励回调
     */
    protected void adRewarded() {
        onAdRewarded();
        logRewarded();

        if (null == listener) return;
        listener.onRewarded();
    }

    @Override
    public void destroyAd() {
        // mCid and mPlacementId are kept, so log calls made after destruction still carry them,
        // while trackInfor is null by then.
        mContext = null;
        trackInfor = null;
        mAdRequestBody = null;
        listener = null;
        stopTimer();
    }

    @Override
    public String getCid() {
        return mCid;
    }

    @Override
    public void setId(String pushId) {

    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    @Override
    public long getValidTimeLimit() {
        // A ttl of zero or less means the ad never expires.
        if (ttl <= 0) {
            return Long.MAX_VALUE;
        }
        // ttl is in minutes. For example, ttl 30 gives 1,800,000 ms, and 10 minutes (600,000 ms)
        // after loadAd the result is 1,200,000.
        long ttlLimit = ttl * 60 * 1000;//单位：mSec
        // Math.abs makes a clock that moved backwards still count as elapsed time.
        long offset = Math.abs(System.currentTimeMillis() - startTime);
        return ttlLimit - offset;
    }

    /**
     * 判断广告服是否超时
     *
     * @return true, 已过期，false，没过期
     */
    @Override
    public boolean isExpired() {
        return getValidTimeLimit() <= 0;
    }

    @Override
    public void loadAd() {

        // Stamped before anything is reported, so the fill cost and the expiry age both start
        // here.
        startTime = System.currentTimeMillis();
        logRequest();

        if (null != listener) {
            listener.onAllianceStart();
        }

        // The timeout watch starts only when a subclass overrides supportTimer to return true.
        if (supportTimer()) {
            startTimer();
        }
    }

    /**
     * 三方广告点击日志上报
     */
    protected void logClick() {
        AutomatedLogUtil.AutomatedRecord(Constants.getAdType(getAdType()), mPlacementId, Constants.getSourceName(getAdSource()), "Click");
        EventTrack.getInstance().logEventNetworkClick(trackInfor);
    }

    protected void onAdClosed() {

    }

    protected void onAdFailedToLoad(TAdErrorCode errorCode) {

    }

    protected void onAdImpression() {

    }

    protected void onAdLoaded() {

    }

    protected void onAdLoaded(List<TAdNativeInfo> nativeInfos) {

    }

    protected void onAdRewarded() {

    }

    /**
     * 三方广告展示日志上报
     */
    protected void logImpression() {
        AutomatedLogUtil.AutomatedRecord(Constants.getAdType(getAdType()), mPlacementId, Constants.getSourceName(getAdSource()), "Impression");
        EventTrack.getInstance().logEventNetworkImp(trackInfor);
    }

    protected void logNativeVideoClick(String rid) {
        AutomatedLogUtil.AutomatedRecord(Constants.getAdType(getAdType()), mPlacementId, Constants.getSourceName(getAdSource()), "NativeVideoPlay");
        EventTrack.getInstance().logNativeVideoPlay(trackInfor, rid);
    }

    /**
     * 三方广告加载完成上报
     */
    protected void logOnLoaded(int code) {
        AutomatedLogUtil.AutomatedRecord(Constants.getAdType(getAdType()), mPlacementId, Constants.getSourceName(getAdSource()), "Loaded");
        // Time elapsed since loadAd, in milliseconds.
        long cost = System.currentTimeMillis() - startTime;
        // Without tracking info only the automated record is written; the code and cost are
        // dropped.
        if (trackInfor != null) {
            trackInfor.setCode(code);
            trackInfor.setCost(cost);
            EventTrack.getInstance().logEventNetworkFill(trackInfor);
        }
    }

    /**
     * 三方广告请求上报
     */
    protected void logRequest() {
        AutomatedLogUtil.AutomatedRecord(Constants.getAdType(getAdType()), mPlacementId, Constants.getSourceName(getAdSource()), "LoadAd");
        EventTrack.getInstance().logEventNetworkReq(trackInfor);
    }

    protected void nativeVideoPlay(String rid) {
        logNativeVideoClick(rid);
    }

    /**
     * isLoaded is set first so a later stopLoader will not destroy again. adFailedToLoad already
     * calls destroyAd, so the second call just repeats the clearing.
     */
    public void onTimeOut() {
        isLoaded = true;
        adFailedToLoad(TAdErrorCode.NETWORK_TIMEOUT_ERROR);
        destroyAd();
    }

    /**
     * With a handler, the runnable runs later on that handler's thread; with null it runs at once
     * on the caller's thread.
     */
    public void post(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void setRequestBody(TAdRequestBody adRequestBody) {
        // A null body clears the stored body but leaves any earlier listener in place.
        mAdRequestBody = adRequestBody;
        if (mAdRequestBody != null) {
            listener = mAdRequestBody.getAllianceListener();
        }
    }

    @Override
    public TAdRequestBody getRequestBody() {
        return mAdRequestBody;
    }

    protected void startTimer() {
        // Created lazily with a 120000 ms (two minute) limit and reused while it exists;
        // runTimerTask starts the countdown.
        if (null == runTimer) {
            runTimer = new RunTimer();
            runTimer.setScheduleTime(120000);
            runTimer.setTimeOutCallback(timeOutCallback);
        }
        runTimer.runTimerTask();
        AdLogUtil.Log().d(TAG, "启动广告请求超时监听...");
    }

    @Override
    public void stopLoader() {
        // Only an unfinished load is torn down. Once loaded, failed or timed out, the ad is kept.
        if (!isLoaded) {
            destroyAd();
        }
    }


    protected void stopTimer() {
        if (runTimer != null) {
            // Reset and dropped so the next startTimer builds a fresh timer.
            runTimer.resetTimerTask();
            runTimer = null;
        }
    }

    /**
     * Off by default; subclasses return true to get the two-minute load timeout.
     */
    protected boolean supportTimer() {
        return false;
    }
}
