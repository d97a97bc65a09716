/*
 * Loads native ads. Beans from AdxNativeAd are converted to TaNativeInfo by the native adapter,
 * their main and icon images are pre-cached, then onAdLoaded fires and ad-choice images download
 * in the background. bindAdViews matches an info to its bean by sequence id and fires the
 * impression once per info. It then attaches a shared touch and click listener pair to the parent
 * view, to MediaPlay children and to the given click views. The touch listener stores raw down
 * coordinates that click tracking reads. Clicks are throttled across the whole loader and either
 * start video or open the landing page. removeListeners and clearListeners detach listeners from
 * the stored click views.
 */
package com.zero.ta.nativead;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.athena.data.TrackData;
import com.transsion.core.utils.ScreenUtil;
import com.zero.ta.api.view.MediaPlay;
import com.zero.ta.api.view.MediaView;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.athena.AthenaTracker;
import com.zero.ta.common.bean.TaNativeInfo;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.ta.common.util.ImageDownloadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 原生广告加载类
 */

public class NativeAdLoader{
    /**
     * Shared by every bound view: it holds the last ACTION_DOWN seen on any of them.
     */
    private float downX = 0;
    private float downY = 0;
    private AdxNativeAd adapter = null;
    private List<IAdBean> adBeans;
    private List<TaNativeInfo> nativeInfos = null;
    /**
     * Only the click views are stored per info. The parent view and its MediaPlay children are not
     * stored, so clearing does not detach their listeners.
     */
    private Map<TaNativeInfo,List<View>> viewsByInfo =new HashMap<>();
    private String placementId;
    /**
     * One throttle for all ads of this loader, so a click on one ad blocks clicks on the others
     * for two seconds.
     */
    private long lastClickTime;

    public NativeAdLoader(AdxNativeAd adapter) {
        this.adapter = adapter;
    }


