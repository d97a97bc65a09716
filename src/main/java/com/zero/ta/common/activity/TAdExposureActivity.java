package com.zero.ta.common.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.transsion.core.CoreUtil;
import com.zero.ta.common.R;
import com.zero.ta.common.util.AdLogUtil;

import java.net.URISyntaxException;
import java.util.List;

/**
 * @desc : TAdExposureActivity      处理广告落地页：商店链接交给应用市场，其余链接用WebView打开
 */
public class TAdExposureActivity extends Activity {

    private ProgressBar progressBar;
    /**
     * Set only when the URL is shown in the WebView; on the market path it stays null, which
     * onKeyDown and onDestroy check for.
     */
    private WebView webView;

    /**
     * When true, the next onPageFinished leaves the progress bar alone; every onPageFinished
     * resets it to false, so at most one finish is skipped.
     */
    private boolean pageRedirected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tad_exposure_activity);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);

        // Runs after setContentView and the progressBar lookup because the WebView callbacks it
        // installs use progressBar.
        handleIntentUrl();
    }

    private void handleIntentUrl() {
        String url = getIntent().getStringExtra("url");

        if (url != null && url.startsWith("https://play.google.com/store/apps/")) {
            openMarket(url.replaceAll("https://play.google.com/store/apps/", "market://"));
        } else if (url != null && url.startsWith("market://")) {
            openMarket(url);
        } else {
            webView = (WebView) findViewById(R.id.wv_webview);
            // JavaScript, popup windows and DOM storage are enabled so script-driven ad pages can
            // run; the wide-viewport and overview settings fit wide pages to the screen width.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setDisplayZoomControls(true);

            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the page is done and the bar hides; any lower value shows it again if
                    // hidden, so it reappears when a followed link starts a new load.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (View.GONE == progressBar.getVisibility()) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                }

            });

            webView.setWebViewClient(new WebViewClient() {
                //WebViewClient就是帮助WebView去处理一些页面控制和请求通知的
                @Override
                //当你点击webView网页的链接的时候 就会回调这里的方法
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    AdLogUtil.LOG.d("shouldOverrideUrlLoading url=" + url);
                    // Older-API entry point; it returns goToNext's result, which is always true,
                    // so the WebView never loads the URL itself because goToNext loads or
                    // dispatches it.
                    return goToNext(view, url);
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Defaults to true, so a request with a null or empty URL is cancelled rather
                    // than loaded.
                    boolean goToNext = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (request != null && request.getUrl() != null && !TextUtils.isEmpty(request.getUrl().toString())) {
                            AdLogUtil.LOG.e("shouldOverrideUrlLoading url=" + request.getUrl().toString());
                            goToNext = TAdExposureActivity.this.goToNext(view, request.getUrl().toString());
                        }
                    }
                    return goToNext;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                //页面加载完成时回调，隐藏进度条
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Hides the bar here as well as in onProgressChanged, unless pageRedirected is
                    // set.
                    if (!pageRedirected) {
                        AdLogUtil.LOG.d("onPageFinished:" + (webView == null ? "" : webView.getUrl()));
                        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    pageRedirected = false;
                }

                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    AdLogUtil.LOG.d("sslerror " + error.getPrimaryError());
                    // The default WebViewClient handling cancels the load on an SSL error; this
                    // override only logs the error code before that.
                    super.onReceivedSslError(view, handler, error);
                }
            });

            // 最后加载
            webView.loadUrl(url);

        }
    }

    /**
     * Opens url in the Play Store package as a new task, a flag needed because the start goes
     * through CoreUtil's context rather than this activity. The activity finishes both on success
     * and when the start throws, for example when no store app is installed, since no WebView is
     * set up on this path.
     */
    private void openMarket(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CoreUtil.getContext().startActivity(intent);
            finish();
        } catch (Exception e1) {
            AdLogUtil.LOG.e("No App to open receive the intent");
            finish();
        }
    }

    /**
     * 处理跳转链接：http(s)用WebView加载，intent://交给对应应用，其余交给商店
     */
    public boolean goToNext(WebView view, String url) {
        Log.d("TAG", "webview get redirect url is:" + url);
        if (url != null && !url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                if (url.startsWith("intent://")) {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Clearing the component and selector makes the intent resolve only by its
                    // action, data and browsable category, not by a class named in the URL.
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    List resolves = CoreUtil.getContext().getPackageManager().queryIntentActivities(intent, 0);
                    // Starts the intent only when at least one activity can handle it; otherwise
                    // the click does nothing and the page stays open.
                    if (resolves.size() > 0) {
                        CoreUtil.getContext().startActivity(intent);
                    }
                } else {
                    //其他格式，应该是一个明确的应用地址，采用固定打开模式
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setPackage("com.android.vending");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CoreUtil.getContext().startActivity(intent);
                    finish();
                }
            } catch (URISyntaxException e) {
            } catch (Exception e) {
                AdLogUtil.LOG.e("No App to open receive the intent");
            }
        } else {
            //正常连接，采用webview 加载
            view.loadUrl(url);
        }
        return true;
    }

    /**
     * 监听键盘事件(当前监控返回键)
     *
     * @param keyCode 键码
     * @param event   事件
     * @return true-完成事件处理 false-不完成
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; when there is none, or no WebView exists
        // on the market path, the default handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Stops loading and destroys the WebView, then detaches it from its parent and clears
            // the field so later checks see null.
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView = null;
        }

        super.onDestroy();
    }

}
