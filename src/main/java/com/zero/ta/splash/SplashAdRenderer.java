/*
 * Builds and tracks the view for a splash ad owned by a SplashAd. loadSplashAd downloads the
 * bean's splash image. In disk mode it only reports the ad as loaded; in RAM mode it builds the ad
 * view, attaches touch, click and attach listeners, sets the image and asks the SplashAd to add
 * the view. preCacheImages is the path for ads described by a TaNativeInfo and reports loaded once
 * the main and icon images are cached. The touch listener records where a press started, and
 * trackClick sends those coordinates with each click event that passes the two-second guard in
 * handleClick.
 */
package com.zero.ta.splash;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.transsion.athena.data.TrackData;
import com.transsion.core.utils.ScreenUtil;
import com.zero.ta.common.athena.AthenaTracker;
import com.zero.ta.common.bean.AdImage;
import com.zero.ta.common.bean.TaNativeInfo;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.gif.ICustomGifView;
import com.zero.ta.common.http.DownLoadRequest;
import com.zero.ta.common.http.listener.DrawableResponseListener;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.ta.common.util.BitmapUtil;
import com.zero.ta.common.util.ImageDownloadHelper;

import java.util.ArrayList;
import java.util.List;

public class SplashAdRenderer {

    /**
     * Raw screen coordinates of the last ACTION_DOWN; they stay -1 if a click arrives before any
     * touch was recorded, and trackClick sends them as (int) -1.
     */
    private float downX = -1.0F;
    private float downY = -1.0F;
    /**
     * Starts at 0, so the first click always passes the time check.
     */
    private long lastClickTime;

    private SplashAd splashAd;
    private String splashImageUrl;
    /**
     * Created lazily in the RAM-mode success path and reused by later loads instead of being
     * rebuilt.
     */
    private View adView;

    public SplashAdRenderer(SplashAd splashAd) {
        this.splashAd = splashAd;
        splashImageUrl = null;
    }

    public View getView() {
        return adView;
    }

