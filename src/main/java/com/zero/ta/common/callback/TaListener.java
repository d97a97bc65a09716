package com.zero.ta.common.callback;

import com.zero.ta.common.bean.TaNativeInfo;
import com.zero.ta.common.constant.TaErrorCode;

import java.util.List;

/**
 * The interface to listen policy get and ad present, click.<br>
 * <br>
 * 广告监听器.<br>
 *
 */
public abstract class TaListener {

    /**
     * Policy get successfully, you can catch request info here.<br>
     * <br>
     * 广告请求成功: 可以做埋点处理，而对于开屏来说，不再做回调.<br>
     */
    public void onAdStart() {}

    /**
     * Ad get successfully.<br>
     * <br>
     * 广告请求成功.<br>
     */
    public void onAdLoaded(){}

    /**
     * TAd get native format individual creativity successfully.<br>
     * <br>
     * Native获取成功.<br>
     */
    public void onAdLoaded(TaNativeInfo nativeInfo){}

    /**
     * Get native-format waterfall successfully.<br>
     * <br>
     * 批量Native获取成功后的回调.<br>
     */
    public void onAdLoaded(List<TaNativeInfo> nativeInfo){};

    /**
     * Ad closed, the callback interface can be customized by developers.It close the Ad in interstitial and splash.<br>
     * <br>
     * 广告关闭：可以由开发者来定制回调接口 在插屏和开屏中的关闭可以认为是广告的消亡<br>
     */
    public void onAdClosed(){}

    /**
     * Ad present successfully.<br>
     * <br>
     * 广告展现成功.<br>
     */
    public void onAdShow(){}

    /**
     * Ad failed both when request and present.<br>
     * <br>
     * 广告请求或展现过程中出错，详见TaErrorCode.<br>
     */
    public void onError(TaErrorCode errorCode){}

    /**
     * Ad clicked.<br>
     * <br>
     * 广告点击.<br>
     */
    public void onAdClicked(){}

    public void onNativeVideoPlay(String videoTitle){}
    /**
     * The clicked native object.<br>
     * <br>
     * 点击的native广告素材.<br>
     */
    public void onAdClicked(TaNativeInfo nativeInfo){}

    /**
     * Splash internal on time out.<br>
     * <br>
     * splash内部的事件，开发者不必关注.<br>
     */
    public void onTimeOut(){}

}
