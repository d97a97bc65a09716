package com.zero.common.interfacz;

import com.zero.common.bean.TAdErrorCode;

/**
 * 中介监听回调
 */
@Deprecated
public abstract class TAdMediationListener {

    /**
     * 广告请求结束
     */
    public abstract void onMediationLoad(int size);

    /**
     * 广告请求超时
     */
    public abstract void onTimeOut();

    /**
     * 广告开始请求
     */
    public abstract void onMediationStartLoad();

    /**
     * 广告请求失败
     *
     * @param errorCode 错误码
     */
    public abstract void onMediationError(TAdErrorCode errorCode);
}
