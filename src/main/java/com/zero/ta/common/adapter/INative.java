/*
 * A native ad that loads a set number of ads and converts the loaded beans into a list of
 * TaNativeInfo entries.
 */
package com.zero.ta.common.adapter;

import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.bean.TaNativeInfo;

import java.util.List;

public interface INative extends IAdPoly {

    List<TaNativeInfo> getNativeInfoList(List<IAdBean> beans);

    void setAdCount(int adCount);
}
