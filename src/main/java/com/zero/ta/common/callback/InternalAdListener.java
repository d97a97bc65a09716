/*
 * Adds per-request options to TaListener (click intercept, show-by-apk, package check, big-image
 * caching), plus two no-op hooks that subclasses override to receive raw waterfall bean lists.
 */
package com.zero.ta.common.callback;

import com.zero.ta.common.adapter.data.IAdBean;

import java.util.List;

/**
 * Internal use.<br>
 *
 */
public abstract class InternalAdListener extends TaListener {

    public Intercept intercept = null;

    public boolean showByApk = false;

    public boolean checkPkg = false;

    public boolean cacheBigImage = true;  //default true



    /**
     * Splash use.<br>
     */
    public void onSplashCacheGet(List<IAdBean> waterfall){};

    /**
     * Internal use.<br>
     */
    public void onAdResponse(List<IAdBean> waterfall){};

}
