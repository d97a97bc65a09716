/*
 * A splash ad that gives access to the ad bean held for a placement id, clears it, and converts a
 * bean into TaNativeInfo.
 */
package com.zero.ta.common.adapter;

import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.bean.TaNativeInfo;

public interface ISplash extends IAdPoly {

    IAdBean getSplashItem(String pid);

    void cleanSplashItem(String pid);

    TaNativeInfo getNativeInfo(IAdBean adBean);
}
