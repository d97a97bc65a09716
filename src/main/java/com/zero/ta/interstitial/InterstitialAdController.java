/*
 * Turns the one ad bean held by a PlatformInterstitialAd into an InterstitialBean for TAdActivity,
 * choosing ADM markup, HTML or an image URL as the render content, and reports load success or
 * failure through the adapter's listener. loadAd must run before show. show starts the activity
 * only once a receiver exists, and the receiver is created only on a successful load; for images
 * that means after the download callback. The nested AdActionReceiver listens for click, close,
 * show and error broadcasts whose action names are built from a per-bean prefix. It opens landing
 * pages, forwards events to the listener and sends tracking data. destroy() and the error
 * broadcast unregister the receiver, and so does a close broadcast while the listener is still
 * reachable.
 */
package com.zero.ta.interstitial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.transsion.athena.data.TrackData;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.ScreenUtil;
import com.zero.ta.common.activity.TAdActivity;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.athena.AthenaTracker;
import com.zero.ta.common.bean.InterstitialBean;
import com.zero.ta.common.callback.TaListener;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.ta.common.util.ImageDownloadHelper;

import java.lang.ref.WeakReference;

/**
 * 插屏广告控制类
 */

public class InterstitialAdController {

    /**
     * Created lazily on a successful load and reused on later loads. show() checks it for null, so
     * null here means the ad is not loaded yet, or it was closed, failed or destroyed.
     */
    private AdActionReceiver adReceiver;//回调
    private InterstitialBean interstitialBean = null;
    private PlatformInterstitialAd adapter = null;
    private IAdBean adBean;
    /**
     * Cached in loadAd. Close tracking reads this field, while click and impression tracking ask
     * the adapter again.
     */
    private String placementId = null;

    /**
     * Only keeps the adapter. The bean, placement id and receiver are fetched or built later, in
     * loadAd.
     */
    public InterstitialAdController(PlatformInterstitialAd platformAd) {
        this.adapter = platformAd;
    }

    /**
     * Used when the click broadcast carries no URL. It passes null as the URL together with the
     * stored bean, so the interstitial implementation chooses the page.
     */
    private void openDefaultLandingPage() {
        adapter.getInterstitial().startLandingPage(CoreUtil.getContext(), null, adBean);
    }

    private void openLandingPage(String clickUrl){
        adapter.getInterstitial().startLandingPage(CoreUtil.getContext(),clickUrl,adBean);
    }


