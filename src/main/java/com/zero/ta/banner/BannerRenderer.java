/*
 * Builds the banner view from the current ad bean, then handles its clicks and the impression
 * report. createView tries three render paths in order: adm markup and an H5 page share one
 * WebView, otherwise an image URL goes into an ImageView. renderType records the path, and
 * trackImpression maps it to the reported render value. Clicks from either view end in
 * handleClick, with the position taken from the touch listeners. For adm without a deep link, a
 * tap only sets pendingLanding, and the click is completed when the page next navigates.
 */
package com.zero.ta.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.transsion.athena.data.TrackData;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.ScreenUtil;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.athena.AthenaTracker;
import com.zero.ta.common.bean.AdImage;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.gif.ICustomGifView;
import com.zero.ta.common.http.DownLoadRequest;
import com.zero.ta.common.http.listener.DrawableResponseListener;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.ta.common.util.ImageDownloadHelper;
import com.zero.ta.common.widget.TAdWebView;
import com.zero.ta.common.widget.ViewGestureDetector;

/**
 * 负责banner的渲染以及点击处理
 */
public class BannerRenderer {
    /**
     * Starts at 0, so the first click always passes the two-second check in handleClick.
     */
    private long lastClickTime;
    /**
     * Raw screen coordinates of the latest press or gesture-detected tap, reported with the click.
     */
    private int clickX = 0;
    private int clickY = 0;
    /**
     * Lets onAdLoaded fire at most once per page load. onPageStarted resets it, and
     * onReceivedError sets it so that a failed page never reports loaded.
     */
    private boolean pageFinished;
    //等待落地页标志位
    private boolean pendingLanding = false;
    //点击已处理标志位
    private boolean clickHandled = false;
    //渲染类型
    private int renderType = -1;
    /**
     * Both views are built lazily and reused by later createView calls until destroy drops the
     * WebView.
     */
    private ImageView imageView;
    private TAdWebView webView;

    private BannerAd bannerAd = null;
    //广告bean
    private IAdBean adBean = null;