    /**
     * Example: clicks at 10000 ms, 11500 ms and 12100 ms give gaps of 10000, 1500 and 600 from the
     * last counted click, so only the first counts. Because lastClickTime is updated last, an
     * exception from the listener or tracking leaves it unchanged and the next click is counted
     * again.
     */
    private void handleClick(final View view) {
        try {
            long now = System.currentTimeMillis();
            // ignore repeated clicks within two seconds
            if (now - lastClickTime > 2000) {
                if (splashAd.getAdListener() != null) {
                    splashAd.getAdListener().onAdClicked();
                }
                trackClick();
                lastClickTime = now;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing happens, and no callback fires, when the bean is missing or has no splash image URL.
     * A preCache value matching neither image-load constant downloads the image but ignores
     * success.
     */
    public void loadSplashAd(final int preCache, final ICustomGifView customGifView) {
        if (splashAd.getAdBean() != null) {
            splashImageUrl = splashAd.getAdBean().splashImage();
            if (!TextUtils.isEmpty(splashImageUrl)) {
                new DownLoadRequest().setPreCache(preCache)
                        .setListener(new DrawableResponseListener() {
                            @Override
                            public void onRequestSuccess(final int requestCode, final AdImage image) {
                                // Disk mode only signals readiness; no view is built or added.
                                if (preCache == ComConstant.ImageLoadType.IMAGE_DISK_INCLUDED) {
                                    if (splashAd.getAdListener() != null) {
                                        splashAd.getAdListener().onAdLoaded();
                                    }
                                } else if (preCache == ComConstant.ImageLoadType.IMAGE_RAM_INCLUDED) {
                                    if (image != null) {
                                        // GIF view only when the image is a GIF, a custom GIF
                                        // provider was given and a file path exists; a null result
                                        // from the provider also falls back to a plain ImageView.
                                        if (adView == null) {
                                            if (image.isGif() && null != customGifView && !TextUtils.isEmpty(image.filePath)) {
                                                adView = customGifView.getGifView(image.filePath);
                                            }
                                            if (adView == null) {
                                                adView = new ImageView(splashAd.getContext());
                                            }
                                        }
                                        // Each RAM-mode success adds another attach listener; each
                                        // one reports onAdShow when the view is attached and
                                        // removes itself on its first detach.
                                        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                            @Override
                                            public void onViewAttachedToWindow(View v) {
                                                if (splashAd.getAdListener() != null) {
                                                    splashAd.getAdListener().onAdShow();
                                                }
                                            }

                                            @Override
                                            public void onViewDetachedFromWindow(View v) {
                                                adView.removeOnAttachStateChangeListener(this);
                                            }
                                        });
                                        // The touch listener returns false, so the click listener
                                        // still fires and finds the press coordinates already
                                        // stored.
                                        adView.setOnTouchListener(new TouchListener());
                                        adView.setOnClickListener(new ClickListener());
                                        // A non-ImageView, such as a GIF view, gets no image set
                                        // here but is still passed to addSplashView.
                                        if (adView instanceof ImageView) {
                                            ((ImageView) adView).setScaleType(ImageView.ScaleType.FIT_XY);
                                            // When getMime() is 1, the drawable is treated as a
                                            // BitmapDrawable and scaled by
                                            // bitmapWidth/screenWidth. For example, a 1440-pixel
                                            // bitmap on a 720-pixel screen gives a ratio of 2.0.
                                            // Returning early on a null drawable skips
                                            // addSplashView().
                                            if (image.getMime() == 1) {
                                                if (image.drawable == null) {
                                                    AdLogUtil.LOG.w("bitmap is null");
                                                    return;
                                                }
                                                int screenWidth = ScreenUtil.getWinWidth();
                                                // With mime 1 the drawable is cast to
                                                // BitmapDrawable; a null bitmap or a null scaled
                                                // result leaves the ImageView without an image while
                                                // addSplashView still runs.
                                                Bitmap bitmap = ((BitmapDrawable) image.drawable).getBitmap();
                                                if (bitmap != null) {
                                                    int bitmapWidth = bitmap.getWidth();
                                                    float ratio = (bitmapWidth * 1.0f) / screenWidth;
                                                    bitmap = BitmapUtil.scaleBitmap(bitmap, ratio);
                                                    if (bitmap != null) {
                                                        ((ImageView) adView).setImageBitmap(bitmap);
                                                    }
                                                }
                                            } else {
                                                // Other mime types let the AdImage attach its own
                                                // content to the ImageView.
                                                image.attachView((ImageView) adView);
                                            }
                                        }
                                        // Called only after the view is fully set up, so the
                                        // SplashAd receives a view with listeners and image in
                                        // place.
                                        splashAd.addSplashView();
                                    }
                                }
                            }

                            @Override
                            protected void onRequestError(TaErrorCode errorCode) {
                                AdLogUtil.LOG.e(errorCode.getErrorMessage());
                                if (splashAd.getAdListener() != null) {
                                    splashAd.getAdListener().onError(errorCode);
                                }
                            }
                        })
                        .setUrl(splashImageUrl)
                        .netRequestPreExecute();
            }
        }
    }

    /**
     * A null info is ignored without a callback. The tracking parameters use an empty rid when no
     * bean is present.
     */
    public void preCacheImages(TaNativeInfo taNativeInfo) {
        if (taNativeInfo != null) {
            AdLogUtil.LOG.d("自有 splash 加载成功");
            /* 广告素材预缓存 */
            ImageDownloadHelper.preCacheNativeImageList(
                    new ImageDownloadHelper.AthenaParam(splashAd.getApiType(), splashAd.getPlacementId(),
                            splashAd.getAdBean() == null ? "" : splashAd.getAdBean().rid(), ComConstant.AdType.SPLASH_NATIVE, splashAd.sdkVersion),
                    collectImages(taNativeInfo),
                    new ImageDownloadHelper.ImageListener() {
                        @Override
                        public void onImagesCached() {
                            AdLogUtil.LOG.d("自有 splash 图片缓存完成");
                            if (splashAd.getAdListener() != null) {
                                splashAd.getAdListener().onAdLoaded();
                            }
                        }

                        @Override
                        public void onImagesFailedToCache(TaErrorCode error) {
                            if (splashAd.getAdListener() != null) {
                                splashAd.getAdListener().onError(error);
                            }
                        }
                    });
        }
    }

    /**
     * The main image is marked for disk caching before it is added. The icon keeps its own
     * setting. The list holds the main image, then the icon.
     */
    private List<TaNativeInfo.Image> collectImages(TaNativeInfo taNativeInfo) {
        List<TaNativeInfo.Image> images = new ArrayList<>();
        taNativeInfo.getImage().preCache = ComConstant.ImageLoadType.IMAGE_DISK_INCLUDED;
        images.add(taNativeInfo.getImage());
        images.add(taNativeInfo.getIconImage());
        return images;
    }

    /**
     * Only ACTION_DOWN is recorded, and no event is consumed, so normal click handling still runs.
     */
    private class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
            }
            return false;
        }
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            handleClick(v);
        }
    }

    /**
     * Click tracking URLs are joined with ";", so [a, b, c] becomes "a;b;c", and a null or empty
     * list gives "". Screen size is sent as width*height, for example "720*1280". Data source and
     * rts are added only for the TAN API type. Nothing is tracked when the bean is missing.
     */
    private void trackClick() {
        if (splashAd.getAdBean() != null) {
            String trackUrl = "";
            if (splashAd.getAdBean().clickTrackUrl() != null && splashAd.getAdBean().clickTrackUrl().size() > 0) {
                for (String curUrl : splashAd.getAdBean().clickTrackUrl()) {
                    if (!trackUrl.equals("")) {
                        trackUrl += ";" + curUrl;
                    } else {
                        trackUrl = curUrl;
                    }
                }
            }
            TrackData trackData = AthenaTracker.getAthenaBaseKey(splashAd.getPlacementId(), splashAd.getAdBean().rid(), ComConstant.AdType.SPLASH_NATIVE, splashAd.sdkVersion, "click");
            trackData.add("x", (int) downX);
            trackData.add("y", (int) downY);
            trackData.add("screen", ScreenUtil.getWinWidth() + "*" + ScreenUtil.getWinHeight()); // 屏幕尺寸
            trackData.add("dpi", ScreenUtil.getDensityDpi() + ""); // 屏幕dpi值
            trackData.add("track_url", trackUrl); // 点击追踪链接
            if (splashAd.getApiType() == ComConstant.TAN) {
                trackData.add("data_source", splashAd.getAdBean().dataSource());
                trackData.add("rts", splashAd.getAdBean().rts());
            }
            AthenaTracker.track(splashAd.getApiType(), "click", trackData);
        }
    }
}
