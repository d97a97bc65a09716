package com.selvirel.run;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The page's WebViewClient: links of the page open in the same WebView.
 */
public class fb_WebClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true cancels the default handling, so the link loads in this WebView.
        view.loadUrl(url);
        return true;
    }
}