    public BannerRenderer(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    public View createView(Context context) {
        View adView = null;
        // The bean is re-read from BannerAd on each call, so it always matches the latest
        // response.
        adBean = bannerAd.getAdBean();
        if (null == adBean) {
            return null;
        }

        //mAdm标签渲染
        if (bannerAd.getBanner().isAdm(adBean)) {
            renderType = 1;
            // Clears any tap left waiting from a previous adm ad, so it cannot open this ad's
            // landing page.
            pendingLanding = false;//初始为false
            AdLogUtil.LOG.d("adm render: " + adBean.adm());
            if (null == webView) {
                initWebView(context);
            }
            webView.loadDataWithBaseURL(null, adBean.adm(), "text/html", "utf-8", null);
            webView.setOnTouchListener(new WebTouchListener(webView));
            adView = webView;
        } else if (bannerAd.getBanner().isHtml(adBean)) {
            //网页类型的广告
            renderType = 2;
            AdLogUtil.LOG.d("Webview render: " + adBean.h5());
            if (null == webView) {
                initWebView(context);
            }

            if (TextUtils.isEmpty(adBean.h5())) {
                AdLogUtil.LOG.w("mAdBean.getH5 is empty");
                // With empty H5 the WebView is returned with nothing loaded and no touch listener,
                // so it cannot produce clicks.
                adView = webView;
            } else {
                //网页类型的广告
                if (adBean.h5().startsWith("http") || adBean.h5().startsWith("https://")) {
                    webView.loadUrl(adBean.h5());
                } else {
                    AdLogUtil.LOG.d("Load url:=" + adBean.h5());
                    webView.loadDataWithBaseURL(null, adBean.h5(), "text/html", "utf-8", null);
                }
                // 监听WebView的点击
                webView.setOnTouchListener(new WebTouchListener(webView));
                adView = webView;
            }
        } else if (!TextUtils.isEmpty(adBean.imageUrl())) {
            //图片类型的广告
            renderType = 3;
            if (null == imageView) {
                imageView = new ImageView(context);
            }
            AdLogUtil.LOG.d("imageview impression");
            // The ad type passed here is the same value trackImpression and handleClick pass to
            // AthenaTracker, so image downloads are reported under the same key as the other
            // banner events.
            ImageDownloadHelper.AthenaParam athenaParam = new ImageDownloadHelper.AthenaParam(bannerAd.getAdSource(),
                    bannerAd.getPlacementId(), adBean.rid(), ComConstant.AdType.BANNER, bannerAd.sdkVersion);
            // For image ads the loaded event comes from this download finishing, not from the
            // view. A failed download is reported through onError.
            ImageDownloadHelper.downloadImage(athenaParam, adBean.imageUrl(), ComConstant.ImageLoadType.IMAGE_DISK_INCLUDED, new ImageDownloadHelper.ImageListener() {
                @Override
                public void onImagesCached() {
                    if (null != bannerAd.getAdListener()) {
                        bannerAd.getAdListener().onAdLoaded();
                    }
                }

                @Override
                public void onImagesFailedToCache(TaErrorCode errorCode) {
                    if (null != bannerAd.getAdListener()) {
                        bannerAd.getAdListener().onError(errorCode);
                    }
                }
            });
            // The touch listener only records coordinates and lets the event continue, so the
            // click listener still fires.
            imageView.setOnTouchListener(new ImageTouchListener());
            imageView.setOnClickListener(new ClickListener());
            adView = imageView;
        } else {
            AdLogUtil.LOG.e("Not found the render type");
        }
        return adView;
    }

    /**
     * 图片类型加载图片
     */
    public void bindImage(final ICustomGifView gifView) {
        // Web types need no image, so showImage is called directly with a null image, but only
        // when an ad listener is set.
        if (bannerAd.getBanner().isAdm(adBean) || bannerAd.getBanner().isHtml(adBean)) {
            if (null != bannerAd.getAdListener()) {
                bannerAd.showImage(null, gifView);
            }
        } else if (imageView != null) {
            // The image is fetched again as a drawable before showing. On failure it is only
            // logged, so nothing is added to the container.
            new DownLoadRequest().setListener(new DrawableResponseListener() {
                        @Override
                        public void onRequestSuccess(int what, AdImage adImage) {
                            AdLogUtil.LOG.d("bind drawable to imageView success");
                            bannerAd.showImage(adImage, gifView);
                        }

                        @Override
                        protected void onRequestError(TaErrorCode errorCode) {
                            AdLogUtil.LOG.d("bind drawable to imageView failed, code: " + errorCode.getErrorCode()
                                    + ",message:" + errorCode.getErrorMessage());
                        }
                    }).setUrl(adBean.imageUrl()).netRequestPreExecute();
        }
    }

    /**
     * 被BannerAd调用，上报impression
     */
    void trackImpression() {
        //渲染类型 1：渠道mAdm; 2: 渠道mH5; 3: 原广告; 上报值 3、2、1
        int renderValue = 0;
        // An unset renderType of -1 is reported as render value 0.
        if (renderType == 3) {
            renderValue = ComConstant.RenderType.IMAGEVIEW;
        } else if (renderType == 2) {
            renderValue = ComConstant.RenderType.H5;
        } else if (renderType == 1) {
            renderValue = ComConstant.RenderType.ADM;
        }

        // Impressions use the "imp" key, and the TAN source adds data_source and rts.
        TrackData baseTrackData = AthenaTracker.getAthenaBaseKey(bannerAd.getPlacementId(), adBean.rid(), ComConstant.AdType.BANNER, bannerAd.sdkVersion, "imp");
        baseTrackData.add("render", renderValue);
        if (bannerAd.getAdSource() == ComConstant.TAN) {
            baseTrackData.add("data_source", adBean.dataSource());
            baseTrackData.add("rts", adBean.rts());
        }
        bannerAd.getBanner().impressionTrack(adBean, baseTrackData);
    }


    private void initWebView(Context context) {
        webView = new TAdWebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AdLogUtil.LOG.d("onPageStarted url:=" + url);
                super.onPageStarted(view, url, favicon);
                // A new load re-arms the single onAdLoaded report.
                pageFinished = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AdLogUtil.LOG.d("onPageFinished url:=" + url);
                if (!pageFinished) {
                    if (null != bannerAd.getAdListener()) {
                        bannerAd.getAdListener().onAdLoaded();
                    }
                    pageFinished = true;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the page itself failing fails the ad; a failed image or script of it does not.
                if (!request.isForMainFrame()) {
                    return;
                }
                // Below API 23 the code 10002 and an empty message are reported, because the error
                // details are read only on newer versions.
                int errorCode = 10002;
                String errorMessage = "";
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    AdLogUtil.LOG.d("onReceivedError,errorCode: " + error.getErrorCode() + ",errorMessage:" + error.getDescription());
                    errorCode = error.getErrorCode();
                    errorMessage += error.getDescription();
                }
                if (null != bannerAd.getAdListener()) {
                    bannerAd.getAdListener().onError(new TaErrorCode(errorCode, errorMessage));
                }
                pageFinished = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AdLogUtil.LOG.d("shouldOverrideUrlLoading url:=" + url);
                // Once a tap has been handled directly, every later navigation is swallowed and
                // the WebView stays on its current page.
                if (clickHandled) {
                    return true;
                }
                // For a waiting adm tap, the navigation target is used as the landing page URL.
                // Returning true stops the WebView from loading it itself.
                if (pendingLanding) {//有被点击行为,等待落地页
                    handleClick(view, url);
                    pendingLanding = false;
                    return true;
                }
                // Navigations without a pending tap, such as the page's own redirects, load
                // normally.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Below Lollipop this overload always returns false, leaving the decision to the
                // String overload.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    AdLogUtil.LOG.d("shouldOverrideUrlLoading url:=" + request.getUrl().toString());//将要加载的url地址
                    if (clickHandled) {
                        return true;
                    }
                    if (pendingLanding) {//有被点击行为,等待落地页
                        handleClick(view, request.getUrl().toString());
                        pendingLanding = false;
                        return true;
                    }
                }
                return false;
            }
        });
    }

    //处理点击事件
    private void handleClick(View view, String url) {
        try {
            if (null == adBean) {
                return;
            }
            // 2S内，多次点击只响应第一次
            long now = System.currentTimeMillis();
            // Clicks within 2000 ms of the last accepted one are ignored. Clicks at t and t+1500
            // report once, and a click at t+2500 reports again.
            if (now - lastClickTime <= 2000) {
                return;
            }

            // url is null for image clicks and direct web taps. It holds the navigation target
            // only for a waiting adm tap.
            bannerAd.getBanner().startLandingPage(view.getContext(), url, adBean);
            TrackData baseTrackData = AthenaTracker.getAthenaBaseKey(bannerAd.getPlacementId(), adBean.rid(), ComConstant.AdType.BANNER, bannerAd.sdkVersion, "click");
            baseTrackData.add("x", clickX);
            baseTrackData.add("y", clickY);
            // Screen size is sent as width*height in pixels, for example "1080*2340".
            baseTrackData.add("screen", ScreenUtil.getWinWidth() + "*" + ScreenUtil.getWinHeight());
            baseTrackData.add("dpi", ScreenUtil.getDensityDpi() + "");

            if (bannerAd.getAdSource() == ComConstant.TAN) {
                baseTrackData.add("data_source", adBean.dataSource());
                baseTrackData.add("rts", adBean.rts());
            }
            bannerAd.getBanner().clickTrack(adBean, clickX, clickY, baseTrackData);
            if (null != bannerAd.getAdListener()) {
                bannerAd.getAdListener().onAdClicked();
            }

            // The timestamp is stored only after every step succeeded, so a click that throws does
            // not start the two-second window.
            lastClickTime = now;
        } catch (Exception ex) {
            AdLogUtil.LOG.e(ex.getLocalizedMessage());
            ex.printStackTrace();
        }
    }

    public void destroy() {
        AdLogUtil.LOG.d("Destroy gemini banner ad.");
        // A bitmap image is recycled before it is cleared from the view. Any other drawable is
        // only cleared.
        if (null != imageView && null != imageView.getDrawable()) {
            if (imageView.getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
                if (null != bitmapDrawable) {
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (null != bitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                imageView.setImageDrawable(null);
            } else if (imageView.getDrawable() instanceof Drawable) {
                imageView.setImageDrawable(null);
            }
        }

        if (null != webView) {
            // The view is detached from its parent before it is destroyed. The reference is then
            // dropped so a later createView builds a fresh WebView.
            webView.stopLoading();
            webView.removeAllViews();
            if (null != webView.getParent()) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        AdLogUtil.LOG.d("destroy");
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            handleClick(v, null);
        }
    }

    private class ImageTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: // 按下动作
                    clickX = (int) event.getRawX();
                    clickY = (int) event.getRawY();
                    break;
                default:
                    break;
            }
            return false;  // 继续触发OnClick事件
        }
    }

    private class WebTouchListener implements View.OnTouchListener {

        private ViewGestureDetector gestureDetector;

        WebTouchListener(final View webview) {
            // The detector turns raw touch events on the WebView into tap callbacks with
            // coordinates.
            gestureDetector = new ViewGestureDetector(CoreUtil.getContext(), webview);
            gestureDetector.setUserClickListener(new ViewGestureDetector.UserClickListener() {
                @Override
                public void onUserClick(float x, float y) {
                    clickX = (int) x;
                    clickY = (int) y;
                    // adm广告需要等待落地页，所以此处缓存点击状态，在加载落地页的地址里响应。
                    if (!TextUtils.isEmpty(adBean.deepLink()) || renderType != 1) {
                        handleClick(webview, null);
                        // Set after the click is handled, so the shouldOverrideUrlLoading checks
                        // then block every navigation.
                        clickHandled = true;//view点击事件已经响应，全局已点击
                    } else {
                        pendingLanding = true;//有被点击
                    }
                }
            });
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event goes to the detector first, so taps are detected no matter how the
            // WebView handles them.
            gestureDetector.sendTouchEvent(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: // 按下动作
                case MotionEvent.ACTION_UP:   // 抬起动作
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the event to the WebView, so the page still receives its taps
            // and scrolls.
            return false;
        }
    }
}
