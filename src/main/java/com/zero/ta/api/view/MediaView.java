/*
 * FrameLayout that shows a native ad's media: an image for every mime type and, for video, a play
 * button overlay plus a TAdWebView that plays the video from a server URL. In PRELOAD mode the web
 * view is built during construction; in CLICKLOAD mode it is built on each startVideoPlay.
 * startVideoPlay then swaps all children for the web view at the current height. A JavaScript
 * bridge sets videoPlaying once the page reports playback. Main-frame load errors before that
 * point replace the content with an error icon and message.
 */
package com.zero.ta.api.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.adx.ad.base.PostBody;
import com.zero.adx.config.AdxServerConfig;
import com.zero.adx.data.bean.response.NativeBean;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.bean.AdImage;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.ta.common.widget.TAdWebView;
import com.zero.ta.sdk.R;

/**
 * custom view, indicate media content
 */

public class MediaView extends FrameLayout {

    /**
     * Compared with ComConstant.MIME values; only GIF and VIDEO change the layout, and any other
     * value keeps just the full-size image view.
     */
    public int mMime;
    /**
     * Decides when webView exists: after construction for PRELOAD, and only after startVideoPlay
     * for CLICKLOAD.
     */
    private int loadMode;
    /**
     * Set from the JavaScript bridge and read by the error callbacks; once true, load errors no
     * longer replace the view.
     */
    private boolean videoPlaying;
    /**
     * Never null after construction, because normalizeColor maps null or one-character values to
     * #000000.
     */
    private String backgroundColor;
    private ImageView imageView = null;
    private MediaPlay playButton = null;
    /**
     * Stays null in CLICKLOAD mode until startVideoPlay runs.
     */
    private TAdWebView webView = null;

    public MediaView(@NonNull Context context, int mime, int loadMode, String backgroundColor) {
        super(context);
        this.mMime = mime;
        this.loadMode = loadMode;
        this.backgroundColor = normalizeColor(backgroundColor);
        initView();
    }

    private void initView() {
        imageView = new ImageView(getContext());
        addView(imageView, createCenteredParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mMime == ComConstant.MIME.GIF) {
            // GIFs keep the full width, but their height wraps the image.
            if (imageView.getLayoutParams() != null)
                imageView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        } else if (mMime == ComConstant.MIME.VIDEO) {
            // Colour strings that Color.parseColor rejects fall back to black.
            try {
                setBackgroundColor(Color.parseColor(backgroundColor));
            } catch (Exception e) {
                setBackgroundColor(Color.parseColor("#000000"));
            }
            playButton = new MediaPlay(getContext());
            playButton.setBackgroundResource(R.drawable.ad_play);
            addView(playButton, createCenteredParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // unknown load modes fall back to loading the web view up front
            if (loadMode != ComConstant.WebViewLoadType.PRELOAD && loadMode != ComConstant.WebViewLoadType.CLICKLOAD) {
                loadMode = ComConstant.WebViewLoadType.PRELOAD;
            }
            if (loadMode == ComConstant.WebViewLoadType.PRELOAD) {
                initWebView();
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        webView = new TAdWebView(getContext());
        webView.setTag("image_webview");
        webView.setWebViewClient(new VideoWebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        webView.addJavascriptInterface(new VideoLoadInterface(), "VideoLoadInterface");
    }

    /**
     * Attaches the image to the inner image view and applies the scale type.
     * Does nothing if adImage is null.
     */
    public void setMediaView(AdImage adImage, ImageView.ScaleType scaleType){
        if (adImage != null){
            adImage.attachView(imageView);
            imageView.setScaleType(scaleType);
        }
    }

    /**
     * Both error overloads lead to replaceWithError. The older one fires for every reported error;
     * the API 23 one acts only on main-frame requests, so failing sub-resources leave the player
     * in place.
     */
    private class VideoWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            replaceWithError(view);
        }

        @Override
        @RequiresApi(api = 23)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
                replaceWithError(view);
            }
        }
    }

    private class VideoLoadInterface {

        @JavascriptInterface
        public void startPlay() {
            // Calls on non-video views are ignored.
            if (mMime == ComConstant.MIME.VIDEO) {
                videoPlaying = true;
            }
        }
    }

    private void replaceWithError(WebView view) {
        // Errors that arrive after playback has started are ignored, so a late failure does not
        // tear down a playing video.
        if (view == null || videoPlaying)
            return;
        view.destroy();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // Pins the current measured height before removing the children so the view keeps its
            // size: a view 540 px tall stays 540 rather than shrinking to fit the smaller error
            // layout.
            params.height = getHeight();
            removeAllViews();
            setLayoutParams(params);
            showErrorLayout();
        }
    }

    /**
     * Stacks the error icon above a white message, centered in this view.
     */
    private void showErrorLayout() {
        FrameLayout.LayoutParams params = createCenteredParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setLayoutParams(params);
        ImageView errorImage = new ImageView(getContext());
        errorImage.setBackgroundResource(R.drawable.ad_error);
        TextView textView = new TextView(getContext());
        textView.setText(R.string.ad_video_error);
        textView.setTextColor(Color.WHITE);
        linearLayout.addView(errorImage, createCenteredParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        linearLayout.addView(textView, createCenteredParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(linearLayout, params);
    }

    public static boolean getTagContinue(View view) {
        // Null views and untagged views return false; otherwise the tag must equal the web view
        // tag from initWebView or adxAdChoice.
        return view != null && view.getTag() != null &&
                (view.getTag().equals("adxAdChoice") || view.getTag().equals("image_webview"));
    }

    /**
     * Setting this listener makes a view clickable while its clicks do nothing.
     */
    public static class ViewNoneOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

        }
    }

    public void startVideoPlay(IAdBean adBean, String placementId) {
        // A null bean, a null video or an empty video url only logs, and the current children stay
        // as they are.
        if (adBean == null || adBean.getVideo() == null || TextUtils.isEmpty(((NativeBean.Video) adBean.getVideo()).url)) {
            AdLogUtil.LOG.d("adBean or video object is null");
        } else {
            // In mode 2 the web view is created only at this point. It is built on every call, so
            // each play gets a fresh instance; the previous one is detached and destroyed first.
            if (loadMode == ComConstant.WebViewLoadType.CLICKLOAD) {
                if (webView != null) {
                    removeView(webView);
                    webView.destroy();
                }
                initWebView();
            }
            // The request URL is the configured video server address with the post body, built
            // from the bean, placement id and background colour, appended directly.
            String videoData = AdxServerConfig.getVideoServerUrl() + PostBody.getAdVideoPostBody(adBean, placementId, backgroundColor);
            AdLogUtil.LOG.d("startVideoPlay=" + videoData);
            webView.loadUrl(videoData);
            // Height is read before removeAllViews so the web view takes the height the image had;
            // if this is called before layout, that height is 0.
            int height = getHeight();
            // Removes the image and play button; in PRELOAD mode the same web view instance is
            // added back on each call.
            removeAllViews();
            addView(webView, createCenteredParams(LayoutParams.MATCH_PARENT, height));
        }
    }

    private FrameLayout.LayoutParams createCenteredParams(int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        return params;
    }

    private String normalizeColor(String color) {
        // Strings of length 0 or 1 count as missing, so "#" becomes "#000000"; any longer invalid
        // string passes through and is caught by the parse fallback in initView.
        return (color == null || color.length() <= 1) ? "#000000" : color;
    }

}
