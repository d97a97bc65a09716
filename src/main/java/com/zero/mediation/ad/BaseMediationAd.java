/*
 * Drives one ad slot's load cycle on the main thread. loadAd hops to the main looper, and
 * startLoad tears down the previous attempt, then checks the network, app credentials, the silence
 * flag and the ad switch. It then reads the slot's cached ResponseBody from the database or
 * fetches one from the server. A response goes to dispatchResponse, which lets the subclass's
 * CacheAdLoader request the networks or falls back to buildAds, where createAd and onAdsLoaded
 * turn each network entry into an ad. Results and errors reach callers only through the listeners
 * in mAdRequestBody, a TimeoutTimer reports a load that runs too long, and most steps also send
 * tracking events.
 */
package com.zero.mediation.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.pool.TranssionPoolManager;
import com.transsion.core.utils.AppUtil;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.bean.TrackInfor;
import com.zero.common.event.EventTrack;
import com.zero.common.interfacz.Iad;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.utils.AdNetUtil;
import com.zero.mediation.adapter.AllianceListenerAdapter;
import com.zero.mediation.adapter.MediationListenerAdapter;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.bean.ResponseBody;
import com.zero.mediation.config.MediaConfigSync;
import com.zero.mediation.config.ServerManager;
import com.zero.mediation.config.TAdManager;
import com.zero.mediation.db.ResponseBodyDaoRouter;
import com.zero.mediation.listener.JsonResponseListener;
import com.zero.mediation.loader.CacheAdLoader;
import com.zero.mediation.request.AdServerRequest2;
import com.zero.mediation.util.AdSwitchUtil;
import com.zero.mediation.util.DeviceUtil2;
import com.zero.mediation.util.NetworkUtil;
import com.zero.mediation.util.TimeoutTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the ad type check, per-network ad creation, the handling of built ads and,
 * optionally, a CacheAdLoader, while this base keeps all load state; loadAd, onDestroy and
 * stopTimer post to the main thread before touching that state.
 */
public abstract class BaseMediationAd<T extends Iad> {
    /**
     * Bound to the main looper, so every posted task here runs on the UI thread; cancelNetRequest
     * removes all of them at once, including a pending dispatchResponse task.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String TAG = "TBaseAd";
    protected String slotId = "";
    protected Context mContext = null;
    /**
     * The context exactly as passed in, kept beside the application context in mContext; both go
     * to CacheAdLoader.requestNetworks, while createAd only receives mContext.
     */
    protected Context context = null;
    /**
     * Time the current server request began; both request callbacks subtract it to get the request
     * duration.
     */
    private long startTime = 0;
    /**
     * Copied from the latest dispatched response's cwaittime; not read in this class, protected
     * for subclasses.
     */
    protected int cacheWaitTime = 0;
    /**
     * Reused by every buildAds call: cleared first, then filled with the ads createAd returned.
     */
    private List<T> adList = new ArrayList<>();
    /**
     * Owned by subclasses for delayed work; clearPendingTasks drops its callbacks and nulls it
     * whenever the current ad is cleared.
     */
    protected Handler delayHandler;
    /**
     * Set once startLoad's teardown is done and reset when a load is rejected, needs no request,
     * or the object is destroyed; clearCurrentAd reads it to decide whether to log a cancel event.
     */
    private boolean loading = false;
    /**
     * 上次加载的广告响应信息
     */
    private ResponseBody lastResponse;
    /**
     * 实际加载广告的广告管理类
     */
    private CacheAdLoader mediationAd;
    /**
     * 请求广告信息的服务端请求类
     */
    protected AdServerRequest2 serverRequest;
    /**
     * Holds the caller's listeners wrapped in adapters that also hold this ad; after destroy it is
     * null, which turns every notify call into a no-op and makes getMediationAd return null.
     */
    protected TAdRequestBody mAdRequestBody;
    /**
     * Created lazily by runTimerTask and nulled by cancelTimer; prepareMediationAd hands its
     * current value to each new CacheAdLoader.
     */
    private TimeoutTimer timer;
    /**
     * 广告是否可以显示
     */
    protected boolean adReady;
    /**
     * 聚合sdk是否加载完成标志
     */
    private boolean loaded;

