/*
 * Loads a splash ad, keeps it cached for later launches and shows it in a container the caller
 * supplies, with an ad label and a countdown/skip view on top. The constructor gets an ISplash
 * from the factory for the apiType and registers the internal listener on it. loadAd then starts
 * two paths: the ISplash load, whose cached bean arrives through onSplashCacheGet and builds the
 * renderer, and a data-interface request whose static SplashLoadListener pre-caches the images and
 * then caches the ad. After the renderer exists, show() and addSplashView put the views into the
 * container. Ad events are sent to the caller's request listener, with fill, impression, click,
 * skip, load and load_result tracking events on the way, and fadeOutAndClear or destroy empties
 * the container.
 */
package com.zero.ta.splash;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.transsion.athena.data.TrackData;
import com.transsion.core.utils.NetUtil;
import com.transsion.core.utils.ScreenUtil;
import com.zero.ta.common.adapter.ISplash;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.athena.AthenaTracker;
import com.zero.ta.common.bean.TaNativeInfo;
import com.zero.ta.common.callback.InternalAdListener;
import com.zero.ta.common.callback.OnSkipListener;
import com.zero.ta.common.callback.TaRequest;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.gif.ICustomGifView;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.ta.common.util.ImageDownloadHelper;
import com.zero.ta.common.widget.CountTimeView;
import com.zero.ta.factory.AdFactoryProvider;
import com.zero.ta.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * SplashAd，entrance for splash ad
 */
public class SplashAd {
    /**
     * Static, so it holds only the listener created by the most recent loadAd call of any SplashAd
     * instance. Each new load replaces it.
     */
    private static SplashLoadListener lastLoadListener = null;

    /**
     * All views go into this group: the ad view, the label and the countdown. fadeOutAndClear and
     * destroy call removeAllViews on it, so they also remove views that the caller placed in it.
     */
    private ViewGroup container = null;
    private Context mContext = null;

    /**
     * Renders the splash ad
     */
    private SplashAdRenderer renderer = null;
    /**
     * Created in the constructor for the given apiType. The load, impression, click, native-info
     * and destroy paths all use it without a null check.
     */
    private ISplash splash = null;

