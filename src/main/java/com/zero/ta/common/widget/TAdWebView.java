package com.zero.ta.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The WebView that shows h5 and adm creatives: JavaScript and DOM storage on, no scroll bars.
 */
public class TAdWebView extends WebView {

    public TAdWebView(Context context) {
        super(context);
        init();
    }

    public TAdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors run this, so a view inflated from XML gets the same settings as one built
     * in code.
     */
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }
}