    /**
     * Lets code outside this class change the loading state, which startLoad and destroy otherwise
     * manage.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * 初始化TBaseAd
     *
     * @param context  应用上下文
     * @param slotId   广告位id
     */
    protected BaseMediationAd(Context context, String slotId) {
        // The application context outlives any activity; the original context is kept separately
        // in context.
        this.slotId = slotId;
        this.mContext = context.getApplicationContext();
        this.context = context;
        // Default request body whose adapters wrap no caller listener; setRequestBody replaces it
        // with one that wraps the caller's own listeners.
        this.mAdRequestBody =
                new TAdRequestBody.AdRequestBodyBuild()
                        .setAllianceListener(new AllianceListenerAdapter(this))
                        .setMediationListener(new MediationListenerAdapter(this))
                        .build();
        AdLogUtil.Log().d(TAG, "mSlotId:=" + slotId);
    }

    /**
     * Status 0 is sent when the configuration came from the database cache, 1 when it came from a
     * successful server response.
     */
    private void notifyMediationLoad(int status) {
        if (null != mAdRequestBody && null != mAdRequestBody.getMediationListener()) {
            mAdRequestBody.getMediationListener().onMediationLoad(status);
        }
    }

    /**
     * Every error goes through the alliance listener; silently skipped once destroy has nulled the
     * request body.
     */
    private void notifyError(TAdErrorCode errorCode) {
        if (null != mAdRequestBody && null != mAdRequestBody.getAllianceListener()) {
            mAdRequestBody.getAllianceListener().onAllianceError(errorCode);
        }
    }

    /**
     * Order matters: clearCurrentAd runs while loading still holds the previous value, so a cancel
     * event is logged only when an earlier load was in flight, and loading is set for this load
     * afterwards.
     */
    protected void startLoad() {
        loaded = false;
        clearCurrentAd();
        loading = true;
        // With no network the load event is logged with the error code before the error is
        // reported; the credential check below logs no event.
        if (!NetworkUtil.isNetWorkAvailable()) {
            AdLogUtil.Log().e(TAG, "net error");
            EventTrack.getInstance().logEventLoadAd(
                    new TrackInfor(DeviceUtil2.getSdkVersion(), AppUtil.getVersionCode(),
                            TAdManager.getAppToken(), TAdManager.getAppId(), slotId, getAdt(),
                            AdNetUtil.getNetworkType(), TAdErrorCode.NETWORK_ERROR.getErrorCode()));
            notifyError(TAdErrorCode.NETWORK_ERROR);
            loading = false;
            return;
        }
        if (TAdManager.getAppId() == -1 || TextUtils.isEmpty(TAdManager.getAppToken())) {
            loading = false;
            notifyError(TAdErrorCode.INVALID_AD_REQUESST);
            AdLogUtil.Log().d(TAG, "Network request is invalid, the appId or appToken must be valid");
            return;
        }
        // Recorded only for loads that pass the network and credential checks; logReqAdResponse
        // measures its duration from here.
        this.loadStartTime = System.currentTimeMillis();
        EventTrack.getInstance().logEventLoadAd(
                new TrackInfor(DeviceUtil2.getSdkVersion(), AppUtil.getVersionCode(),
                        TAdManager.getAppToken(), TAdManager.getAppId(), slotId, getAdt(),
                        AdNetUtil.getNetworkType(), 0));
        AdLogUtil.Log().d(TAG, "start load ad");
        // Synced before the silence flag and ad switch are read, and after the load event with
        // code 0 is already logged.
        MediaConfigSync.syncMediaConfig();
        if (TAdManager.isSilence()) {
            AdLogUtil.Log().e(TAG, "ad is silence");
            notifyError(TAdErrorCode.MEDIATION_SILENCE);
            loading = false;
            return;
        }
        if (!AdSwitchUtil.isAdEnabled()) {
            AdLogUtil.Log().e(TAG, "ad is close");
            notifyError(TAdErrorCode.MEDIATION_CLOSE_ERROR);
            loading = false;
            return;
        }
        // 需要请求时从缓存或网络加载广告，否则直接标记为已加载
        if (isMediationReady()) {
            // 开始本地有缓存的广告加载
            loadFromCache();
            // 判断加载的包含本地缓存广告是否加载完成
            if (!loaded) {
                // dispatchResponse posts its work, so when startLoad runs on the main thread this
                // timer is started before any network is requested.
                runTimerTask();
            }
        } else {
            // The CacheAdLoader said it needs no configuration, so nothing is read or fetched and
            // the load counts as finished at once.
            loaded = true;
            loading = false;
        }
    }

