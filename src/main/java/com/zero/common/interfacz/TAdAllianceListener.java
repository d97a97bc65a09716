package com.zero.common.interfacz;

import com.zero.common.bean.InterceptAdapter;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;

import java.util.List;

/**
 * 联盟监听
 */
public abstract class TAdAllianceListener {

    /**
     * 联盟发起请求
     */
    public void onAllianceStart() {

    }

    /**
     * 对应sdk load 成功回调
     */
    public void onAllianceLoad() {

    }

    /**
     * 对应sdk load 成功回调
     * @param adTAdNativeInfoList 联盟load到的 TAdNativeInfo 列表
     */
    public void onAllianceLoad(List<TAdNativeInfo> adTAdNativeInfoList) {

    }

    /**
     * 联盟显示成功
     */
    public abstract void onShow();

    /**
     * 联盟关闭事件
     */
    public abstract void onClosed();

    /**
     * 联盟点击
     */
    public abstract void onClicked();

    /**
     * 联盟请求失败
     *
     * @param errorCode 错误码
     */
    public abstract void onAllianceError(TAdErrorCode errorCode);

    /**
     * 联盟奖励回调
     */
    public void onRewarded(){

    }

    /**
     * 联盟点击拦截回调
     * @param adapter 联盟拦截
     */
    public void onClickIntercept(InterceptAdapter adapter){

    }
}
