/*
 * Shows an interstitial ad described by an InterstitialBean taken from the launching Intent, and
 * reports what happens to it back to the host app through broadcasts. onCreate picks one of three
 * render paths by the bean's render type: ADM markup loaded into the WebView, H5 content loaded as
 * a URL or as markup, or a downloaded image fitted to screen width. Show, error, click and close
 * events all go through sendAction, which builds the action from the bean's broadcast prefix. In
 * the web paths a detected tap sets pendingClick, and the WebView's next navigation is then
 * cancelled and reported as a click; with a deep link the tap is reported at once and
 * landingHandled blocks all later navigation. Tap coordinates kept in pointX and pointY travel
 * with every click broadcast.
 */
package com.zero.ta.common.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.transsion.core.CoreUtil;
import com.transsion.core.utils.ScreenUtil;
import com.zero.adx.ad.base.PlatformUtil;
import com.zero.ta.common.R;
import com.zero.ta.common.bean.AdImage;
import com.zero.ta.common.bean.InterstitialBean;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.http.DownLoadRequest;
import com.zero.ta.common.http.listener.DrawableResponseListener;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.ta.common.widget.TAdWebView;
import com.zero.ta.common.widget.ViewGestureDetector;

public class TAdActivity extends Activity {
    /**
     * Intent extra keys used in the broadcasts; receivers read the error details, landing URL and
     * tap coordinates under these names.
     */
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MSG = "error_msg";
    public static final String LANDING_URL = "ad_clicked_url";
    public static final String POINT_X = "point_x";
    public static final String POINT_Y = "point_y";
    private ImageView imageView;
    private RelativeLayout imageContainer;
    /**
     * Time of the last accepted click or close, used by reportClick to drop repeats within 2000
     * ms; it starts at 0, so the first action always passes.
     */
    private long lastClickTime;
    private RelativeLayout webContainer;
    private TAdWebView webView;
    /**
     * Last tap position: raw screen coordinates on the image path, the gesture detector's values
     * on the web paths. Both stay 0 until a touch is seen.
     */
    private int pointX = 0;
    private int pointY = 0;
    /**
     * Set by a detected tap in a web render path and cleared once shouldOverrideUrlLoading turns
     * the following navigation into a click, so only navigations that follow a tap count as
     * clicks.
     */
    private boolean pendingClick = false;
    /**
     * Set after a tap on an ad with a deep link; from then on every WebView navigation is
     * cancelled, and nothing resets it.
     */
    private boolean landingHandled = false;
    /**
     * Keeps the show broadcast to at most once per page load.
     */
    private boolean adShown = false;
    private InterstitialBean bean = null;
    /**
     * 1 for ADM, 2 for H5, 3 for image; stays -1 when no render path was taken.
     */
    private int renderMode = -1;
    /**
     * The tag makes reportClick treat this as a close rather than a click, so the close goes
     * through even inside the 2000 ms window.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.setTag("ad_close");
            TAdActivity.this.reportClick(view, null);
            TAdActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before the findViewById calls below; the close button is wired
        // before any render path is chosen.
        setContentView(R.layout.interstitial_ad_layout);
        ((ImageView) findViewById(R.id.close_image)).setOnClickListener(this.closeListener);
        this.imageContainer = (RelativeLayout) findViewById(R.id.interstitial_imageview);
        this.webContainer = (RelativeLayout) findViewById(R.id.interstitial_webview);
        this.imageView = (ImageView) findViewById(R.id.interstitial_img);
        if (getIntent() != null) {
            this.bean = (InterstitialBean) getIntent().getSerializableExtra("InterstitialBean");
        }
        // Without a bean there is no content and no broadcast prefix for sendAction, so the
        // activity finishes without sending any event.
        if (this.bean == null) {
            finish();
        } else if (this.bean.getRenderType() == ComConstant.RenderType.ADM) {
            this.renderMode = 1;
            this.imageContainer.setVisibility(View.GONE);
            AdLogUtil.LOG.d("adm render: " + this.bean.getRenderContent());
            setupWebView();
            this.webView.loadDataWithBaseURL(null, this.bean.getRenderContent(), "text/html", "utf-8", null);
            this.webView.setOnTouchListener(new GestureTouchListener(this.webView));
        } else if (this.bean.getRenderType() == ComConstant.RenderType.H5 && !TextUtils.isEmpty(this.bean.getRenderContent())) {
            this.renderMode = 2;
            this.imageContainer.setVisibility(View.GONE);
            AdLogUtil.LOG.d("Webview render: " + this.bean.getRenderContent());
            setupWebView();
            if (this.bean.getRenderContent().startsWith("http") || this.bean.getRenderContent().startsWith("https://")) {
                this.webView.loadUrl(this.bean.getRenderContent());
            } else {
                this.webView.loadDataWithBaseURL(null, this.bean.getRenderContent(), "text/html", "utf-8", null);
            }
            this.webView.setOnTouchListener(new GestureTouchListener(this.webView));
        } else if (this.bean.getRenderType() == ComConstant.RenderType.IMAGEVIEW) {
            // On the image path, show and click handling are attached only once a usable image
            // arrives; any failure reports an error and closes the activity.
            this.renderMode = 3;
            this.webContainer.setVisibility(View.GONE);
            DownLoadRequest request = new DownLoadRequest().setPreCache(ComConstant.ImageLoadType.IMAGE_RAM_INCLUDED).setListener(new DrawableResponseListener() {
                @Override
                protected void onRequestError(TaErrorCode taErrorCode) {
                    TAdActivity.this.reportError(taErrorCode.getErrorCode(), taErrorCode.getErrorMessage());
                    TAdActivity.this.finish();
                }

                @Override
                public void onRequestSuccess(int code, AdImage adImage) {
                    // A missing or recycled image counts as a failure and is reported with the
                    // request's own code.
                    if (adImage == null || adImage.isRecycled()) {
                        TAdActivity.this.reportError(code, "bitmap is null");
                        TAdActivity.this.finish();
                        return;
                    }
                    ViewGroup.LayoutParams layoutParams = TAdActivity.this.imageView.getLayoutParams();
                    layoutParams.width = ScreenUtil.getWinWidth();
                    // When getMime() is GIF the height wraps the content. Otherwise the height keeps
                    // the drawable's aspect ratio at screen width. For example, a 1080 px screen
                    // and a 600x400 image give a height of 1080*400/600 = 720. A zero drawable
                    // width leaves the height unchanged, which avoids dividing by zero.
                    if (adImage.getMime() == ComConstant.MIME.GIF) {
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        TAdActivity.this.imageView.setLayoutParams(layoutParams);
                    } else {
                        int drawableWidth = PlatformUtil.getDrawableWidth(adImage.drawable, 0);
                        if (drawableWidth > 0) {
                            layoutParams.height = (layoutParams.width * PlatformUtil.getDrawableHeight(adImage.drawable, 0)) / drawableWidth;
                        }
                        TAdActivity.this.imageView.setLayoutParams(layoutParams);
                    }
                    // The image is attached before the show broadcast. The touch listener records
                    // raw coordinates on ACTION_DOWN, and the click listener then reports the
                    // click with them.
                    adImage.attachView(TAdActivity.this.imageView);
                    TAdActivity.this.onAdShow();
                    TAdActivity.this.imageView.setOnTouchListener(new TAdOnTouchListener());
                    TAdActivity.this.imageView.setOnClickListener(new TAdOnClickListener());
                }
            }).setUrl(this.bean.getRenderContent());
            AdLogUtil.LOG.d("use image to show ad adm is:= " + this.bean.getRenderContent());
            request.netRequestPreExecute();
        }
    }

    /**
     * Resets pendingClick and installs the client that ties page loads to the show and error
     * broadcasts and turns tap-led navigations into clicks. It must run before any load call, so
     * that the first page is observed.
     */
    private void setupWebView() {
        this.pendingClick = false;
        this.webView = (TAdWebView) findViewById(R.id.webview);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                AdLogUtil.LOG.d("onPageStarted url:=" + url);
                super.onPageStarted(webView, url, bitmap);
                // Every new page load re-arms the show broadcast, so a page that navigates by
                // itself can send show again.
                TAdActivity.this.adShown = false;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                AdLogUtil.LOG.d("onPageFinished url:=" + url);
                if (!TAdActivity.this.adShown) {
                    TAdActivity.this.onAdShow();
                    TAdActivity.this.adShown = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true cancels the load, so after a deep-link tap the WebView never
                // leaves the current page.
                if (TAdActivity.this.landingHandled) {
                    return true;
                }
                // A navigation that follows a tap is cancelled and reported as a click. Only ADM
                // passes the target URL as the landing URL; H5 reports the click without one.
                // Without a pending tap, false lets the WebView load the URL itself.
                if (TAdActivity.this.pendingClick) {
                    AdLogUtil.LOG.d("shouldOverrideUrlLoading url:=" + url);
                    String clickedUrl = null;
                    if (TAdActivity.this.bean.getRenderType() == ComConstant.RenderType.ADM) {
                        clickedUrl = url;
                    }
                    TAdActivity.this.reportClick(webView, clickedUrl);
                    TAdActivity.this.pendingClick = false;
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // This request-based overload exists from API 21. It passes the request URL for
                // both render types, or an empty string, which reportClick treats as no landing
                // URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (TAdActivity.this.landingHandled) {
                        return true;
                    }
                    if (TAdActivity.this.pendingClick) {
                        AdLogUtil.LOG.d("shouldOverrideUrlLoading url:=" + (webResourceRequest != null && webResourceRequest.getUrl() != null ? webResourceRequest.getUrl().toString() : ""));
                        TAdActivity.this.reportClick(webView, webResourceRequest != null && webResourceRequest.getUrl() != null ? webResourceRequest.getUrl().toString() : "");
                        TAdActivity.this.pendingClick = false;
                        return true;
                    }
                    return false;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // 10002 is kept when the platform gives no error detail, below API 23 or with a
                // null error.
                int errorCode = 10002;
                String errorMessage = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && webResourceError != null) {
                    AdLogUtil.LOG.d("onReceivedError ,errorCode:" + webResourceError.getErrorCode() + ",errorMessage:" + webResourceError.getDescription());
                    errorCode = webResourceError.getErrorCode();
                    errorMessage = webResourceError.getDescription() + "";
                }
                TAdActivity.this.reportError(errorCode, errorMessage);
                // Setting adShown here stops onPageFinished from sending show for the load that
                // failed.
                TAdActivity.this.adShown = true;
            }
        });
    }

    /**
     * The show event carries no extras; sendAction adds the action and package.
     */
    private void onAdShow() {
        sendAction(ComConstant.ACTION_INTERSTITIAL_SHOW, new Intent());
    }

    /**
     * Shared by image download failures and WebView load errors; the receiver gets the code under
     * ERROR_CODE and the message under ERROR_MSG.
     */
    private void reportError(int errorCode, String errorMessage) {
        Intent intent = new Intent();
        intent.putExtra(ERROR_MSG, errorMessage);
        intent.putExtra(ERROR_CODE, errorCode);
        sendAction(ComConstant.ACTION_INTERSTITIAL_ERROR, intent);
    }

    /**
     * Handles both clicks and closes, told apart only by the view's "ad_close" tag. Say an
     * accepted click sets lastClickTime to T: a click at T+1000 is dropped, because 1000 is not
     * above 2000, while one at T+2500 passes. Dropped actions leave lastClickTime unchanged, so
     * the window counts from the last accepted one. Any exception is logged and swallowed.
     */
    private void reportClick(View view, String landingUrl) {
        try {
            AdLogUtil.LOG.d("asyncAction");
            long currentTimeMillis = System.currentTimeMillis();
            // ignore repeated actions within two seconds, except the first close of the ad
            if (currentTimeMillis - this.lastClickTime > 2000 || ("ad_close".equals(view.getTag()) && !isFinishing())) {
                // A close sends the close broadcast and finishes the activity unless it is already
                // finishing.
                if ((view.getTag() instanceof String) && "ad_close".equals(view.getTag())) {
                    sendAction(ComConstant.ACTION_INTERSTITIAL_CLOSE, null);
                    if (!isFinishing()) {
                        finish();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(POINT_X, this.pointX);
                    intent.putExtra(POINT_Y, this.pointY);
                    // The landing URL extra is added only when non-empty; both branches send the
                    // same click action with the tap coordinates.
                    if (!TextUtils.isEmpty(landingUrl)) {
                        intent.putExtra(LANDING_URL, landingUrl);
                        sendAction(ComConstant.ACTION_INTERSTITIAL_CLICK, intent);
                    } else {
                        sendAction(ComConstant.ACTION_INTERSTITIAL_CLICK, intent);
                    }
                }
                this.lastClickTime = currentTimeMillis;
            }
        } catch (Exception e) {
            AdLogUtil.LOG.d(e.getLocalizedMessage());
        }
    }

    /**
     * Each event goes out as a broadcast whose action is the bean's prefix plus the event name,
     * limited to this app's package. It needs a non-null bean, and a null intent is replaced by an
     * empty one.
     */
    private void sendAction(String event, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setAction(this.bean.getBroadCastPrefix() + event);
        intent.setPackage(getPackageName());
        AdLogUtil.LOG.d("sendBroadcast action: " + intent.getAction());
        sendBroadcast(intent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations turns off the transition animation when the activity
        // pauses.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Recycles the shown bitmap and clears the drawable, then tears down the WebView: stop
        // loading, remove children, destroy, detach it from its parent, and drop the reference.
        super.onDestroy();
        if (this.imageView != null && this.imageView.getDrawable() != null) {
            if (this.imageView.getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) this.imageView.getDrawable();
                if (bitmapDrawable != null) {
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                this.imageView.setImageDrawable(null);
            } else if (this.imageView.getDrawable() instanceof Drawable) {
                this.imageView.setImageDrawable(null);
            }
        }
        if (this.webView != null) {
            this.webView.stopLoading();
            this.webView.removeAllViews();
            this.webView.destroy();
            ((ViewGroup) this.webView.getParent()).removeView(this.webView);
            this.webView = null;
        }
    }

    @Override
    public void onBackPressed() {
        AdLogUtil.LOG.d("sendBroadcast(TAG_CLOSE);");
        // Back sends the close broadcast directly, without reportClick's 2000 ms check, and then
        // the default handling finishes the activity.
        sendAction(ComConstant.ACTION_INTERSTITIAL_CLOSE, null);
        super.onBackPressed();
    }

    /**
     * Passes every touch to a ViewGestureDetector and leaves the meaning of a tap to its
     * user-click callback. onTouch returns false, so the WebView still gets every event.
     */
    private class GestureTouchListener implements View.OnTouchListener {
        private ViewGestureDetector gestureDetector;

        GestureTouchListener(final View view) {
            this.gestureDetector = new ViewGestureDetector(CoreUtil.getContext(), view);
            this.gestureDetector.setUserClickListener(new ViewGestureDetector.UserClickListener() {
                @Override
                public void onUserClick(float x, float y) {
                    TAdActivity.this.pointX = (int) x;
                    TAdActivity.this.pointY = (int) y;
                    if (!TextUtils.isEmpty(TAdActivity.this.bean.getDpl())) {
                        TAdActivity.this.reportClick(view, null);
                        TAdActivity.this.landingHandled = true;
                        return;
                    }
                    TAdActivity.this.pendingClick = true;
                }
            });
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            this.gestureDetector.sendTouchEvent(motionEvent);
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    // On down or up, focus is requested only when the view does not already hold
                    // it.
                    if (!view.hasFocus()) {
                        view.requestFocus();
                        break;
                    }
                    break;
            }
            return false;
        }
    }

    protected class TAdOnClickListener implements View.OnClickListener {
        protected TAdOnClickListener() {
        }

        @Override
        public void onClick(View view) {
            TAdActivity.this.reportClick(view, null);
        }
    }

    /**
     * Records raw screen coordinates on ACTION_DOWN for the following click broadcast. It never
     * consumes the event, so the click listener still fires.
     */
    protected class TAdOnTouchListener implements View.OnTouchListener {
        protected TAdOnTouchListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    TAdActivity.this.pointX = (int) motionEvent.getRawX();
                    TAdActivity.this.pointY = (int) motionEvent.getRawY();
                    return false;
                default:
                    return false;
            }
        }
    }
}