    /**
     * 广告加载
     */
    public final void loadAd() {
        // Off the main thread the load is only posted, so it starts later and is dropped if
        // cancelNetRequest clears the handler before it runs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    startLoad();
                }
            });
        } else {
            startLoad();
        }
    }

    public final void preLoadAd() {
        if (mAdRequestBody == null) {
            AdLogUtil.Log().d(TAG, "preLoadAd mAdRequestBody must not null");
            return;
        }
        // Adds flag 13 to the request body, then runs an ordinary load.
        mAdRequestBody.addFlag(13);
        loadAd();
    }

    /**
     * MediationAd是否需要继续加载
     *
     * @return true:需要继续请求广告，false:不需要再次请求
     */
    private boolean isMediationReady() {
        // A fresh CacheAdLoader is built on every load; the previous one was already destroyed by
        // clearCurrentAd.
        prepareMediationAd();
        if (mediationAd != null) {
            // True means the loader still needs a configuration; with no loader the class always
            // goes on to read or fetch one.
            return mediationAd.loadFromCache();
        }

        return true;
    }

    /**
     * 从本地缓存获取广告
     */
    private void loadFromCache() {
        AdLogUtil.Log().d(TAG, "start mediation load");
        EventTrack.getInstance().logEventConfigReq(
                new TrackInfor(DeviceUtil2.getSdkVersion(),
                        AppUtil.getVersionCode(), TAdManager.getAppToken(),
                        TAdManager.getAppId(), slotId, getAdt(),
                        AdNetUtil.getNetworkType(), 0));
        // 发送聚合加载开始的回调通知
        if (null != mAdRequestBody && null != mAdRequestBody.getMediationListener()) {
            mAdRequestBody.getMediationListener().onMediationStartLoad();
        }
        // A database failure is logged and treated as no cache, so the load falls through to a
        // network request.
        ResponseBody body = null;
        try {
            body = ResponseBodyDaoRouter.getInstance().getAdMsgById(slotId);
        } catch (Throwable throwable) {
            AdLogUtil.Log().e(TAG, "db get error mSlotId:" + slotId);
        }
        if (body != null) {
            // An expired entry still serves this load; the refresh gets the cached body, so its
            // result is only stored and tracked, never reported to the caller.
            if (body.isExpires()) {
                AdLogUtil.Log().d(TAG, "out of time，sync with net");
                requestNetwork(body);
            }
            EventTrack.getInstance().logEventConfigResponse(
                    new TrackInfor("" + body.getCid(),
                            DeviceUtil2.getSdkVersion(),
                            AppUtil.getVersionCode(), TAdManager.getAppToken(),
                            TAdManager.getAppId(), body.getSlotid(), body.getAdt(),
                            AdNetUtil.getNetworkType(), 1, 0));
            notifyMediationLoad(0);
            AdLogUtil.Log().d(TAG, "get date from cache");
            dispatchResponse(body);
        } else {
            AdLogUtil.Log().d(TAG, "not have cache, sync with net");
            // With nothing cached the server response is the only source, so its outcome is
            // reported to the caller.
            requestNetwork(null);
        }
    }

    /**
     * 处理请求聚合数据的返回数据
     *
     * @param body         请求成功的返回数据
     * @param notifyCaller true 通知状态给调用者 false 只存数据库，不通知状态给调用者
     */
    private void handleNetResponse(final ResponseBody body, boolean notifyCaller) {
        // The outer catch turns any failure while dispatching, tracking or storing into
        // RESPONSE_ERROR, reported only when the caller is being notified.
        try {
            long dur = System.currentTimeMillis() - startTime;
            if (null != body) {
                // Code 0 is success; any other code is passed on with the server's own code and
                // message.
                if (body.getCode() == 0) {
                    if (notifyCaller) {
                        dispatchResponse(body);
                        EventTrack.getInstance().logEventConfigResponse(
                                new TrackInfor("" + body.getCid(),
                                        DeviceUtil2.getSdkVersion(),
                                        AppUtil.getVersionCode(), TAdManager.getAppToken(),
                                        TAdManager.getAppId(), body.getSlotid(), body.getAdt(),
                                        AdNetUtil.getNetworkType(), 0, 0));
                        notifyMediationLoad(1);
                    }
                } else {
                    if (notifyCaller) {
                        AdLogUtil.Log().d(TAG, "mediation is error:" + body.getMsg());
                        EventTrack.getInstance().logEventConfigResponse(
                                new TrackInfor("", DeviceUtil2.getSdkVersion(),
                                        AppUtil.getVersionCode(), TAdManager.getAppToken(),
                                        TAdManager.getAppId(), slotId, getAdt(),
                                        AdNetUtil.getNetworkType(), -1, body.getCode()));
                        notifyError(new TAdErrorCode(body.getCode(), body.getMsg()));
                    }
                }
                // Stored even with a non-zero code, after filling a missing slot id and stamping
                // the load time, so later loads read it from the database.
                if (TextUtils.isEmpty(body.getSlotid())) {
                    body.setSlotid(slotId);
                }
                if (body.isNetWorkEmpty()) {
                    AdLogUtil.Log().d(TAG, "network is empty");
                }
                body.setLastLoadTime(System.currentTimeMillis());
                try {
                    ResponseBodyDaoRouter.getInstance().insertAll(body);
                } catch (Throwable throwable) {
                    AdLogUtil.Log().e(TAG, "db insertAll error:" + Log.getStackTraceString(throwable));
                }
                EventTrack.getInstance().logEventRequestSSPServerResult(
                        new TrackInfor("" + body.getCid(),
                                DeviceUtil2.getSdkVersion(),
                                AppUtil.getVersionCode(), TAdManager.getAppToken(),
                                TAdManager.getAppId(), body.getSlotid(), body.getAdt(),
                                AdNetUtil.getNetworkType(), 0, body.getCode(), dur));
            } else {
                // A null body is tracked with code -10000 in both events.
                if (notifyCaller) {
                    notifyError(TAdErrorCode.RESPONSE_ERROR);
                    EventTrack.getInstance().logEventConfigResponse(
                            new TrackInfor("", DeviceUtil2.getSdkVersion(),
                                    AppUtil.getVersionCode(), TAdManager.getAppToken(),
                                    TAdManager.getAppId(), slotId, getAdt(),
                                    AdNetUtil.getNetworkType(), -1, -10000));
                }
                EventTrack.getInstance().logEventRequestSSPServerResult(
                        new TrackInfor("", DeviceUtil2.getSdkVersion(),
                                AppUtil.getVersionCode(), TAdManager.getAppToken(),
                                TAdManager.getAppId(), slotId, getAdt(),
                                AdNetUtil.getNetworkType(), -1, -10000, dur));
            }
        } catch (Throwable throwable) {
            if (notifyCaller) {
                notifyError(TAdErrorCode.RESPONSE_ERROR);
            }
            AdLogUtil.Log().e(TAG, "handleNetResponse error:" + Log.getStackTraceString(throwable));
        }
    }

    /**
     * 从网络获取广告信息
     *
     * @param body 本地数据库已缓存的广告信息 若为空说明本地没缓存
     */
    private void requestNetwork(ResponseBody body) {
        // Each call replaces the field, so cancelNetRequest only cancels the latest request.
        serverRequest = new AdServerRequest2().setSlotId(slotId)
                .setListener(new JsonResponseListener<ResponseBody>(true) {
                    @Override
                    protected void onRequestSuccess(int requestCode, ResponseBody result) {
                        handleBody(requestCode, result);
                    }

                    protected void handleBody(int requestCode, final ResponseBody response) {
                        // body is the cached configuration: null means this fetch is the only
                        // source and its result is reported; otherwise it is a background refresh.
                        handleNetResponse(response, null == body);
                    }

                    @Override
                    protected void onRequestError(TAdErrorCode errorCode) {
                        AdLogUtil.Log().d(TAG, "mediation is error:" + errorCode.toString());
                        // Errors follow the same rule: only a fetch with no cached configuration
                        // tells the caller, while the server result event is always logged.
                        if (null == body) {
                            EventTrack.getInstance().logEventConfigResponse(
                                    new TrackInfor("", DeviceUtil2.getSdkVersion(),
                                            AppUtil.getVersionCode(), TAdManager.getAppToken(),
                                            TAdManager.getAppId(), slotId, getAdt(),
                                            AdNetUtil.getNetworkType(), -1,
                                            errorCode.getErrorCode()));
                            notifyError(errorCode);
                        }
                        long dur = System.currentTimeMillis() - startTime;
                        EventTrack.getInstance().logEventRequestSSPServerResult(
                                new TrackInfor("", DeviceUtil2.getSdkVersion(),
                                        AppUtil.getVersionCode(), TAdManager.getAppToken(),
                                        TAdManager.getAppId(), slotId, getAdt(),
                                        AdNetUtil.getNetworkType(), -1, errorCode.getErrorCode(),
                                        dur));
                    }
                })
                .setUrl(ServerManager.getServerUrl() + "/svr/api/v1/network");
        // Stamped before the request starts so both callbacks measure its duration from here.
        startTime = System.currentTimeMillis();
        serverRequest.netRequestPreExecute();
        EventTrack.getInstance().logEventRequestSSPServer(
                new TrackInfor("",
                        DeviceUtil2.getSdkVersion(), AppUtil.getVersionCode(),
                        TAdManager.getAppToken(), TAdManager.getAppId(), slotId, getAdt(),
                        AdNetUtil.getNetworkType(), 0, 0));
    }

    /**
     * 处理广告信息,执行广告加载
     *
     * @param response 广告相关信息
     */
    private void dispatchResponse(final ResponseBody response) {
        AdLogUtil.Log().d(TAG, "response is " + response.toString());
        // Set right away, outside the posted task, so the tracking methods see this response even
        // if that task is removed before it runs.
        lastResponse = response;
        cacheWaitTime = response.getCwaittime();
        // Posted even on the main thread, so startLoad returns and starts its timer first, and
        // cancelNetRequest can still drop this task.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                ArrayList<NetWork> networks = response.getNetwork();
                if (null != networks && networks.size() > 0) {
                    for (int i = 0; i < networks.size(); i++) {
                        // Placement ids are trimmed in place, so later readers of this response
                        // object see the trimmed values.
                        String pmid = networks.get(i).getPmid();
                        if (null != pmid) {
                            networks.get(i).setPmid(pmid.trim());
                        }
                    }
                    // Checked only after the network list is known to be non-empty, so an empty
                    // response reports AD_IS_EMPTY even when its type is unsupported.
                    if (!isSupportedAdType(response.getAdt())) {
                        AdLogUtil.Log().d(TAG, "ad type is error");
                        notifyError(TAdErrorCode.AD_TYPE_ERROR);
                        return;
                    }
                    if (mAdRequestBody != null && mAdRequestBody.getAllianceListener() != null) {
                        mAdRequestBody.getAllianceListener().onAllianceStart();
                    }
                    // Null after destroy; with no loader, or when requestNetworks returns false,
                    // the base class builds the ads itself through createAd.
                    CacheAdLoader mediationAd = getMediationAd();
                    if (mediationAd == null || !mediationAd.requestNetworks(mContext, context, response)) {
                        buildAds(response);
                    }
                } else {
                    AdLogUtil.Log().d(TAG, "ad is empty");
                    notifyError(TAdErrorCode.AD_IS_EMPTY);
                }
            }
        });
    }

    /**
     * 设置请求广告参数
     */
    public void setRequestBody(TAdRequestBody requestBody) {
        // The identity check keeps the same body from being wrapped twice; a new body has its own
        // listeners wrapped in adapters that also hold this ad.
        if (mAdRequestBody != requestBody) {
            mAdRequestBody = requestBody;
            mAdRequestBody.setAllianceListener(
                    new AllianceListenerAdapter(requestBody.getAllianceListener(), this));
            mAdRequestBody.setmMediationListener(
                    new MediationListenerAdapter(requestBody.getMediationListener(), this));
        }
    }

    /**
     * 判断广告类型是否已支持
     */
    protected abstract boolean isSupportedAdType(int adType);

    /**
     * 获取广告类型
     */
    public int getAdt() {
        // Default -1 for subclasses that do not override it; the value goes into every tracking
        // event.
        return -1;
    }

    /**
     * 取消广告请求
     */
    private void cancelNetRequest() {
        // Removes every task posted to the main handler, not only network work, so pending loads,
        // destroys and dispatches are dropped too.
        mHandler.removeCallbacksAndMessages(null);
        if (serverRequest != null) {
            serverRequest.cancelRequest();
            serverRequest = null;
        }
    }

    /**
     * 清除当前广告
     */
    protected void clearCurrentAd() {
        AdLogUtil.Log().d(TAG, "TBase ad destroy");
        adReady = false;
        // Stopped first so the timeout cannot fire while the attempt is being torn down.
        stopTimer();
        clearPendingTasks();
        if (null != mediationAd) {
            mediationAd.destroy();
        }
        // Nulled even when no loader existed, so canShow reports false until the next load creates
        // one.
        mediationAd = null;
        cancelNetRequest();
        // loading is not changed here; startLoad and destroy set it themselves around this call.
        if (loading) {
            AdLogUtil.Log().d(TAG, "cancel request ad ");
            EventTrack.getInstance().logEventCancelReq(
                    new TrackInfor(DeviceUtil2.getSdkVersion(),
                            AppUtil.getVersionCode(), TAdManager.getAppToken(),
                            TAdManager.getAppId(), slotId, getAdt(),
                            AdNetUtil.getNetworkType(), 0));
        }
    }

    /**
     * 广告是否准备好
     *
     * @return 广告是否准备好
     */
    public boolean canShow() {
        // False whenever there is no loader, including after destroy.
        CacheAdLoader mediationAd = getMediationAd();
        return mediationAd != null ? mediationAd.canShow() : false;

    }

    /**
     * 销毁
     */
    public void onDestroy() {
        // Off the main thread the teardown is posted, so state stays intact until the main looper
        // runs it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    destroy();
                }
            });
        } else {
            destroy();

        }
    }

    private void destroy() {
        // The request body is nulled first, so later notifications are dropped and getMediationAd
        // returns null; clearCurrentAd still destroys the loader through the field.
        mContext = null;
        context = null;
        mAdRequestBody = null;
        loaded = false;
        lastResponse = null;
        cancelNetRequest();
        clearCurrentAd();
        // Reset last so clearCurrentAd still sees an in-flight load and logs its cancel event.
        loading = false;
    }

    public void stopTimer() {

        // Off the main thread the cancel is only posted, so the timer may still fire before it
        // runs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    cancelTimer();
                }
            });
        } else {
            cancelTimer();

        }
    }

    private void cancelTimer() {
        if (null != timer) {
            AdLogUtil.Log().d(TAG, "stop timer");
            // The scheduled task is reset before the reference is dropped; nulling it makes
            // runTimerTask create a new timer next time.
            timer.resetTimerTask();
            timer = null;
        }
    }

    private void runTimerTask() {
        final int scheduleTime;
        // The body's schedule time wins, with 60000 ms as the default when there is no body; a
        // value of zero or less starts no timer, so a body returning 0 disables the timeout.
        if (null != this.mAdRequestBody) {
            scheduleTime = this.mAdRequestBody.getScheduleTime();
        } else {
            scheduleTime = 60000;
        }
        if (scheduleTime > 0) {
            if (null == timer) {
                timer = new TimeoutTimer();
            }
            // Reset before rescheduling so an earlier task on a reused timer cannot fire as well.
            timer.resetTimerTask();
            timer.setListener(timeoutListener);
            timer.setScheduleTime(scheduleTime);
            timer.runTimerTask();
            AdLogUtil.Log().d(TAG, "start timer,schedule time is " + scheduleTime);
        }
    }


    /**
     * On timeout the whole attempt is torn down first, then the alliance listener receives
     * MEDIAITON_TIME_OUT_ERROR.
     */
    private TimeoutTimer.TimeoutListener timeoutListener =
            new TimeoutTimer.TimeoutListener() {
                @Override
                public void isTimeOut() {
                    AdLogUtil.Log().d(TAG, "Load ad is time out");
                    clearCurrentAd();
                    if (null != mAdRequestBody && null != mAdRequestBody.getAllianceListener()) {
                        mAdRequestBody.getAllianceListener().onAllianceError(TAdErrorCode.MEDIAITON_TIME_OUT_ERROR);
                    }
                }
            };


    /**
     * Same fields as createTrackInfor but filled with this ad's slotId.
     */
    protected TrackInfor buildTrackInfo(NetWork network, ResponseBody response) {
        return new TrackInfor("" + response.getCid(),
                TAdManager.getAppToken(), response.getRid(), network.getId(),
                TAdManager.getAppId(), slotId, network.getPmid(), 1, response.getAdt(),
                DeviceInfo.getGAId(), DeviceUtil2.getSdkVersion(), AppUtil.getVersionCode(),
                AdNetUtil.getNetworkType());
    }

    /**
     * Static form for callers without a BaseMediationAd instance, which pass the slot id
     * themselves.
     */
    public static TrackInfor createTrackInfor(NetWork network, ResponseBody response, String slotId) {
        return new TrackInfor("" + response.getCid(),
                TAdManager.getAppToken(), response.getRid(), network.getId(),
                TAdManager.getAppId(), slotId, network.getPmid(), 1, response.getAdt(),
                DeviceInfo.getGAId(), DeviceUtil2.getSdkVersion(), AppUtil.getVersionCode(),
                AdNetUtil.getNetworkType());
    }

    /**
     * 取消延时任务
     */
    protected void clearPendingTasks() {
        if (null != delayHandler) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
    }

    /**
     * 广告是否已加载成功
     */
    public boolean isLoaded() {
        // Changed by startLoad and destroy, and by outside code through setLoaded.
        return loaded;
    }

    /**
     * 设置广告是否已加载成功
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }


    /**
     * 具体的广告加载
     */
    protected void buildAds(ResponseBody body) {
        // adList itself is handed to onAdsLoaded, so a subclass that keeps it sees it cleared and
        // refilled on the next build.
        adList.clear();
        ArrayList<NetWork> nets = body.getNetwork();
        if (nets != null && nets.size() > 0) {
            for (NetWork net : nets) {
                // Null results are skipped, so the list may be shorter than the network list or
                // empty; onAdsLoaded is called either way.
                T ad = createAd(mContext, body, net);
                if (null != ad) {
                    adList.add(ad);
                }
            }
        }
        onAdsLoaded(adList);
    }

    /**
     * 广告数据加载完成，交给子类处理创建好的广告
     */
    protected abstract void onAdsLoaded(List<T> ads);

    /**
     * 聚合广告的创建
     *
     * @return 聚合广告
     */
    protected CacheAdLoader createMediationAd() {
        // Returning null here means every load reads or fetches the configuration and ads are
        // built through buildAds.
        return null;
    }

    /**
     * 准备MediationAd
     */
    private final void prepareMediationAd() {
        // With no request body, as after destroy, no loader is created.
        if (null == mAdRequestBody) {
            mediationAd = null;
            return;
        }
        mediationAd = createMediationAd();
        if (mediationAd != null) {
            mediationAd.setRequestBody(mAdRequestBody);
            // When startLoad runs on the main thread, clearCurrentAd has just nulled the timer, so
            // null is passed here.
            mediationAd.setTimerTask(timer);
        }
    }

    /**
     * 获取MediationAd
     *
     * @return 当前的MediationAd
     */
    protected final CacheAdLoader getMediationAd() {
        // Guards on the request body rather than the loader, so after destroy this returns null
        // even if the field still holds a loader.
        if (null == mAdRequestBody) {
            return null;
        }
        return mediationAd;
    }

    protected abstract T createAd(Context context, ResponseBody body, NetWork network);

    public void logReqAdResponse(final int errCode) {
        // Duration counts from loadStartTime of the last load that passed the network and
        // credential checks.
        final long dur = System.currentTimeMillis() - loadStartTime;
        // With no response in memory the cached configuration is read on a pool thread and the
        // event logged there; nothing is logged if the database has no entry.
        if (null == this.lastResponse) {
            TranssionPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    ResponseBody body = ResponseBodyDaoRouter.getInstance().getAdMsgById(slotId);
                    if (null != body) {
                        EventTrack.getInstance().logEventLoadAdResponse(new TrackInfor("" + body.getCid(),
                                DeviceUtil2.getSdkVersion(), AppUtil.getVersionCode(),
                                TAdManager.getAppToken(), TAdManager.getAppId(),
                                slotId, getAdt(), AdNetUtil.getNetworkType(), 0,
                                errCode, dur));
                    }
                }
            });
            return;
        }
        // Uses the response's own slot id, which handleNetResponse fills from slotId when the
        // server left it empty.
        EventTrack.getInstance().logEventLoadAdResponse(new TrackInfor("" + this.lastResponse.getCid(),
                DeviceUtil2.getSdkVersion(), AppUtil.getVersionCode(),
                TAdManager.getAppToken(), TAdManager.getAppId(),
                this.lastResponse.getSlotid(), getAdt(),
                AdNetUtil.getNetworkType(), 0,
                errCode, dur));

    }

    /**
     * Set in startLoad after the network and credential checks; zero until such a load happens.
     */
    private long loadStartTime;

    public void logReqAdUse() {
        // Same fallback as logReqAdResponse: the database is read on a pool thread and the use
        // event is skipped if nothing is cached.
        if (null == this.lastResponse) {
            TranssionPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    ResponseBody body = ResponseBodyDaoRouter.getInstance().getAdMsgById(slotId);
                    if (null != body) {
                        EventTrack.getInstance().logEventUseAd(new TrackInfor("" + body.getCid(),
                                DeviceUtil2.getSdkVersion(), AppUtil.getVersionCode(),
                                TAdManager.getAppToken(), TAdManager.getAppId(),
                                slotId, getAdt(), AdNetUtil.getNetworkType(), 0, 0));
                    }
                }
            });
            return;
        }
        EventTrack.getInstance().logEventUseAd(new TrackInfor("" + this.lastResponse.getCid(),
                DeviceUtil2.getSdkVersion(), AppUtil.getVersionCode(),
                TAdManager.getAppToken(), TAdManager.getAppId(),
                this.lastResponse.getSlotid(), getAdt(), AdNetUtil.getNetworkType(), 0, 0));
    }

    /**
     * @deprecated 设置广告位id
     */
    @Deprecated
    public void setId(String slotId) {
        // The slot id is fixed by the constructor; this only logs a warning.
        AdLogUtil.Log().w(TAG, "not support setId method , please use construct method");
    }


}
