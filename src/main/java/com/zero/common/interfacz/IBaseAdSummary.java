/*
 * Contract for one ad source. It is initialised with a Context and an AdSourceConfig, answers a
 * boolean existence check, takes a test-mode switch and reports an integer source id. It also
 * supplies the classes that implement each ad format and the native view holder.
 */
package com.zero.common.interfacz;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zero.common.base.BaseBanner;
import com.zero.common.base.BaseEntirety;
import com.zero.common.base.BaseInterstitial;
import com.zero.common.base.BaseNative;
import com.zero.common.base.BaseNativeViewHolder;
import com.zero.common.base.BaseRewarded;
import com.zero.common.base.BaseSplash;
import com.zero.common.bean.AdSourceConfig;

public interface IBaseAdSummary {

    void init(@NonNull Context context, AdSourceConfig entity);

    boolean checkExist();

    void setTestMode(boolean enabled);

    /**
     * Each getter returns a Class, not an instance, bounded to the matching base type.
     */
    Class<? extends BaseEntirety> getEntiretyClass();

    Class<? extends BaseBanner> getBannerClass();

    Class<? extends BaseInterstitial> getInterClass();

    Class<? extends BaseNative> getNativeClass();

    Class<? extends BaseNativeViewHolder> getNativeViewHolderClass();

    Class<? extends BaseRewarded> getRewardedClass();

    Class<? extends BaseSplash> getSplashClass();

    int getAdSource();
}