    /**
     * Picks the render type in a fixed order: ADM first, then HTML, then a non-empty image URL.
     * The first match wins, so a bean that has both ADM content and an image URL renders as ADM. A
     * bean matching none of the three reports INVALID_CRVT_TYPE, and a null bean reports error
     * 10002.
     */
    public void loadAd() {
        adBean = adapter.getAdBean();
        placementId = adapter.getPlacementId();
        if(adBean!=null){
            interstitialBean = new InterstitialBean();
            interstitialBean.setDpl(adBean.deepLink());
            // The prefix is derived from adBean, so it can only be built after adBean is assigned
            // above. The receiver filter uses the same prefix, so broadcasts from the activity
            // must carry it to be heard.
            interstitialBean.setBroadCastPrefix(getBroadCastPrefix());
            if (adapter.getInterstitial().isAdm(adBean)) {
                interstitialBean.setRenderType(ComConstant.RenderType.ADM);
                interstitialBean.setRenderContent(adBean.adm());
                AdLogUtil.LOG.d("ADM impression");
                if(adReceiver == null){
                    adReceiver = new AdActionReceiver(this, adapter.getAdListener());
                }
                registerAdReceiver();
                if(adapter.getAdListener()!=null){
                    adapter.getAdListener().onAdLoaded();
                }

            }else if(adapter.getInterstitial().isHtml(adBean)){
                interstitialBean.setRenderType(ComConstant.RenderType.H5);
                interstitialBean.setRenderContent(adBean.h5());
                AdLogUtil.LOG.d("webview impression");
                if(adReceiver == null){
                    adReceiver = new AdActionReceiver(this, adapter.getAdListener());
                }
                registerAdReceiver();
                if(adapter.getAdListener()!=null){
                    adapter.getAdListener().onAdLoaded();
                }

            }else if(!TextUtils.isEmpty(adBean.imageUrl())){
                interstitialBean.setRenderType(ComConstant.RenderType.IMAGEVIEW);
                interstitialBean.setRenderContent(adBean.imageUrl());
                AdLogUtil.LOG.d("imageView impression");
                // For images, the receiver is registered and onAdLoaded fires only after the image
                // is cached with the disk-included load type. A show() call before that finds
                // adReceiver null and does nothing.
                ImageDownloadHelper.downloadImage(new ImageDownloadHelper.AthenaParam(adapter.getAdSource(), adapter.getPlacementId(), adBean.rid(), ComConstant.AdType.INTERSTITIAL,adapter.sdkVersion), adBean.imageUrl(),
                        ComConstant.ImageLoadType.IMAGE_DISK_INCLUDED, new ImageDownloadHelper.ImageListener() {
                            @Override
                            public void onImagesCached() {
                                if(adReceiver == null){
                                    adReceiver = new AdActionReceiver(InterstitialAdController.this, adapter.getAdListener());
                                }
                                registerAdReceiver();
                                if(adapter.getAdListener() != null){
                                    adapter.getAdListener().onAdLoaded();
                                }
                            }

                            @Override
                            public void onImagesFailedToCache(TaErrorCode errorCode) {
                                if(adapter.getAdListener() != null){
                                    adapter.getAdListener().onError(errorCode);
                                }
                            }
                        });
            }else {
                if(adapter.getAdListener()!=null){
                    adapter.getAdListener().onError(TaErrorCode.INVALID_CRVT_TYPE);
                }
            }
        }else {
            if(adapter.getAdListener()!=null){
                adapter.getAdListener().onError(new TaErrorCode(10002,"mAdBean is null"));
            }
        }

    }
    /**
     * Does nothing if there is no receiver or no bean, that is, when the ad was not loaded or was
     * already closed.
     */
    public void show() {
        if (adReceiver != null && adBean != null) {
            Intent intent = new Intent(CoreUtil.getContext(), TAdActivity.class);
            // NEW_TASK is required because the activity is started from CoreUtil's context rather
            // than from an Activity. CLEAR_TASK makes it the root of a fresh task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("InterstitialBean", interstitialBean);
            CoreUtil.getContext().startActivity(intent);
        }
    }

    public void destroy() {
        unregisterAdReceiver();
        AdLogUtil.LOG.d("destroy");
    }

