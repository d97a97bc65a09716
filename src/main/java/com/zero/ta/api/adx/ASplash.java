/*
 * Concrete splash view whose three constructors only forward to SplashApi, which resolves the ad
 * source from this subclass and does the loading and showing.
 */
package com.zero.ta.api.adx;

import android.content.Context;
import android.util.AttributeSet;

import com.zero.ta.api.base.SplashApi;

/**
 * Implementation refer to {@link SplashApi}
 */
public class ASplash extends SplashApi {
    public ASplash(Context context, String placementId) {
        super(context, placementId);
    }

    public ASplash(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ASplash(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
