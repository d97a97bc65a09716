package com.zero.ta.common.callback;

import com.zero.ta.common.bean.InterceptInfo;

/**
 * Click intercept when user clicking the AD.<br>
 *
 */
public interface Intercept {

    /**
     * Clicking interception。<br>
     * The info is every detail for creativity.<br>
     * <br>
     * 点击拦截.<br>
     * 其中的InterceptInfo是对单个创意的详细描述<br>
     */
    void onClickIntercept(InterceptInfo info);

}