    /**
     * returned rid
     */
    private String rid = "";
    /**
     * Sdk version
     */
    public String sdkVersion = "";
    /**
     * Ad placement id
     */
    protected String placementId = "";
    /**
     * Cached AdBean
     */
    private IAdBean adBean;
    /**
     * Countdown view
     */
    private CountTimeView countTimeView;
    /**
     * Listener to skipping event
     */
    private OnSkipListener skipListener;
    /**
     * Ad request
     */
    protected TaRequest request = new TaRequest.TaRequestBuild().build();
    /**
     * Splash ad image Url
     */
    private String imageUrl = null;
    /**
     * Internal listener
     */
    private InternalAdListener adListener = new InternalAdListener() {
        @Override
        public void onAdLoaded() {
            // A successful fill is tracked with image and icon flags "1". The rid is whatever was
            // last taken from a cached bean, or empty before any bean has arrived.
            trackFill(1, 0, "1", "1");
            if (request != null && request.getListener() != null) {
                AdLogUtil.LOG.d("onAdLoaded");
                request.getListener().onAdLoaded();
            }
        }

        @Override
        public void onSplashCacheGet(List<IAdBean> adBeans) {
            // Only the first bean is used. A null or empty list does nothing and reports no error.
            // A null first element reports error 10002 and leaves no renderer.
            if (adBeans != null && adBeans.size() > 0) {
                adBean = adBeans.get(0);
                if (adBean == null) {
                    if (request != null && request.getListener() != null) {
                        AdLogUtil.LOG.d("onError,AdBean is null");
                        request.getListener().onError(new TaErrorCode(10002, "AdBean is empty"));
                    }
                    return;
                }
                imageUrl = adBean.splashImage();
                rid = adBean.rid();
                // Must run after adBean is assigned, because initSplashView reads its material
                // type.
                initSplashView();
            }
        }

        @Override
        public void onAdShow() {
            // The runnable only logs after one second. new Handler() binds to the looper of the
            // calling thread, so this callback must arrive on a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdLogUtil.LOG.d("Splash Ad showed");
                }
            }, 1000);

            // Reads adBean directly, so an impression assumes that onSplashCacheGet has already
            // stored a bean. For the TAN api type, data_source and rts come from the bean.
            TrackData trackData = AthenaTracker.getAthenaBaseKey(placementId, adBean.rid(), ComConstant.AdType.SPLASH_NATIVE, sdkVersion, "imp");
            trackData.add("render", 1);
            if (apiType == ComConstant.TAN) {
                trackData.add("data_source", adBean.dataSource());
                trackData.add("rts", adBean.rts());
            }
            splash.impressionTrack(adBean, trackData);

            if (request != null && request.getListener() != null) {
                AdLogUtil.LOG.d("onAdShow");
                request.getListener().onAdShow();
            }
        }

        @Override
        public void onError(TaErrorCode errorCode) {
            // The failure fill records the error code as its reason with "0" flags. A duration of
            // 0 means the container is cleared on the next pass of the message loop.
            trackFill(0, errorCode.getErrorCode(), "0", "0");
            fadeOutAndClear(0);
            if (request != null && request.getListener() != null) {
                AdLogUtil.LOG.d("onError");
                request.getListener().onError(errorCode);
            }
        }

        @Override
        public void onAdClicked() {
            // The landing page is opened first, and the views are removed 500 ms later.
            splash.startLandingPage(container.getContext(), null, adBean);
            fadeOutAndClear(500);

            // The click event carries adBean.rid(), as the impression does, and fixed x/y of 0.
            TrackData trackData = AthenaTracker.getAthenaBaseKey(placementId, adBean.rid(), ComConstant.AdType.SPLASH_NATIVE, sdkVersion, "click");
            trackData.add("x", 0);
            trackData.add("y", 0);
            trackData.add("screen", ScreenUtil.getWinWidth() + "*" + ScreenUtil.getWinHeight());
            trackData.add("dpi", ScreenUtil.getDensityDpi() + "");
            // Unlike the impression event, the click event for the TAN api type uses data_source 1
            // and the current time as rts.
            if (getApiType() == ComConstant.TAN) {
                trackData.add("data_source", 1);
                trackData.add("rts", System.currentTimeMillis());
            }
            splash.clickTrack(adBean,0,0, trackData);

            if (countTimeView != null) {
                countTimeView.cancel();
            }

            if (request != null && request.getListener() != null) {
                AdLogUtil.LOG.d("onAdClicked");
                request.getListener().onAdClicked();
            }

        }

        @Override
        public void onAdClosed() {
            // Both close and timeout clear the views after 100 ms without notifying the request
            // listener.
            fadeOutAndClear(100);
        }

        @Override
        public void onTimeOut() {
            fadeOutAndClear(100);
        }
    };

    /**
     * Chooses the factory and the data interface, and is compared with ComConstant.TAN to decide
     * whether data_source and rts are added to events.
     */
    protected int apiType;

    /**
     * Constructor
     *
     * @param context   to get ISplash
     * @param container splash container
     */
    public SplashAd(Context context, ViewGroup container, int apiType, String placementId) {
        this.container = container;
        mContext = context;
        this.apiType = apiType;
        this.placementId = placementId;
        // Read once, here, for every event this instance sends. SplashLoadListener looks the
        // version up again for each of its events.
        sdkVersion = AdFactoryProvider.getDataInterface(apiType).getSdkVersion();

        splash = AdFactoryProvider.createAdFactory(apiType).getSplash(placementId);
        // Registered right after creation so that every callback from the ISplash reaches
        // adListener.
        splash.setAdListener(adListener);
    }

    /**
     * to get ad
     */
    public void loadAd() {
        // Without a network, the error goes through adListener.onError, which also tracks a failed
        // fill and clears the container. No request is made.
        if (!NetUtil.checkNetworkState()) {
            if (adListener != null) {
                adListener.onError(TaErrorCode.NETWORK_ERROR);
            }
            return;
        }
        splash.loadAd();

        // A fresh listener is created for each load, with its own start time for measuring
        // duration. The load event is tracked only when requestSplash returns true.
        lastLoadListener = new SplashLoadListener(placementId, apiType);
        if (AdFactoryProvider.getDataInterface(apiType).requestSplash(placementId, lastLoadListener)) {
            trackLoad();
        }
    }

    /**
     * To get the splash ad image url
     *
     * @return imgUrl of ad
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Setter method of placementId
     *
     * @param placementId placementId of SplashAd
     */
    public void setPlacementId(String placementId) {
        // Keeps the field and the ISplash in step. A SplashLoadListener that already exists keeps
        // its own copy of the old id.
        this.placementId = placementId;
        splash.setPlacementId(placementId);
    }

    /**
     * @param request TaRequest instance
     */
    public void setAdRequest(@NonNull TaRequest request) {
        // The request's checkPkg, showByApk and intercept are copied into the internal listener at
        // call time. Changing the request afterwards means calling this again.
        this.request = request;
        adListener.checkPkg = this.request.isCheckPkg();
        adListener.showByApk = this.request.isShowByApk();
        adListener.intercept = this.request.getIntercept();
    }

    /**
     * To display ad image
     */
    public void show(ICustomGifView gifView) {
        // show() is a no-op until a cached bean has arrived through onSplashCacheGet, which
        // creates the renderer.
        if (mContext == null || adBean == null || renderer == null) {
            AdLogUtil.LOG.w("contex is null or mAdBean is null");
            return;
        }

        // HTML and image-text material return without rendering. Other types are rendered with a
        // load type that includes memory and with the caller's gif view.
        if (adBean.materielType() == ComConstant.SplashMatType.MAT_HTML||adBean.materielType() == ComConstant.SplashMatType.MAT_IMAGE_TEXT) {
            //don't show
        } else {
            renderer.loadSplashAd(ComConstant.ImageLoadType.IMAGE_RAM_INCLUDED, gifView);
        }
    }

    /**
     * Add splash ad to the container
     */
    void addSplashView() {
        View view = renderer.getView();
        if (view == null) {
            AdLogUtil.LOG.e("Splash view is null");
            return;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // A View that already has a parent cannot be added to another ViewGroup (Android throws
        // IllegalStateException), so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        container.addView(view, params);
        // The ad view is added before the label and the countdown, so those two are drawn above
        // it.
        addAdMark();
        addCountDownView();
    }

    /**
     * @param listener OnSkipListener
     */
    public void setSkipListener(OnSkipListener listener) {
        skipListener = listener;
    }

    private void initSplashView() {
        renderer = new SplashAdRenderer(this);
        // Image material and unknown types start a load that includes disk, with no gif view.
        // Image-text material only fetches the native info into nativeInfo and pre-caches its
        // images.
        if (adBean.materielType() == ComConstant.SplashMatType.MAT_IMAGE) {
            renderer.loadSplashAd(ComConstant.ImageLoadType.IMAGE_DISK_INCLUDED, null);
        } else if (adBean.materielType() == ComConstant.SplashMatType.MAT_IMAGE_TEXT) {
            nativeInfo = splash.getNativeInfo(adBean);
            if (nativeInfo != null) {
                renderer.preCacheImages(nativeInfo);
            }
        } else {
            renderer.loadSplashAd(ComConstant.ImageLoadType.IMAGE_DISK_INCLUDED, null);
        }
    }

    InternalAdListener getAdListener() {
        return adListener;
    }

    int getApiType() {
        return apiType;
    }

    String getPlacementId() {
        return placementId;
    }

    private void addAdMark() {
        TextView adBtn = new TextView(mContext);
        adBtn.setText(R.string.ad_icon);

        int padding_hor = mContext.getResources().getDimensionPixelOffset(R.dimen.ad_mark_padding_hor);
        int padding_ver = mContext.getResources().getDimensionPixelOffset(R.dimen.ad_mark_padding_ver);
        adBtn.setPadding(padding_hor, padding_ver, padding_hor, padding_ver);

        adBtn.setTextColor(mContext.getResources().getColor(R.color.ad_text_color));
        adBtn.setBackgroundColor(mContext.getResources().getColor(R.color.ad_icon_bg));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The same dimension is used as the start margin in LTR and as the end margin in RTL.
        if (adBtn.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR)
            layoutParams.setMarginStart(mContext.getResources().getDimensionPixelOffset(R.dimen.ad_mark_margin_start));
        else
            layoutParams.setMarginEnd(mContext.getResources().getDimensionPixelOffset(R.dimen.ad_mark_margin_start));

        layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.ad_mark_margin_top);
        container.addView(adBtn, layoutParams);
    }

    private void addCountDownView() {
        countTimeView = new CountTimeView(mContext);

        // The countdown starts from the bean's splash count time. When it finishes,
        // skipListener.onTimeEnd is called. A tap cancels it, calls skipListener.onClick and
        // tracks a skip.
        countTimeView.setStartTime(adBean.splashCountTime());
        countTimeView.setCountDownTimerListener(new CountTimeView.CountDownTimerListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                if (skipListener != null) {
                    skipListener.onTimeEnd();
                }
            }

            @Override
            public void onClick() {
                if (countTimeView != null) {
                    countTimeView.cancel();
                }

                if (skipListener != null) {
                    skipListener.onClick();
                }
                trackSkip();
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Mirrors the ad label: the countdown is aligned to the parent's end, with its margin on
        // the end side in LTR.
        if (countTimeView.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR)
            layoutParams.setMarginEnd(mContext.getResources().getDimensionPixelOffset(R.dimen.ad_mark_margin_start));
        else
            layoutParams.setMarginStart(mContext.getResources().getDimensionPixelOffset(R.dimen.ad_mark_margin_start));
        layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.ad_mark_margin_top);

        // getDimensionPixelSize rounds the width and keeps any nonzero size at least 1 px, while
        // getDimensionPixelOffset truncates the height.
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.ad_skip_view_width);
        int height = mContext.getResources().getDimensionPixelOffset(R.dimen.ad_skip_view_height);

        layoutParams.width = width;
        layoutParams.height = height;

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        container.addView(countTimeView, layoutParams);
    }

    private void fadeOutAndClear(long duration) {
        // The AlphaAnimation is started without being set on a view. The removal is posted on the
        // container and runs duration milliseconds later: 500 removes everything about half a
        // second later, and 0 still posts rather than removing at once.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.start();
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeAllViews();
            }
        }, duration);
    }

    public Context getContext() {
        return mContext;
    }

    IAdBean getAdBean() {
        return adBean;
    }

    protected void trackSkip() {
        TrackData trackData = AthenaTracker.getAthenaBaseKey(placementId, rid, ComConstant.AdType.SPLASH_NATIVE, sdkVersion, "skip");
        // Sends -1 as the count time when no bean is present.
        trackData.add("coutime", adBean == null ? -1 : adBean.splashCountTime());
        AthenaTracker.track(apiType, "skip", trackData);
    }

    /**
     * result is 1 or 0, reason is an error code (0 on success), and image and icon are sent as the
     * strings "1" or "0".
     */
    protected void trackFill(int result, int reason, String image, String icon) {
        TrackData trackData = AthenaTracker.getAthenaBaseKey(placementId, rid, ComConstant.AdType.SPLASH_NATIVE, sdkVersion, "fill");
        trackData.add("result", result);
        trackData.add("reason", reason);
        trackData.add("icon", icon);
        trackData.add("image", image);
        if (apiType == ComConstant.TAN) {
            trackData.add("data_source", 1);
            trackData.add("rts", System.currentTimeMillis());
        }
        AthenaTracker.track(apiType, "fill", trackData);
    }

    private void trackLoad() {
        // The load event carries an empty rid, because no response exists yet.
        TrackData trackData = AthenaTracker.getAthenaBaseKey(placementId, "", ComConstant.AdType.SPLASH_NATIVE, sdkVersion, "load");
        AthenaTracker.track(apiType, "load", trackData);
    }

    /**
     * Release resource and remove Views
     */
    public void destroy() {
        // Releases the ISplash, cancels the countdown and detaches its listener, then empties the
        // container. lastLoadListener is not touched here.
        splash.destroy();
        if (countTimeView != null) {
            countTimeView.cancel();
            countTimeView.setCountDownTimerListener(null);
            countTimeView = null;
        }
        container.removeAllViews();

        AdLogUtil.LOG.d("destroy");
    }

    /**
     * Static nested, so it holds no reference to the SplashAd that created it, only copies of the
     * placement id and the apiType. Its start time is set at construction.
     */
    private static class SplashLoadListener extends InternalAdListener {
        String placementId = null;
        String rid;
        long startTime = 0;
        int apiType;

        SplashLoadListener(String placementId, int apiType) {
            super();
            startTime = System.currentTimeMillis();
            this.placementId = placementId;
            this.apiType = apiType;
        }

        @Override
        public void onError(TaErrorCode errorCode) {
            trackLoadResult(0, errorCode.getErrorCode());
        }

        @Override
        public void onAdResponse(List<IAdBean> adItems) {
            // Only the first item is used. A null or empty list, or a null first item, tracks no
            // load result.
            if (adItems != null && adItems.size() > 0) {
                final IAdBean adItem = adItems.get(0);
                if (adItem == null) {
                    AdLogUtil.LOG.e("adItem is null,terminate flow");
                } else {
                    rid = adItem.rid();
                    List<String> imageUrl = new ArrayList<>();
                    int type = adItem.materielType();
                    // Image material and unknown types fetch one splash image. Image-text material
                    // fetches the icon and then the native image.
                    if (type == ComConstant.SplashMatType.MAT_IMAGE) {
                        imageUrl.add(adItem.splashImage());
                    } else if (type == ComConstant.SplashMatType.MAT_IMAGE_TEXT) {
                        String icon = adItem.splashNativeIcon();
                        String image = adItem.splashNativeImage();
                        imageUrl.add(icon);
                        imageUrl.add(image);
                    } else {
                        imageUrl.add(adItem.splashImage());
                    }

                    // Success is tracked when the response arrives, before any image has
                    // downloaded.
                    trackLoadResult(1, 0);

                    // The bean goes to cacheSplash only after all its images are cached. A caching
                    // failure only logs, so that ad is not cached.
                    ImageDownloadHelper.preCacheImages(new ImageDownloadHelper.AthenaParam(ComConstant.TAN,
                                    placementId, adItem.rid(), ComConstant.AdType.SPLASH_NATIVE, AdFactoryProvider.getDataInterface(apiType).getSdkVersion()), imageUrl,
                            new ImageDownloadHelper.ImageListener() {
                                @Override
                                public void onImagesCached() {
                                    AdLogUtil.LOG.d("Splash Ad cache success");
                                    AdFactoryProvider.getDataInterface(apiType).cacheSplash(placementId, adItem);
                                }

                                @Override
                                public void onImagesFailedToCache(TaErrorCode err) {
                                    AdLogUtil.LOG.d("Splash Ad cache failed");
                                }
                            });
                }
            }
        }

        protected void trackLoadResult(int result, int reason) {
            TrackData trackData = AthenaTracker.getAthenaBaseKey(placementId, rid, ComConstant.AdType.SPLASH_NATIVE, AdFactoryProvider.getDataInterface(apiType).getSdkVersion(), "load_result");
            trackData.add("result", result);
            trackData.add("reason", reason);
            // during is the time since construction. For example, a listener created at 1000 ms
            // that gets a response at 1350 ms reports 350. For the TAN api type, data_source here
            // is 2.
            trackData.add("during", System.currentTimeMillis() - startTime);
            if (apiType == ComConstant.TAN) {
                trackData.add("data_source", 2);
                trackData.add("rts", System.currentTimeMillis());
            }
            AthenaTracker.track(apiType, "load_result", trackData);
        }
    }
    /**
     * Assigned only by initSplashView, for image-text material.
     */
    private TaNativeInfo nativeInfo;
}