    /**
     * 加载每条广告内容
     */
    public boolean loadAd() {
        // Returning true only means image pre-caching started; the listener's onAdLoaded or
        // onError gives the real outcome. It returns false when there are no beans or no infos,
        // and reports an error only if a listener is set.
        adBeans = adapter.getAdBeans();
        placementId = adapter.getPlacementId();
        if (adBeans!=null && adBeans.size() > 0) {
            nativeInfos= adapter.getNative().getNativeInfoList(adBeans);
            if(nativeInfos!=null&&nativeInfos.size()>0){
                // The first bean's rid is used for tracking every image, whichever ad the image
                // belongs to.
                ImageDownloadHelper.AthenaParam athenaParam = new ImageDownloadHelper.AthenaParam(adapter.getAdSource(),placementId,adBeans.get(0).rid(),ComConstant.AdType.NATIVE,adapter.sdkVersion);
                ImageDownloadHelper.preCacheNativeImageList(athenaParam, collectImages(nativeInfos), new ImageDownloadHelper.ImageListener() {
                    @Override
                    public void onImagesCached() {
                        if (adapter.getAdListener() != null) {
                            // onAdLoaded fires before the ad-choice downloads, so isACReady can
                            // still be unset on the delivered infos and change later.
                            adapter.getAdListener().onAdLoaded(nativeInfos);
                        }
                        for(TaNativeInfo info:nativeInfos){
                            // An ad-choice image is fetched only for infos that have both an image
                            // URL and a click URL.
                            if(info!=null && !TextUtils.isEmpty(info.acImageUrl) && !TextUtils.isEmpty(info.acClickUrl)){
                                ImageDownloadHelper.downloadImage(athenaParam, info.acImageUrl, ComConstant.ImageLoadType.IMAGE_DISK_INCLUDED, new ImageDownloadHelper.ImageListener() {
                                    @Override
                                    public void onImagesCached() {
                                        info.isACReady=true;
                                    }

                                    @Override
                                    public void onImagesFailedToCache(TaErrorCode errorCode) {
                                        info.isACReady=false;
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onImagesFailedToCache(TaErrorCode errorCode) {
                        if (adapter.getAdListener() != null) {
                            adapter.getAdListener().onError(errorCode);
                        }
                    }
                });
                return true;
            }

            // Without a listener this branch is skipped, and the method still returns false below.
            if(adapter.getAdListener() != null){
                adapter.getAdListener().onError(new TaErrorCode(10002,"PlatformUtil.getTadNativeInfoList(mAdBeans) return is empty"));
                return false;
            }

        }else if(adapter.getAdListener() != null){
            adapter.getAdListener().onError(TaErrorCode.RESPONSE_AD_IS_EMPTY);
        }
        return false;
    }

    public List<TaNativeInfo> getNativeInfoList(){return nativeInfos;}

    /**
     * Nothing is bound unless adInfo matches a bean by sequence id, which also requires adBeans
     * from a prior loadAd.
     */
    public void bindAdViews(View parentView, List<View> clickViews, final TaNativeInfo adInfo) {
        IAdBean adItem = findAdBean(adInfo);
        if(adItem==null){
            AdLogUtil.LOG.e("adItem is null");
            return;
        }

        // isShowed is kept on the info, so binding the same info again never repeats onAdShow or
        // the impression.
        if (!adInfo.isShowed) {
            if (adapter.getAdListener() != null) {
                adapter.getAdListener().onAdShow();
            }
            // 广告已经展现出去
            adInfo.isShowed = true;
            // getImage() is dereferenced here and below without a null check.
            AdLogUtil.LOG.d("Track_native_impression=" + adInfo.getImage().mime);
            TrackData trackData = AthenaTracker.getAthenaBaseKey(adapter.getPlacementId(), adItem.rid(), ComConstant.AdType.NATIVE, adapter.sdkVersion, "imp");
            trackData.add("render",1);
            trackData.add("media_type",""+adInfo.getImage().mime);
            // ad_choice is reported as 1 or 0 from the adapter's ready flag.
            trackData.add("ad_choice", adapter.isAdChoiceReady()?1:0);
            if(adapter.getAdSource() == ComConstant.TAN){
                trackData.add("data_source",adItem.dataSource());
                trackData.add("rts",adItem.rts());
            }
            adapter.getNative().impressionTrack(adItem,trackData);
        }

        if (clickViews != null) {
            Iterator<View> iterator = clickViews.iterator();
            // Binding the same info again replaces its stored click views.
            viewsByInfo.put(adInfo,clickViews);
            // Each bind creates a new listener pair. The click listener holds this ad's bean, and
            // the touch listener writes the loader-wide coordinates.
            NativeTouchListener touchListener = new NativeTouchListener();
            NativeClickListener clickListener = new NativeClickListener(adItem);
            if(parentView!=null){
                parentView.setOnTouchListener(touchListener);
                parentView.setOnClickListener(clickListener);
                // 遍历parentView下所有子view,为mediaplay注册监听
                bindChildClickListeners(parentView, touchListener, clickListener);
            }

            while (iterator.hasNext()){
                View clickView = iterator.next();
                // Views that MediaView.getTagContinue marks are skipped and keep their own
                // listeners.
                if (clickView != null && !MediaView.getTagContinue(clickView)) {
                    clickView.setOnTouchListener(touchListener);
                    clickView.setOnClickListener(clickListener);
                }
            }
        }
    }

    /**
     * Depth-first walk. MediaPlay children get the ad listeners, and a video MediaView gets a
     * click listener of its own. The walk still descends into every child, so a MediaPlay inside a
     * MediaView is reached.
     */
    private void bindChildClickListeners(View view, NativeTouchListener touchListener, NativeClickListener clickListener) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int i = 0;
            for (int count = viewGroup.getChildCount(); i < count; i++) {
                View child = viewGroup.getChildAt(i);
                if (child != null) {
                    if (child instanceof MediaPlay) {
                        child.setOnClickListener(clickListener);
                        child.setOnTouchListener(touchListener);
                    }

                    if (child instanceof MediaView) {
                        MediaView mediaView = (MediaView) child;
                        if (mediaView.mMime == ComConstant.MIME.VIDEO) {
                            child.setOnClickListener(new MediaView.ViewNoneOnClickListener());
                        }
                    }
                    bindChildClickListeners(child, touchListener, clickListener);
                }
            }
        }

    }

    private IAdBean findAdBean(TaNativeInfo nativeInfo){
        if(nativeInfo ==null){
            return null;
        }
        // getSequenceId() is called on it without a null check and compared with each bean's id;
        // the first equal match wins.
        String nativeInfoId = nativeInfo.getSequenceId();
        if(adBeans !=null && !adBeans.isEmpty()){
            for (IAdBean bean:adBeans){
                if(bean!=null && nativeInfoId.equals(bean.id())){
                    //记录此次请求下，此sequence id对应的mime
                    bean.setMediaType(nativeInfo.getImage().mime);
                    return bean;
                }
            }
        }
        return null;
    }

    public void clearListeners() {
        // Only the stored click views are detached. The map is cleared afterwards, so a later call
        // finds nothing to detach.
        for (Map.Entry<TaNativeInfo,List<View>> entry:viewsByInfo.entrySet()){
            List<View> clickViews = entry.getValue();
            if(clickViews!=null){
                for(View clickView:clickViews){
                    clickView.setOnClickListener(null);
                    clickView.setOnTouchListener(null);
                }
            }
        }
        viewsByInfo.clear();
    }

    public void removeListeners(TaNativeInfo info){
        // An info that was never bound, or was already removed, is ignored.
        if(viewsByInfo.containsKey(info)){
            List<View> clickViews = viewsByInfo.get(info);
            if(clickViews!=null&&clickViews.size()>0){
                for(View clickView:clickViews){
                    clickView.setOnClickListener(null);
                    clickView.setOnTouchListener(null);
                }
            }
            viewsByInfo.remove(info);
        }
    }

    public void destroy() {
        clearListeners();
        AdLogUtil.LOG.d("destroy");
    }

    /**
     * The main image is queued with IMAGE_PARSE only when there is no listener or the listener
     * sets cacheBigImage. Icons are always queued, with RAM-included caching.
     */
    private List<TaNativeInfo.Image> collectImages(List<TaNativeInfo> infos){
        List<TaNativeInfo.Image> images = new ArrayList<>();
        for (TaNativeInfo nativeInfo:infos){
            if(nativeInfo != null){
                if((adapter.getAdListener() == null || adapter.getAdListener().cacheBigImage) && nativeInfo.getImage() != null){
                    nativeInfo.getImage().preCache = ComConstant.ImageLoadType.IMAGE_PARSE;
                    images.add(nativeInfo.getImage());
                }
                if(nativeInfo.getIconImage() != null){
                    nativeInfo.getIconImage().preCache = ComConstant.ImageLoadType.IMAGE_RAM_INCLUDED;
                    images.add(nativeInfo.getIconImage());
                }
            }
        }
        return images;
    }

    private class NativeClickListener implements View.OnClickListener{
        private IAdBean adBean;
        NativeClickListener(IAdBean adBean){
            this.adBean = adBean;
        }

        @Override
        public void onClick(View view) {
            if (adBean == null) {
                return;
            }
            long curTime = System.currentTimeMillis();
            // Two-second throttle. The initial 0 lets the first click through. If a click at
            // t=1000 succeeds, one at t=2500 is dropped (gap 1500) and one at t=3001 is accepted
            // (gap 2001).
            if (curTime - lastClickTime > 2000) {
                try {
                    // A MediaPlay whose parent is a MediaView starts the video. Any other view
                    // opens the landing page.
                    if (view instanceof MediaPlay) {
                        ViewGroup parent = (ViewGroup) view.getParent();
                        if (parent instanceof MediaView) {
                            MediaView mediaView = (MediaView) parent;
                            mediaView.startVideoPlay(adBean,placementId);
                            if (adapter.getAdListener() != null) {
                                adapter.getAdListener().onNativeVideoPlay(adBean.rid());
                            }
                        } else {
                            AdLogUtil.LOG.d("parent is not a mediaview");
                        }
                    } else {
                        adapter.getNative().startLandingPage(view.getContext(),null, this.adBean);
                        if (adapter.getAdListener() != null) {
                            adapter.getAdListener().onAdClicked();
                        }
                    }
                    AdLogUtil.LOG.d("Track_native_click="+adBean.getMediaType());
                    // 上报点击
                    TrackData trackData = AthenaTracker.getAthenaBaseKey(adapter.getPlacementId(), adBean.rid(), ComConstant.AdType.NATIVE, adapter.sdkVersion, "click");
                    // x and y are sent as 0 in the track data, while clickTrack receives the
                    // stored down coordinates.
                    trackData.add("x",0);
                    trackData.add("y",0);
                    trackData.add("media_type",""+adBean.getMediaType());
                    trackData.add("screen", ScreenUtil.getWinWidth()+"*"+ScreenUtil.getWinHeight());
                    trackData.add("dpi",""+ScreenUtil.getDensityDpi());
                    if(adapter.getAdSource() == ComConstant.TAN){
                        trackData.add("data_source",adBean.dataSource());
                        trackData.add("rts",adBean.rts());
                    }
                    adapter.getNative().clickTrack(adBean, (int)downX, (int)downY, trackData);
                    // lastClickTime is updated only after tracking succeeds. A click that throws
                    // does not start the throttle window.
                    lastClickTime = curTime;
                } catch (Exception e) {
                    // Any exception in the click path is logged and swallowed, so one failing
                    // click does not crash the host view.
                    AdLogUtil.LOG.e(e.getMessage());
                }
            }
        }
    }

    private class NativeTouchListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            // Only ACTION_DOWN is recorded. Returning false leaves the event unconsumed, so the
            // click listener still fires.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = motionEvent.getRawX();
                    downY = motionEvent.getRawY();
                    return false;
            }
            return false;
        }
    }
}
