package com.zero.ta.common.callback;

/**
 * The interface to listen ad render when splash shows.<br >
 * <br >
 * 开屏广告渲染监听器.<br>
 *
 */
public interface OnSkipListener {

    /**
     * TAd render view has clicked.<br>
     * <br>
     * 用户点击了开屏广告视图.<br>
     */
    void onClick();

    /**
     * TAd render view present time end.
     * <br >
     * 开屏广告展现时间结束.<br>
     */
    void onTimeEnd();
}