    /**
     * Registers one filter for the four actions, all under the bean's prefix.
     */
    private void registerAdReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getBroadCastPrefix() + ComConstant.ACTION_INTERSTITIAL_CLICK);
        intentFilter.addAction(getBroadCastPrefix() + ComConstant.ACTION_INTERSTITIAL_CLOSE);
        intentFilter.addAction(getBroadCastPrefix() + ComConstant.ACTION_INTERSTITIAL_SHOW);
        intentFilter.addAction(getBroadCastPrefix() + ComConstant.ACTION_INTERSTITIAL_ERROR);
        // From Android 13, a receiver registered at runtime must state whether it is exported.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            CoreUtil.getContext().registerReceiver(adReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            CoreUtil.getContext().registerReceiver(adReceiver, intentFilter);
        }
        AdLogUtil.LOG.d("registerInterstitialAdReceiver");
    }

    private String getBroadCastPrefix(){
        return adapter.getInterstitial().getBroadCastPrefix(adBean);
    }

    /**
     * The null check makes repeated calls harmless; Android's unregisterReceiver throws if the
     * receiver is not registered. Clearing the field makes show() treat the ad as gone.
     */
    private void unregisterAdReceiver(){
        if (adReceiver != null){
            CoreUtil.getContext().unregisterReceiver(adReceiver);
            adReceiver = null;
        }
    }

    /**
     * Static, and holds the controller and listener only weakly, so the registered receiver does
     * not keep them alive. Once the controller is collected, every broadcast is ignored.
     */
    private static class AdActionReceiver extends BroadcastReceiver{
        private WeakReference<InterstitialAdController> adController;
        private WeakReference<TaListener> listenerRef;

        AdActionReceiver(InterstitialAdController controller, TaListener listener){
            this.adController = new WeakReference<>(controller);
            this.listenerRef = new WeakReference<>(listener);
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null){
                return;
            }

            String action = intent.getAction();
            if(action == null){
                return;
            }
            InterstitialAdController controller = adController.get();
            if(controller == null){
                return;
            }

            // Each comparison rebuilds the action name from the controller's current prefix, the
            // same way registerAdReceiver builds the filter.
            if (action.equals(controller.getBroadCastPrefix() + ComConstant.ACTION_INTERSTITIAL_CLICK)) {
                AdLogUtil.LOG.d("receive interstitial click");
                if(adController.get() != null){
                    // The click URL comes from the sender's extras. A missing or empty URL falls
                    // back to the default landing page.
                    String clickUrl = intent.getStringExtra("ad_clicked_url");
                    if (!TextUtils.isEmpty(clickUrl)) {
                        adController.get().openLandingPage(clickUrl);
                    } else {
                        adController.get().openDefaultLandingPage();
                    }
                }
                if(listenerRef.get() != null){
                    listenerRef.get().onAdClicked();
                }

                // Coordinates default to 0 when the extras are missing. The screen value has the
                // form width*height, for example "1080*2340".
                TrackData trackData = AthenaTracker.getAthenaBaseKey(controller.adapter.getPlacementId(), controller.adBean.rid(), ComConstant.AdType.INTERSTITIAL, controller.adapter.sdkVersion, "click");
                trackData.add("x", intent.getIntExtra("point_x", 0));
                trackData.add("y", intent.getIntExtra("point_y", 0));
                trackData.add("screen", ScreenUtil.getWinWidth() + "*" + ScreenUtil.getWinHeight());
                trackData.add("dpi", "" + ScreenUtil.getDensityDpi());
                // data_source and rts are added only when the ad source is TAN.
                if(controller.adapter.getAdSource() == ComConstant.TAN){
                    trackData.add("data_source",controller.adBean.dataSource());
                    trackData.add("rts",controller.adBean.rts());
                }
                controller.adapter.getInterstitial().clickTrack(controller.adBean, intent.getIntExtra("point_x", 0), intent.getIntExtra("point_y", 0), trackData);
            }else if (action.equals(controller.getBroadCastPrefix() + ComConstant.ACTION_INTERSTITIAL_CLOSE)) {
                AdLogUtil.LOG.d("receive interstitial ad_close");
                // Unregistering happens inside the listener check, so if the listener has been
                // collected the receiver stays registered until destroy(). The close event is
                // tracked in either case.
                if(listenerRef.get() != null){
                    listenerRef.get().onAdClosed();
                    controller.unregisterAdReceiver();
                    controller.adReceiver=null;
                }
                TrackData trackData = AthenaTracker.getAthenaBaseKey(controller.placementId, controller.adBean.rid(), ComConstant.AdType.INTERSTITIAL, controller.adapter.sdkVersion, "ad_close");
                AthenaTracker.track(controller.adapter.getAdSource(), "ad_close", trackData);
            }else if (action.equals(controller.getBroadCastPrefix() + ComConstant.ACTION_INTERSTITIAL_ERROR)) {
                AdLogUtil.LOG.d("receive interstitial error");
                if(listenerRef.get() != null){
                    // A missing error_code extra defaults to 10002.
                    listenerRef.get().onError(new TaErrorCode(intent.getIntExtra("error_code", 10002), intent.getStringExtra("error_msg")));
                }
                // After an error the receiver is dropped, so show() does nothing until a new
                // successful load.
                controller.unregisterAdReceiver();
                controller.adReceiver = null;
            } else if (action.equals(controller.getBroadCastPrefix() + ComConstant.ACTION_INTERSTITIAL_SHOW)) {
                AdLogUtil.LOG.d("receive interstitial show");
                // The impression is tracked when the activity broadcasts show. The render field
                // records the type chosen in loadAd.
                TrackData trackData = AthenaTracker.getAthenaBaseKey(controller.adapter.getPlacementId(), controller.adBean.rid(), ComConstant.AdType.INTERSTITIAL, controller.adapter.sdkVersion, "imp");
                trackData.add("render", controller.interstitialBean.getRenderType());
                if(controller.adapter.getAdSource() == ComConstant.TAN){
                    trackData.add("data_source",controller.adBean.dataSource());
                    trackData.add("rts",controller.adBean.rts());
                }
                controller.adapter.getInterstitial().impressionTrack(controller.adBean, trackData);
            }
        }
    }
}
