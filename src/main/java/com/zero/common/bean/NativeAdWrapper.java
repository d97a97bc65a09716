/*
 * Holds one network native ad object together with the BaseNative that loaded it. Expiry checks
 * and view registration are forwarded to that BaseNative, while the validity checks and destroy
 * are left to each network's subclass.
 */
package com.zero.common.bean;

import android.view.View;
import android.view.ViewGroup;

import com.zero.common.base.BaseNative;

import java.util.List;

/**
 * Ties a network's native ad object to the BaseNative that loaded it; a TAdNativeInfo reaches
 * the network through it.
 */
public abstract class NativeAdWrapper<T> {
    private T nativeAd;
    private BaseNative adImpl;

    public NativeAdWrapper(T nativeAd, BaseNative adImpl) {
        this.nativeAd = nativeAd;
        this.adImpl = adImpl;
    }

    public T getNativeAd() {
        return nativeAd;
    }

    public BaseNative getAdImpl() {
        return adImpl;
    }

    /**
     * Expiry is that of the loading BaseNative; with no BaseNative, the ad never counts as
     * expired.
     */
    public boolean isExpired() {
        return adImpl != null && adImpl.isExpired();
    }

    public void registerViewForInteraction(ViewGroup container, List<View> views, TAdNativeInfo info) {
        // Without a BaseNative, registration and unregistration do nothing.
        if (adImpl != null) adImpl.registerViewForInteraction(container, views, info);
    }

    public void unregisterView(TAdNativeInfo info) {
        if (adImpl != null) adImpl.unregisterView(info);
    }

    public abstract boolean isMaterielValid();

    public abstract boolean isImageValid();

    public abstract boolean isIconValid();

    public abstract void destroy();
}
